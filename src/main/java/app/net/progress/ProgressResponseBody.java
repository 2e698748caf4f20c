package app.net.progress;

import f.d0;
import f.v;

import g.c_2;
import g.e_2;
import g.g_2;
import g.k;
import g.r;

import java.io.IOException;

/**
 * 下载进度包装
 */
public class ProgressResponseBody extends d0 {

    public final d0 responseBody;
    public final ProgressListener listener;
    public e_2 bufferedSource;

    public ProgressResponseBody(d0 responseBody, ProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public v contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public e_2 source() {
        if (bufferedSource == null) {
            bufferedSource = k.b(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    public final r wrapSource(r source) {
        return new g_2(source) {
            public long totalBytesRead = 0L;

            @Override
            public long read(c_2 sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                listener.onProgress(totalBytesRead,responseBody.contentLength(), bytesRead == -1);
                return bytesRead;
            }
        };
    }
}

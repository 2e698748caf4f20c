package app.net.progress;

import f.c0;
import f.u;

import java.io.IOException;

/**
 * 下载网络拦截器
 */
public class ProgressInterceptor implements u {

    public ProgressListener  listener ;

    public ProgressInterceptor(ProgressListener listener){
        this.listener = listener;
    }

    @Override
    public c0 a(u.a_2 chain) throws IOException {
        c0 originalResponse = chain.a(chain.request());
        c0.a_2 builder = originalResponse.r();
        builder.b(new ProgressResponseBody(originalResponse.b(), listener));

        return builder.c();
    }
}

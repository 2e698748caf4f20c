/*
 * Wraps each response body passing through this OkHttp interceptor in a ProgressResponseBody, so
 * reading the body reports progress to the listener given at construction. newBuilder copies the
 * status and headers unchanged.
 */
package app.net.progress;

import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;

/**
 * 下载网络拦截器
 */
public class ProgressInterceptor implements Interceptor {

    public ProgressListener  listener ;

    public ProgressInterceptor(ProgressListener listener){
        this.listener = listener;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        Response.Builder builder = originalResponse.newBuilder();
        builder.body(new ProgressResponseBody(originalResponse.body(), listener));

        return builder.build();
    }
}

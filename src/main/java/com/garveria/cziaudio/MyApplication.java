/*
 * Keeps the running Application in a static field and builds Retrofit clients whose HTTP traffic
 * passes through a progress interceptor. The field is set only once onCreate has run, so code that
 * reads instance before then sees null.
 */
package com.garveria.cziaudio;

import android.app.Application;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import app.net.progress.ProgressInterceptor;
import app.net.progress.ProgressListener;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyApplication extends Application {

    public static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Retrofit for downloads from url whose progress reaches listener.
     */
    public static Retrofit createRetrofit(String url, ProgressListener listener) {
        // Added as a network interceptor rather than an application one, so OkHttp calls it for
        // each network request, including redirects and retries.
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(new ProgressInterceptor(listener))
                .build();
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}

package com.app.audio.api;

import com.garveria.cziaudio.bean.ResultList;
import com.garveria.cziaudio.bean.VideoInfo;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Tutorial videos of a language; type 0 the tutorials, type 1 the product videos.
 */
public interface VideoService {

    /**
     * Relative to the Retrofit base URL; language and type are sent as query parameters.
     */
    @GET("fetchVideos")
    Observable<ResultList<VideoInfo>> fetchVideos(@Query("language") String language, @Query("type") int type);
}

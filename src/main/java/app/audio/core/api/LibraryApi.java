/*
 * Retrofit GET calls for the text and voice libraries, each emitting a ResultList of its item
 * type. Four are filtered by a title or code query; the URL lists and the text types take no
 * argument.
 */
package app.audio.core.api;

import com.garveria.cziaudio.bean.Content;
import com.garveria.cziaudio.bean.LibraryInfo;
import com.garveria.cziaudio.bean.MusicInfo;
import com.garveria.cziaudio.bean.RankData;
import com.garveria.cziaudio.bean.ResultList;
import com.garveria.cziaudio.bean.UrlData;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The text and voice libraries.
 */
public interface LibraryApi {

    /**
     * Retrofit leaves a null title out of the query string.
     */
    @GET("getTextContent")
    Observable<ResultList<Content>> getTextContent(@Query("title") String title);

    @GET("getTextUrls")
    Observable<ResultList<UrlData>> getTextUrls();

    @GET("getLibraryInfo")
    Observable<ResultList<LibraryInfo>> getLibraryInfo(@Query("title") String title);

    @GET("getRankList")
    Observable<ResultList<RankData>> getRankList(@Query("code") String code);

    @GET("getVoiceUrls")
    Observable<ResultList<UrlData>> getVoiceUrls();

    @GET("getMusicInfo")
    Observable<ResultList<MusicInfo>> getMusicInfo(@Query("title") String title);

    /**
     * The type names come back as plain strings.
     */
    @GET("getTextTypes")
    Observable<ResultList<String>> getTextTypes();
}

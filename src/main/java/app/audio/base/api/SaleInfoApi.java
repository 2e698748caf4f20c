/*
 * One Retrofit call that posts a Suggestion as the request body, serialized by the converter, and
 * emits the server's Result.
 */
package app.audio.base.api;

import com.garveria.cziaudio.bean.Result;
import com.garveria.cziaudio.bean.Suggestion;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SaleInfoApi {

    @POST("saveSuggestion")
    Observable<Result> saveSuggestion(@Body Suggestion suggestion);
}

/*
 * One Retrofit GET that asks for the newest firmware of a model, passed as the model query, and
 * emits it wrapped in a Result.
 */
package app.audio.core.service;

import com.garveria.cziaudio.bean.Firmware;
import com.garveria.cziaudio.bean.Result;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The newest firmware of a product model.
 */
public interface FirmwareApi {

    @GET("getFirmwareInfo")
    Observable<Result<Firmware>> getFirmwareInfo(@Query("model") String model);
}

/*
 * Retrofit calls for device care: reading a device's care state by serial number and type, reading
 * care items by openId, sending a verification code to an account, and activating a device with
 * that code.
 */
package app.audio.core.api;

import com.garveria.cziaudio.bean.CareState;
import com.garveria.cziaudio.bean.Result;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Device care: activation records and their warranty state.
 */
public interface CareApi {

    @GET("getCareState")
    Observable<Result<CareState>> getCareState(@Query("sn") String sn, @Query("type") int type);

    @GET("getCareItem")
    Observable<Result> getCareItem(@Query("openId") String openId);

    /**
     * Form-encoded, so each field becomes one name=value pair of the body, and account takes
     * either a phone number or an e-mail address.
     */
    @FormUrlEncoded
    @POST("activate")
    Observable<Result> activate(@Field("account") String emailOrPhone, @Field("name") String name, @Field("code") String code,
                                @Field("sn") String sn, @Field("time") String time, @Field("company") String company);

    @FormUrlEncoded
    @POST("sendVerifyCode")
    Observable<Result> sendVerifyCode(@Field("account") String phoneOrEmail);
}

/*
 * Retrofit calls for accounts: password logins, login by SMS code, registration, password reset,
 * sending an SMS code, cancelling an account and reading a count for an openId. Each call emits
 * the server's Result.
 */
package app.audio.core.api;

import com.garveria.cziaudio.bean.Result;
import com.garveria.cziaudio.bean.User;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Accounts, under the service's "User/" path.
 */
public interface UserApi {

    @FormUrlEncoded
    @POST("login")
    Observable<Result> login(@Field("phone") String phone, @Field("password") String password);

    /**
     * The same form as login, with an extra type field.
     */
    @FormUrlEncoded
    @POST("checkLogin")
    Observable<Result> checkLogin(@Field("phone") String phone, @Field("password") String password, @Field("type") int type);

    /**
     * The whole User is sent as a converter-serialized body, unlike the form-encoded calls.
     */
    @POST("register")
    Observable<Result> register(@Body User user);

    /**
     * Both passwords are sent exactly as given.
     */
    @FormUrlEncoded
    @POST("resetPassword")
    Observable<Result> resetPassword(@Field("phone") String phone, @Field("code") String code,
                                     @Field("password") String password, @Field("repeatPassword") String repeatPassword);

    @FormUrlEncoded
    @POST("phoneLogin")
    Observable<Result> phoneLogin(@Field("phone") String phone, @Field("code") String code);

    /**
     * Result<Integer>, so the converter reads the count as a number.
     */
    @GET("getCount")
    Observable<Result<Integer>> getCount(@Query("openId") String openId);

    /**
     * Form-encoded, so the phone becomes one name=value pair of the body.
     */
    @FormUrlEncoded
    @POST("sendSmsCode")
    Observable<Result> sendSmsCode(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("cancelAccount")
    Observable<Result> cancelAccount(@Field("phone") String phone, @Field("code") String code);
}

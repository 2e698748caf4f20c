/*
 * Wraps the app's account, care and text and voice library HTTP calls behind one shared object
 * that reports results through listener fields instead of return values. Each public entry method
 * stores the caller's listener in one of three fields and then calls its matching request method.
 * That method builds a Retrofit client with a Gson converter and an RxJava2 adapter, runs one call
 * on an IO thread and handles the reply on the Android main thread. A reply with code 1 goes to
 * the listener's onSuccess, while most other codes and transport failures are written into the one
 * shared CZIError and passed to onError. Listeners are cleared when a stream completes, and for
 * account calls also when it fails, so starting a second request on the same field before the
 * first answers sends both replies to the newer listener.
 */
package app.audio.util;

import com.garveria.cziaudio.bean.CZIError;
import com.garveria.cziaudio.bean.CareState;
import com.garveria.cziaudio.bean.Constant;
import com.garveria.cziaudio.bean.Content;
import com.garveria.cziaudio.bean.LibraryInfo;
import com.garveria.cziaudio.bean.MusicInfo;
import com.garveria.cziaudio.bean.Result;
import com.garveria.cziaudio.bean.ResultList;
import com.garveria.cziaudio.bean.UrlData;
import com.garveria.cziaudio.bean.User;

import app.audio.core.api.CareApi;
import app.audio.core.api.LibraryApi;
import app.audio.core.api.UserApi;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CloudRequestManager {
    /**
     * Set lazily by getInstance; every caller that goes through getInstance shares this object and
     * therefore its three listener fields and its error.
     */
    public static CloudRequestManager instance;
    /**
     * One error object reused by every request: each failure overwrites its value and description
     * before handing it on, so a listener that keeps the reference will see the values of any
     * later failure.
     */
    public CZIError error = new CZIError();
    /**
     * Listener for login, checkLogin, register, resetPassword, fetchCareItem, phoneLogin and
     * cancelAccount. Only one can be pending, because each of those entry methods overwrites it,
     * and the observers read this field at reply time, not the listener that was current when the
     * call started.
     */
    public AuthCallback authCallback = null;
    /**
     * Listener for fetchCareState, sendSmsCode and the five library fetches; replaced by each of
     * those entry methods and read only when a reply or failure arrives.
     */
    public DataCallback dataCallback = null;
    /**
     * Listener used only by fetchCount and requestCount.
     */
    public CountCallback countCallback = null;

    /**
     * Creates the instance on the first call; synchronized so that two threads making that first
     * call at once still end up with a single instance.
     */
    public static synchronized CloudRequestManager getInstance() {
        if (instance == null) {
            instance = new CloudRequestManager();
        }
        return instance;
    }

    /**
     * The listener must be stored before the request starts, because the observer looks it up in
     * the field when the reply arrives rather than receiving it as a parameter.
     */
    public void login(String phone, String password, AuthCallback callback) {
        authCallback = callback;
        requestLogin(phone, password);
    }

    /**
     * Can also be called directly, in which case the reply goes to whatever authCallback holds at
     * that moment; with null there, results are dropped silently. Example: code 1 calls onSuccess,
     * while code 105 gives an error with value 105 and description "unknown Error".
     */
    public final void requestLogin(String phone, String password) {
        // A new Retrofit client is built per call. The trailing slash in the base URL is needed
        // because Retrofit rejects a base URL whose path does not end in one, and the UserApi
        // paths resolve relative to it.
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.URL + "User/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // Retrofit creates a runtime implementation of UserApi; the RxJava2 adapter is what lets
        // its methods return Observable, and the Gson converter turns the JSON body into Result.
        UserApi userApi = retrofit.create(UserApi.class);
        // Creating the Observable sends nothing; the HTTP request starts only when subscribe is
        // called below.
        Observable<Result> observable = userApi.login(phone, password);
        // The call runs on an RxJava IO thread and every observer method runs on the Android main
        // thread, so listeners may touch views directly.
        observable
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result>() {

                    // The Disposable is not stored, so nothing in this class can cancel the call
                    // once it has started.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Result result) {
                        // Under the RxJava contract, a successful call gives one onNext followed
                        // by onComplete, and a failure gives only onError, never both endings.
                        if (result != null) {
                            if (result.getCode() == 1){

                                if (authCallback != null) {
                                    authCallback.onSuccess();
                                }
                            }
                            else {
                                // The server's code is forwarded unchanged with a fixed
                                // description, so listeners must tell failure kinds apart by
                                // value.
                                error.setValue(result.getCode());
                                error.setDescription("unknown Error");
                                if (authCallback != null) {
                                    authCallback.onError(error);
                                }
                            }
                            // Cleared here after any non-null reply, so the onComplete that
                            // follows finds null and does nothing.
                            authCallback = null;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any Throwable from the call ends up here as 10001 "Network Error": a
                        // connection failure, a non-2xx HTTP status the adapter turns into an
                        // exception, or a body Gson cannot parse.
                        error.setValue(10001);
                        error.setDescription("Network Error");
                        if (authCallback != null) {
                            authCallback.onError(error);
                            authCallback = null;
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Drops the listener once the stream finishes, so a later reply from
                        // another request cannot reach it.
                        if (authCallback != null) {
                            authCallback = null;
                        }
                    }
                });
    }

    /**
     * Same account path as requestLogin, but the fixed third argument 0 is sent and server codes
     * are mapped onto local values. authCallback is not cleared in onNext, so clearing relies on
     * onComplete.
     */
    public final void requestCheckLogin(String phone, String password) {
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.URL + "User/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UserApi userApi = retrofit.create(UserApi.class);
        Observable<Result> observable = userApi.checkLogin(phone,password,0);
        observable
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Result result) {
                        if (result != null) {
                            if (result.getCode() == 1){
                                if (authCallback != null) {
                                    authCallback.onSuccess();
                                }
                            }else if (  result.getCode() ==  105
                                    ||  result.getCode() ==  118  ) {
                                // Codes 105 and 118 both become 10000 "login error"; for example a
                                // server 118 reaches the listener as value 10000, so the original
                                // code is not visible to it.
                                error.setValue(10000);
                                error.setDescription("login error");
                                if (authCallback != null) {
                                    authCallback.onError(error);
                                }
                            }
                            else {
                                // Any other non-1 code, for example 200, is reported as 10002
                                // "unknown mistake" and the server's code is discarded.
                                error.setValue(10002);
                                error.setDescription("unknown mistake");
                                if (authCallback != null) {
                                    authCallback.onError(error);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        error.setValue(10001);
                        error.setDescription("Network Error");
                        if (authCallback != null) {
                            authCallback.onError(error);
                            authCallback = null;
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (authCallback != null) {
                            authCallback = null;
                        }
                    }
                });
    }

    /**
     * Stores the listener, then starts requestCheckLogin, which reads it back from authCallback.
     */
    public void checkLogin(String phone, String password, AuthCallback callback) {
        authCallback = callback;
        requestCheckLogin(phone, password);
    }

    /**
     * Uses Constant.CARE_URL as the base URL instead of the User/ path, with the fixed second
     * argument 1, and reports through dataCallback.
     */
    public final void requestCareState(String phone) {
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.CARE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        CareApi careApi = retrofit.create(CareApi.class);
        Observable<Result<CareState>> observable = careApi.getCareState(phone, 1);
        observable
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result<CareState>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Result<CareState> result) {
                        // On code 1 the listener gets the state from the data object, boxed as an
                        // Object for DataCallback.
                        if (result.getCode() == 1) {
                            if (dataCallback != null) {
                                dataCallback.onSuccess(result.getData().getState());
                            }
                        }else if ( result.getCode() == 105 ) {
                            if (dataCallback != null) {
                                // Code 105 is delivered as a success with the value 0 instead of
                                // as an error.
                                dataCallback.onSuccess(0);
                            }
                        }
                        else {
                            // Other codes forward the server's own code and message. onError runs
                            // only while a listener is registered.
                            if (dataCallback != null) {
                                error.setValue(result.getCode());
                                error.setDescription(result.getMsg());
                                dataCallback.onError(error);
                            }
                        }
                        String RESULT = "msg = " + result.getMsg() + ",COde = " + result.getCode();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike the account calls, the description is the throwable's own
                        // message, and dataCallback is left set after a failure until the next
                        // entry method replaces it.
                        if (dataCallback != null) {
                            error.setValue(10001);
                            error.setDescription(e.getMessage());
                            dataCallback.onError(error);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Only a completed stream clears dataCallback here; a failure goes through
                        // onError and keeps it.
                        if (dataCallback != null) {
                            dataCallback = null;
                        }
                    }
                });
    }

    /**
     * Stores the data listener, then starts requestCareState.
     */
    public void fetchCareState(String phone, DataCallback callback) {
        dataCallback = callback;
        requestCareState(phone);
    }

    /**
     * Creates an account from the User object. Three server codes keep their own value with a
     * fixed text, code 1 is success, and anything else becomes 10002.
     */
    public final void requestRegister(User user) {
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.URL + "User/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UserApi userApi = retrofit.create(UserApi.class);
        Observable<Result> observable = userApi.register(user);
        observable
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Result result) {
                        if (result != null) {
                            // Mapping table: 118 gives "This account is registered", 105 gives
                            // "Captcha error", and 107 gives the cancelled-number message, each
                            // with the server code as the value.
                            if (result.getCode() == 118) {
                                error.setValue(118);
                                error.setDescription("This account is registered");
                                if (authCallback != null) {
                                    authCallback.onError(error);
                                }
                            } else if (result.getCode() == 105) {
                                error.setValue(105);
                                error.setDescription("Captcha error");
                                if (authCallback != null) {
                                    authCallback.onError(error);
                                }
                            } else if (result.getCode() == 107) {
                                error.setValue(107);
                                error.setDescription("This mobile phone number has been cancelled, please use another mobile phone number to register!");
                                if (authCallback != null) {
                                    authCallback.onError(error);
                                }
                            } else if (result.getCode() == 1) {
                                if (authCallback != null) {
                                    authCallback.onSuccess();
                                }
                            } else {
                                // Example: a code of 3 reaches the listener as 10002 "unknown
                                // mistake".
                                error.setValue(10002);
                                error.setDescription("unknown mistake");
                                if (authCallback != null) {
                                    authCallback.onError(error);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        error.setValue(10001);
                        error.setDescription("Network Error");
                        if (authCallback != null) {
                            authCallback.onError(error);
                            authCallback = null;
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (authCallback != null) {
                            authCallback = null;
                        }
                    }
                });
    }

    /**
     * Stores the listener, then starts requestRegister.
     */
    public void register(User user, AuthCallback callback) {
        authCallback = callback;
        requestRegister(user);
    }

    /**
     * Sends both password fields to the server as they are; nothing here compares them, so any
     * mismatch is reported only through the server's code.
     */
    public final void requestPasswordReset(String phone, String code, String password, String repeatPassword) {
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.URL + "User/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UserApi userApi = retrofit.create(UserApi.class);
        Observable<Result> observable = userApi.resetPassword(phone, code ,password,repeatPassword);
        observable
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Result result) {
                        if (result != null) {
                            if (result.getCode() == 1) {
                                if (authCallback != null) {
                                    authCallback.onSuccess();
                                }
                            } else if (authCallback != null) {
                                // Non-1 codes forward the server's own code and message. Because
                                // the listener check sits in the else-if, the shared error is not
                                // touched when no listener is registered.
                                error.setValue(result.getCode());
                                error.setDescription(result.getMsg());
                                authCallback.onError(error);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        error.setValue(10001);
                        error.setDescription("Network Error");
                        if (authCallback != null) {
                            authCallback.onError(error);
                            authCallback = null;
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (authCallback != null) {
                            authCallback = null;
                        }
                    }
                });
    }

    /**
     * Stores the listener, then starts requestPasswordReset.
     */
    public void resetPassword(String phone, String code,
                              String password, String repeatPassword, AuthCallback callback) {
        authCallback = callback;
        requestPasswordReset(phone, code, password, repeatPassword);
    }

    /**
     * Queries the care service at CARE_URL by openId. Only success or failure reaches
     * authCallback; no returned data is passed on.
     */
    public final void requestCareItem(String openId) {
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.CARE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        CareApi careApi = retrofit.create(CareApi.class);
        Observable<Result> observable = careApi.getCareItem(openId);
        observable
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Result result) {
                        if (result != null) {
                            if (result.getCode() == 1) {
                                if (authCallback != null) {
                                    authCallback.onSuccess();
                                }
                            } else if (authCallback != null) {
                                error.setValue(result.getCode());
                                error.setDescription(result.getMsg());
                                authCallback.onError(error);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reports the throwable's own message as the description, and unlike
                        // requestCareState it clears the listener after a failure.
                        if (authCallback != null) {
                            error.setValue(10001);
                            error.setDescription(e.getMessage());
                            authCallback.onError(error);
                            authCallback = null;
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (authCallback != null) {
                            authCallback = null;
                        }
                    }
                });
    }

    /**
     * Stores the listener, then starts requestCareItem.
     */
    public void fetchCareItem(String openId, AuthCallback callback) {
        authCallback = callback;
        requestCareItem(openId);
    }

    /**
     * Logs in with a phone number and a code instead of a password, mapping server codes onto
     * local values as requestCheckLogin does.
     */
    public final void requestPhoneLogin(String phone, String code) {
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.URL + "User/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UserApi userApi = retrofit.create(UserApi.class);
        Observable<Result> observable = userApi.phoneLogin(phone, code);
        observable
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Result result) {
                        String RESULT = "RESULT = "+result.getMsg();
                        if (result != null) {
                            if (result.getCode() == 1){
                                if (authCallback != null) {
                                    authCallback.onSuccess();
                                }
                            }else if (result.getCode() == 118) {
                                // Here 118 becomes 10004 "unRegister", while 105 becomes 10000
                                // "login error" as in requestCheckLogin, and any other non-1 code
                                // becomes 10002.
                                error.setValue(10004);
                                error.setDescription("unRegister");
                                if (authCallback != null) {
                                    authCallback.onError(error);
                                }
                            }else if ( result.getCode() ==  105  ) {
                                error.setValue(10000);
                                error.setDescription("login error");
                                if (authCallback != null) {
                                    authCallback.onError(error);
                                }
                            }else {
                                error.setValue(10002);
                                error.setDescription("unknown mistake");
                                if (authCallback != null) {
                                    authCallback.onError(error);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        error.setValue(10001);
                        error.setDescription("Network Error");
                        if (authCallback != null) {
                            authCallback.onError(error);
                            authCallback = null;
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (authCallback != null) {
                            authCallback = null;
                        }
                    }
                });
    }
    /**
     * Stores the listener, then starts requestPhoneLogin.
     */
    public void phoneLogin(String phone, String code, AuthCallback callback) {
        authCallback = callback;
        requestPhoneLogin(phone, code);
    }

    /**
     * Fetches an integer count for openId and reports it through countCallback.
     */
    public final void requestCount(String openId) {
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.URL + "User/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UserApi userApi = retrofit.create(UserApi.class);
        Observable<Result<Integer>> observable = userApi.getCount(openId);
        observable
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result<Integer>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Result<Integer> result) {
                        if (result != null) {
                            if (result.getCode() == 1) {
                                if (countCallback != null) {
                                    // Missing data is reported as a count of zero; for example
                                    // data 5 gives onSuccess(5), and a null data field gives
                                    // onSuccess(0).
                                    if (result.getData() != null) {
                                        countCallback.onSuccess(result.getData());
                                    }else {
                                        countCallback.onSuccess(0);
                                    }
                                }
                            } else {
                                if (countCallback != null) {
                                    // Non-1 codes forward the server's code and message unchanged.
                                    error.setValue(result.getCode());
                                    error.setDescription(result.getMsg());
                                    countCallback.onError(error);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The failure is reported but countCallback stays set; only onComplete
                        // clears it.
                        if (countCallback != null) {
                            error.setValue(10001);
                            error.setDescription("Network Error");
                            countCallback.onError(error);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (countCallback != null) {
                            countCallback = null;
                        }
                    }
                });
    }

    /**
     * Stores the count listener, then starts requestCount.
     */
    public void fetchCount(String openId, CountCallback callback) {
        countCallback = callback;
        requestCount(openId);
    }

    /**
     * Asks the server to send an SMS code. Even a code-1 reply is checked for two marker strings
     * in its data before it counts as success.
     */
    public final void requestSmsCode(String phone) {
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.URL + "User/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UserApi userApi = retrofit.create(UserApi.class);
        Observable<Result> observable = userApi.sendSmsCode(phone);
        observable
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Result result) {
                        if (result != null) {
                            if (result.getCode() == 1) {
                                // Example: code 1 with data "isv.MOBILE_NUMBER_ILLEGAL" gives
                                // 10004 "unSupport Phone", and "isv.BUSINESS_LIMIT_CONTROL" gives
                                // 10004 "Send Frequently", so both share one value and differ only
                                // in description.
                                if(result.getData().equals("isv.MOBILE_NUMBER_ILLEGAL")){
                                    error.setValue(10004);
                                    error.setDescription("unSupport Phone");
                                    if (dataCallback != null) {
                                        dataCallback.onError(error);
                                    }
                                }else if(result.getData().equals("isv.BUSINESS_LIMIT_CONTROL")){
                                    error.setValue(10004);
                                    error.setDescription("Send Frequently");
                                    if (dataCallback != null) {
                                        dataCallback.onError(error);
                                    }
                                }

                                else {
                                    if (dataCallback != null) {
                                        // On success the whole Result object is passed, not just
                                        // its data.
                                        dataCallback.onSuccess(result);
                                    }
                                }
                            } else {
                                if (dataCallback != null) {
                                    // Any non-1 code is reported as 10001 "Network Error", the
                                    // same as a transport failure, so listeners cannot tell the
                                    // two apart.
                                    error.setValue(10001);
                                    error.setDescription("Network Error");
                                    dataCallback.onError(error);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (dataCallback != null) {
                            error.setValue(10001);
                            error.setDescription("Network Error");
                            dataCallback.onError(error);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (dataCallback != null) {
                            dataCallback = null;
                        }
                    }
                });
    }

    /**
     * Stores the data listener, then starts requestSmsCode.
     */
    public void sendSmsCode(String phone, DataCallback callback) {
        dataCallback = callback;
        requestSmsCode(phone);
    }

    /**
     * Text library lookup under the "internationalTxtLib/" path; the whole ResultList is handed to
     * dataCallback.
     */
    public final void requestTextContent(String title) {
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.URL + "internationalTxtLib/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        LibraryApi libraryApi = retrofit.create(LibraryApi.class);
        Observable<ResultList<Content>> observable = libraryApi.getTextContent(title);
        observable
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultList<Content>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultList<Content> result) {
                        // Only code 1 produces a callback. With any other code the listener hears
                        // nothing and is then cleared by onComplete.
                        if (result.getCode() == 1) {
                            if (dataCallback != null) {
                                dataCallback.onSuccess(result);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The shared error is filled before the listener check, so it changes even
                        // when no listener is registered.
                        error.setValue(10001);
                        error.setDescription(e.getMessage());
                        if (dataCallback != null) {
                            dataCallback.onError(error);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (dataCallback != null) {
                            dataCallback = null;
                        }
                    }
                });
    }

    /**
     * Stores the data listener, then starts requestTextContent.
     */
    public void fetchTextContent(String title, DataCallback callback) {
        dataCallback = callback;
        requestTextContent(title);
    }

    /**
     * Lists URL entries from the same "internationalTxtLib/" path; it follows the same rules as
     * requestTextContent, where only code 1 is delivered.
     */
    public final void requestTextUrls() {
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.URL + "internationalTxtLib/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        LibraryApi libraryApi = retrofit.create(LibraryApi.class);
        Observable<ResultList<UrlData>> observable = libraryApi.getTextUrls();
        observable
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultList<UrlData>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultList<UrlData> result) {
                        if (result.getCode() == 1) {
                            if (dataCallback != null) {
                                dataCallback.onSuccess(result);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        error.setValue(10001);
                        error.setDescription(e.getMessage());
                        if (dataCallback != null) {
                            dataCallback.onError(error);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (dataCallback != null) {
                            dataCallback = null;
                        }
                    }
                });
    }

    /**
     * Stores the data listener, then starts requestTextUrls.
     */
    public void fetchTextUrls(DataCallback callback) {
        dataCallback = callback;
        requestTextUrls();
    }



    /**
     * Fetches library info by title under "internationalTxtLib/", passing the whole ResultList on
     * code 1 and nothing on other codes.
     */
    public final void requestLibraryInfo(String title) {
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.URL + "internationalTxtLib/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        LibraryApi libraryApi = retrofit.create(LibraryApi.class);
        Observable<ResultList<LibraryInfo>> observable = libraryApi.getLibraryInfo(title);
        observable
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultList<LibraryInfo>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultList<LibraryInfo> result) {
                        if (result.getCode() == 1) {
                            if (dataCallback != null) {
                                dataCallback.onSuccess(result);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        error.setValue(10001);
                        error.setDescription(e.getMessage());
                        if (dataCallback != null) {
                            dataCallback.onError(error);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (dataCallback != null) {
                            dataCallback = null;
                        }
                    }
                });
    }

    /**
     * Stores the data listener, then starts requestLibraryInfo.
     */
    public void fetchLibraryInfo(String title, DataCallback callback) {
        dataCallback = callback;
        requestLibraryInfo(title);
    }

    /**
     * Same LibraryApi interface, but the base path is "voiceLibInfo/", so the relative path of
     * getVoiceUrls resolves under the voice library instead of the text library.
     */
    public final void requestVoiceUrls() {
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.URL + "voiceLibInfo/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        LibraryApi libraryApi = retrofit.create(LibraryApi.class);
        Observable<ResultList<UrlData>> observable = libraryApi.getVoiceUrls();
        observable
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultList<UrlData>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultList<UrlData> result) {
                        if (result.getCode() == 1) {
                            if (dataCallback != null) {
                                dataCallback.onSuccess(result);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        error.setValue(10001);
                        error.setDescription(e.getMessage());
                        if (dataCallback != null) {
                            dataCallback.onError(error);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (dataCallback != null) {
                            dataCallback = null;
                        }
                    }
                });
    }

    /**
     * Stores the data listener, then starts requestVoiceUrls.
     */
    public void fetchVoiceUrls(DataCallback callback) {
        dataCallback = callback;
        requestVoiceUrls();
    }

    /**
     * Fetches music info by title under "voiceLibInfo/"; as with the other library requests, only
     * code 1 reaches the listener.
     */
    public final void requestMusicInfo(String title) {
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.URL + "voiceLibInfo/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        LibraryApi libraryApi = retrofit.create(LibraryApi.class);
        Observable<ResultList<MusicInfo>> observable = libraryApi.getMusicInfo(title);
        observable
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultList<MusicInfo>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultList<MusicInfo> result) {
                        if (result.getCode() == 1) {
                            if (dataCallback != null) {
                                dataCallback.onSuccess(result);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        error.setValue(10001);
                        error.setDescription(e.getMessage());
                        if (dataCallback != null) {
                            dataCallback.onError(error);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (dataCallback != null) {
                            dataCallback = null;
                        }
                    }
                });
    }
    /**
     * Stores the data listener, then starts requestMusicInfo.
     */
    public void fetchMusicInfo(String title, DataCallback callback) {
        dataCallback = callback;
        requestMusicInfo(title);
    }

    /**
     * Cancels the account of phone with the SMS code sent to it; reports through authCallback like
     * the other account requests.
     */
    public void cancelAccount(String code, String phone, AuthCallback callback) {
        authCallback = callback;
        requestCancelAccount(code, phone);
    }

    /**
     * The entry method takes code before phone, while UserApi.cancelAccount receives phone first;
     * keep that order in step when changing either signature.
     */
    public final void requestCancelAccount(String code, String phone) {
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.URL + "User/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UserApi userApi = retrofit.create(UserApi.class);
        Observable<Result> observable = userApi.cancelAccount(phone, code);
        observable
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Result result) {
                        if (result != null) {
                            if (result.getCode() == 1) {
                                if (authCallback != null) {
                                    authCallback.onSuccess();
                                }
                            } else if (authCallback != null) {
                                // Non-1 codes pass the server's code and message through
                                // unchanged, as requestPasswordReset does.
                                error.setValue(result.getCode());
                                error.setDescription(result.getMsg());
                                authCallback.onError(error);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        error.setValue(10001);
                        error.setDescription("Network Error");
                        if (authCallback != null) {
                            authCallback.onError(error);
                            authCallback = null;
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (authCallback != null) {
                            authCallback = null;
                        }
                    }
                });
    }

    /**
     * Listener for the account requests. Each request calls either onSuccess or onError, or
     * neither when the result is null.
     */
    public interface AuthCallback {
        void onSuccess();

        void onError(CZIError error);
    }

    /**
     * Listener for requests whose successful payload differs per call, which is why onSuccess
     * takes a plain Object.
     */
    public interface DataCallback {
        /**
         * Receives the care state for fetchCareState (0 for server code 105), the whole Result for
         * sendSmsCode, and the ResultList for the five library fetches; callers must cast to the
         * type their request produces.
         */
        void onSuccess(Object obj);

        void onError(CZIError error);
    }

    /**
     * Listener for fetchCount only; failures arrive as the shared error with the server's code or
     * 10001.
     */
    public interface CountCallback {
        /**
         * Receives the unboxed count, which is 0 when the server sent code 1 without data.
         */
        void onSuccess(int count);

        void onError(CZIError error);
    }

}

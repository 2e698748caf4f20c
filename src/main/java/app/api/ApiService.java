/*
 * Retrofit calls that stream a file's response body, either from a full URL or from a path on the
 * base URL.
 */
package app.api;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * File downloads.
 */
public interface ApiService {

    @Streaming
    @GET
    Observable<ResponseBody> getFile(@Url String url);

    /**
     * Encoded, so slashes in path stay path separators and are not escaped.
     */
    @Streaming
    @GET("{path}")
    Observable<ResponseBody> downloadFile(@Path(value = "path", encoded = true) String path);
}

/*
 * Declares the asynchronous Retrofit endpoints. One returns update metadata for a locale, a second
 * downloads the database from a given path, and a third posts the contact form body.
 */
package it.selrefen.android.api;

import it.selrefen.android.fragment.ContactsFragment;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface SelrefenApiService {

    /**
     * Get url for database file instead of file itself
     */
    @GET("/v1/update")
    void getDbUrl(@Query("locale") CharSequence locale,
                  Callback<UpdateResponse> callback);

    /**
     * The url value fills "/{url}" against the adapter's base address, and the callback receives
     * the raw Response rather than a converted object.
     */
    @GET("/{url}")
    void getDb(@Path("url") CharSequence url,
               Callback<Response> callback);

    @POST("/v1/send")
    void contactUs(@Body ContactsFragment.ContactUs cu,
                   Callback<String> callback);
}

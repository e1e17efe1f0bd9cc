/*
 * Builds the Retrofit instance that every API call uses. It reads baseUrl at build time, so a
 * change to baseUrl affects only instances built afterwards.
 */
package org.prinedor.movie.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    /**
     * The catalogue server. The stand-in in stubs/ listens here by default.
     */
    public static String baseUrl = "http://127.0.0.1:8080/";

    /**
     * Callbacks run on the main thread.
     */
    public static Retrofit getRetrofitInstance() {
        // Nothing is cached: every call builds a new Handler and Retrofit. Posting callbacks to
        // the main looper lets them touch views directly.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }
}

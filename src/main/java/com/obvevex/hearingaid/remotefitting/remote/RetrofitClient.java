package com.obvevex.hearingaid.remotefitting.remote;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit instance for the clinic's API. The base URL comes from the system property
 * "hearingaid.api.url" (default http://localhost:8080/); callbacks arrive on the main thread.
 */
public class RetrofitClient {
    public static final String BASE_URL_PROPERTY = "hearingaid.api.url";
    private static Retrofit retrofit;

    public static synchronized Retrofit getRetrofitInstance() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, "http://localhost:8080/");
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}

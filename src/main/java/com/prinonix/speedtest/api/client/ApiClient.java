package com.prinonix.speedtest.api.client;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /** The speed-test server stand-in on this machine, used when "speedtest.server" is not set. */
    public static final String DEFAULT_BASE_URL = "http://localhost:8090/";

    private ApiClient() {
    }

    /**
     * Builds a new Retrofit on every call, so a change of the "speedtest.server" system property
     * (a base URL ending with "/") takes effect on the next request. Answers reach the callers on
     * the main thread.
     */
    public static Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("speedtest.server", DEFAULT_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}

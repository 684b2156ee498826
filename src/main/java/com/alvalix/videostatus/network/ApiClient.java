/*
 * Lazily builds one shared Retrofit instance and one ApiService proxy, keeps both in static
 * fields, and reuses them on every later call. getApiService goes through getRetrofit, so the HTTP
 * client, cache and JSON converter are set up on first use.
 */
package com.alvalix.videostatus.network;

import com.alvalix.videostatus.config.ApplicationClass;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit = null;
    private static ApiService service = null;

    /**
     * The client is built only while retrofit is null, with 60-second connect, read and write
     * timeouts, a response cache from ApplicationClass, and lenient Gson so loosely formatted JSON
     * still parses. The base URL comes from the system property videostatus.base_url and falls
     * back to a built-in default.
     */
    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(60L, TimeUnit.SECONDS);
            builder.readTimeout(60L, TimeUnit.SECONDS);
            builder.writeTimeout(60L, TimeUnit.SECONDS);
            builder.cache(ApplicationClass.getInstance().createCache());
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setLenient();
            Gson gson = gsonBuilder.create();
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.baseUrl(System.getProperty("videostatus.base_url", "https://backend.example/AtoZ_admin/api/common_manage/"));
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
            retrofitBuilder.client(builder.build());
            retrofit = retrofitBuilder.build();
        }
        return retrofit;
    }

    /**
     * The proxy is created once, and later calls return the same ApiService.
     */
    public static ApiService getApiService() {
        if(service == null) {
            retrofit = getRetrofit();
            service = retrofit.create(ApiService.class);
        }
        return service;
    }
}

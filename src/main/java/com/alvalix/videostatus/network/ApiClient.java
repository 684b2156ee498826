package com.alvalix.videostatus.network;

import com.alvalix.videostatus.config.ApplicationClass;

import i.b.e.f;
import i.b.e.g_2;

import java.util.concurrent.TimeUnit;

import l.d0;

import n.u;

public class ApiClient {

    private static u retrofit = null;
    private static ApiService service = null;

    /**
     * Builds the client on the first call and reuses it afterwards. The three 60-second timeouts
     * and the app cache apply to every request sent through it.
     */
    public static u getRetrofit() {
        if (retrofit == null) {
            d0.b builder = new d0.b();
            builder.a(60L, TimeUnit.SECONDS);
            builder.b(60L, TimeUnit.SECONDS);
            builder.c(60L, TimeUnit.SECONDS);
            builder.a(ApplicationClass.getInstance().createCache());
            g_2 gsonBuilder = new g_2();
            gsonBuilder.b();
            f gson = gsonBuilder.a();
            u.b retrofitBuilder = new u.b();
            retrofitBuilder.a("https://backend.example/AtoZ_admin/api/common_manage/");
            retrofitBuilder.a(n.z.a.a.a(gson));
            retrofitBuilder.a(builder.a());
            retrofit = retrofitBuilder.a();
        }
        return retrofit;
    }

    /**
     * Creates the service from the shared client once; later calls return the same instance.
     */
    public static ApiService getApiService() {
        if(service == null) {
            retrofit = getRetrofit();
            service = retrofit.a(ApiService.class);
        }
        return service;
    }
}

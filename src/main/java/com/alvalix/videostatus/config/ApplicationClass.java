/*
 * Application subclass whose onCreate stores the static instance, initializes Firebase, then gives
 * the application context to the AppUtils and AuthPrefs singletons, so those must not be used
 * earlier. It also lazily builds one shared Volley queue and caches the user loaded from
 * SessionStore.
 */
package com.alvalix.videostatus.config;

import android.app.Application;

import com.alvalix.videostatus.user.UserInfo;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.google.firebase.FirebaseApp;

import java.io.File;

import okhttp3.Cache;

public class ApplicationClass extends Application {
    private static ApplicationClass instance;

    private UserInfo userData;

    private static AppUtils helper;

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized ApplicationClass getInstance() {
        return instance;
    }

    public Cache createCache() {
        // Each call builds a new 10 MiB OkHttp cache in a "cache" subfolder of the app cache
        // directory.
        File cacheDir = new File(getCacheDir(), "cache");
        return new Cache(cacheDir, 10 * 1024 * 1024);
    }

    private static RequestQueue requestQueue;

    public <T> void addToRequestQueue(Request<T> req, Object tag) {
        // The tag lets callers cancel related requests as a group with the queue's cancelAll.
        req.setTag(tag);
        VolleyLog.d("Adding request to queue: %s", req.getUrl());
        getRequestQueue().add(req);
    }

    private AuthPrefs prefs;

    public UserInfo getUserData() {
        // When no user is stored, userData stays null and every call reads the preferences again.
        if (userData == null) {
            reloadUserData();
        }
        return userData;
    }

    public RequestQueue getRequestQueue() {
        // Static and built with the application context, so one queue serves the whole process.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    public void reloadUserData() {
        this.userData = SessionStore.getUserData(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FirebaseApp.initializeApp(this);
        helper = AppUtils.getInstance();
        helper.init(this);
        prefs = AuthPrefs.getInstance();
        prefs.init(this);
    }
}

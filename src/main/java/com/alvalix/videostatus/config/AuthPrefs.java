/*
 * Read-only view of the "VideoStatus" preferences that SessionStore writes; init must run, as
 * ApplicationClass.onCreate does, before isLoggedIn, which otherwise reads a null prefs field.
 */
package com.alvalix.videostatus.config;

import android.content.Context;
import android.content.SharedPreferences;

public class AuthPrefs {

    public static AuthPrefs getInstance() {
        if (instance == null)
            instance = new AuthPrefs();
        return instance;
    }

    SharedPreferences prefs;
    private static AuthPrefs instance;
    int mode = Context.MODE_PRIVATE;

    private AuthPrefs() {

    }

    void init(Context context) {
        prefs = context.getSharedPreferences("VideoStatus", mode);
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("is_login", false);
    }
}

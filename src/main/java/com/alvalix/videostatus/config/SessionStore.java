/*
 * Static helpers over the "VideoStatus" SharedPreferences file that holds the login flag, the user
 * as JSON and the FCM token. Saving or clearing the user also refreshes the user cached in
 * ApplicationClass, so the two always agree after these calls.
 */
package com.alvalix.videostatus.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvalix.videostatus.user.UserInfo;
import com.google.gson.Gson;

public class SessionStore {

    public static void clearSession(Context context) {
        // The token is read before the wipe and written back after it, so logging out keeps push
        // registration; reading it after clear would give "".
        String token = getFcmToken(context);
        SharedPreferences.Editor editor = context.getSharedPreferences("VideoStatus", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
        setLoggedIn(context, false);
        saveFcmToken(context, token);
        // apply updates the in-memory preferences at once, so this reload sees no user and caches
        // null.
        ApplicationClass.getInstance().reloadUserData();
    }

    public static void saveUserData(Context context, UserInfo userData) {
        SharedPreferences prefs = context.getSharedPreferences("VideoStatus", Context.MODE_PRIVATE);
        // Stored as Gson JSON; reloadUserData parses it back, so the cached UserInfo is a new
        // object built from that JSON, not the one passed in.
        String user_login_data = new Gson().toJson(userData);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("user_login_data", user_login_data);
        editor.apply();
        setLoggedIn(context, true);
        ApplicationClass.getInstance().reloadUserData();
    }

    public static void saveFcmToken(Context context, String token) {
        SharedPreferences.Editor editor = context.getSharedPreferences("VideoStatus", Context.MODE_PRIVATE).edit();
        editor.putString("fcm_token", token);
        editor.apply();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("VideoStatus", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void setLoggedIn(Context context, boolean isLoggedIn) {
        SharedPreferences.Editor editor = context.getSharedPreferences("VideoStatus", Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_login", isLoggedIn);
        editor.apply();
    }


    public static String getFcmToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("VideoStatus", Context.MODE_PRIVATE);
        // Returns "" when no token has been saved.
        String token = prefs.getString("fcm_token", "");
        return token;
    }

    public static UserInfo getUserData(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("VideoStatus", Context.MODE_PRIVATE);
        // Returns null when nothing is saved; otherwise the JSON is parsed with Gson into a
        // UserInfo.
        String get_login_data = prefs.getString("user_login_data", null);
        UserInfo info = null;
        if (get_login_data != null) {
            info = new Gson().fromJson(get_login_data, UserInfo.class);
        }

        return info;
    }

    public static boolean isLoggedIn(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("VideoStatus", Context.MODE_PRIVATE);
        return prefs.getBoolean("is_login", false);
    }


}

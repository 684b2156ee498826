package com.alvalix.videostatus.network2;

import com.android.volley.VolleyError;

/*
 * Callback for requests sent through NetworkManager,
 * registered per activity/fragment and identified by its hash code.
 * */
public interface NetworkCallback {

    /**
     * The tag is the one that was passed when the request was sent.
     */
    void onResponse(String tag, Object response);

    /**
     * statusCode is 0 when no HTTP response was received.
     */
    void onVolleyError(String tag, VolleyError error, int statusCode);

    void onError(Exception e);
}

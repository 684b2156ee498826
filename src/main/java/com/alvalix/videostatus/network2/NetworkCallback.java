package com.alvalix.videostatus.network2;

import com.android.volley.VolleyError;

/*
 * Callback for requests sent through NetworkManager,
 * registered per activity/fragment and identified by its hash code.
 * */
public interface NetworkCallback {

    /**
     * The flag is the tag that was passed when the request was sent.
     */
    void onResponse(String flag, Object response);

    /**
     * statusCode is 0 when no HTTP response was received.
     */
    void onVolleyError(String flag, VolleyError error, int statusCode);

    void onError(Exception errorMsg);
}

/*
 * Singleton that sends Volley requests and routes their results to NetworkCallback objects, kept
 * in a map keyed by the hash code of the object that registered. A screen calls addListener with
 * itself, then passes the same hash code as listenerId when sending. Replies for ids with no
 * callback are only logged. sendPostRequest posts the FCM token and device id with an API-key
 * header, and downloadFile fetches bytes, saves them through AppUtils and then hands them to the
 * callback.
 */
package com.alvalix.videostatus.network2;

import android.content.Context;

import com.alvalix.videostatus.config.AppUtils;
import com.alvalix.videostatus.config.ApplicationClass;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class NetworkManager {

    private static NetworkManager instance = null;
    private AppUtils logger = null;
    /**
     * Created on the first addListener and null until then, which is why sendPostRequest checks
     * for null. Keys are hash codes, so objects with equal hashes share one slot and the later
     * registration wins.
     */
    private Map<Integer, NetworkCallback> listeners = null;

    private NetworkManager() {
        logger = AppUtils.getInstance();
    }

    public static NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    private void putListener(int listenerId, NetworkCallback callback) {
        if (listeners == null) {
            listeners = new HashMap<>();
        }
        listeners.put(listenerId, callback);
    }

    private void log(String msg) {
        logger.logEvent("NetworkManager", msg);
    }

    /**
     * fcmToken is sent as the fcm_token form field. The tag is passed to the request queue and
     * echoed back to the callback in onResponse.
     */
    public void sendPostRequest(final int listenerId, String urlPath, final String fcmToken, final String tag, Request.Priority priority) {
        StringRequest req =
                new StringRequest(
                        Request.Method.POST, urlPath,
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String responseObj) {
                                try {
                                    // A callback that throws in onResponse is caught, logged and
                                    // then told through onError of that same callback.
                                    log("Request Tag_0 : " + tag + ", responseObj: " + responseObj.toString());
                                    if (listeners != null && listeners.get(listenerId) != null) {
                                        listeners.get(listenerId).onResponse(tag, responseObj);
                                    }
                                } catch (Exception e) {
                                    log("Request Tag_0 : " + tag + ", Exception: " + e.toString());
                                    AppUtils.getInstance().logError(e);
                                    if (listeners != null && listeners.get(listenerId) != null) {
                                        listeners.get(listenerId).onError(e);
                                    }
                                }
                            }
                        },
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                log("Request Tag_0 : " + tag + ", Volley Error: " + error.toString());
                                if (listeners != null && listeners.get(listenerId) != null) {
                                    // The error path passes a null tag and statusCode 0, so the
                                    // tag is not returned to the caller.
                                    listeners.get(listenerId).onVolleyError(null, error, 0);
                                }
                            }
                        }) {

                    @Override
                    public Map<String, String> getHeaders() {
                        // Built fresh each time Volley asks for headers when sending the request.
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("x-api-key", AppUtils.getInstance().getHashMainKey());
                        return headers;
                    }

                    @Override
                    protected Map<String, String> getParams() {
                        // StringRequest sends these as form-encoded POST fields.
                        Map<String, String> params = new HashMap<>();
                        params.put("fcm_token", fcmToken);
                        params.put("device_id", AppUtils.getInstance().getAndroidId());
                        return params;
                    }
                };
        // Retry and timeout rules come from AppUtils before the request is queued.
        logger.applyRetryPolicy(req);
        ApplicationClass.getInstance().addToRequestQueue(req, tag);
    }

    /**
     * Uses ByteArrayRequest with no parameters and a fixed queue tag of DOWNLOAD, so the caller's
     * tag appears only in logs and in onResponse. saveMode is passed through to AppUtils.saveFile.
     */
    public void downloadFile(final int listenerId, final String url, final String tag, final int fileId, final int saveMode) {
        ByteArrayRequest req =
                new ByteArrayRequest(
                        Request.Method.GET, url,
                        new Response.Listener<byte[]>() {

                            @Override
                            public void onResponse(byte[] responseObj) {
                                if (responseObj != null) {
                                    try {
                                        // The name is the text after the last slash: fileId 7 with
                                        // a URL ending in /v/clip.mp4 saves as 7_clip.mp4. A
                                        // failure to save is only logged, and the callback still
                                        // receives the bytes.
                                        String fileName = url.substring(url.lastIndexOf('/') + 1);
                                        AppUtils.getInstance().saveFile(responseObj, fileId + "_" + fileName, saveMode);
                                    } catch (Exception e) {
                                        AppUtils.getInstance().logError(e);
                                    }
                                }
                                try {
                                    log("Request Tag_0 : " + tag + ", responseObj: " + responseObj.toString());
                                    if (listeners.get(listenerId) != null) {
                                        listeners.get(listenerId).onResponse(tag, responseObj);
                                    }
                                } catch (Exception e) {
                                    log("Request Tag_0 : " + tag + ", Exception: " + e.toString());
                                    AppUtils.getInstance().logError(e);
                                    if (listeners.get(listenerId) != null) {
                                        listeners.get(listenerId).onError(e);
                                    }
                                }
                            }
                        },
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                try {
                                    if (listeners.get(listenerId) != null) {
                                        // statusCode is the HTTP code when the server replied, and
                                        // 0 when there was no response, such as a timeout or
                                        // connection failure.
                                        listeners.get(listenerId).onVolleyError(null, error, error.networkResponse != null ? error.networkResponse.statusCode : 0);
                                    }
                                } catch (Exception e) {
                                    listeners.get(listenerId).onVolleyError(null, error, 0);
                                }
                            }
                        }, null);
        ApplicationClass.getInstance().addToRequestQueue(req, "DOWNLOAD");
    }

    /**
     * Removes by the same hashCode key that addListener used, so pass the same object that was
     * added.
     */
    public void removeListener(Object listener) {
        int listenerId = listener.hashCode();
        if (listeners.containsKey(listenerId)) {
            listeners.remove(listenerId);
        }
    }

    /**
     * The listener must implement NetworkCallback, or the cast throws ClassCastException. Adding
     * the same object again replaces its entry.
     */
    public void addListener(Object listener, Context context) {
        int listenerId = listener.hashCode();
        putListener(listenerId, (NetworkCallback) listener);
    }
}

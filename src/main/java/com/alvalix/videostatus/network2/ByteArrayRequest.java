package com.alvalix.videostatus.network2;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Volley request that hands back the raw response body as bytes.
 */
public class ByteArrayRequest extends Request<byte[]> {

    private final Response.Listener<byte[]> listener;
    private Map<String, String> headers;

    /**
     * Creates a new request with the given method.
     *
     * @param method        the request {@link Method} to use
     * @param url           URL to fetch the bytes from
     * @param listener      Listener to receive the byte array response
     * @param errorListener Error listener, or null to ignore errors
     */
    public ByteArrayRequest(int method, String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener, HashMap<String, String> headers) {
        super(method, url, errorListener);
        // The downloaded bytes are not stored in Volley's cache.
        setShouldCache(false);
        this.listener = listener;
        this.headers = headers;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // Delivers the body unchanged. Cache headers are parsed even though caching is turned off
        // for this request.
        return Response.success(response.data,
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        listener.onResponse(response);
    }

    /**
     * The constructor's headers map is returned as request params, not HTTP headers. Volley sends
     * params only as a POST or PUT body, and this may be null.
     */
    @Override
    protected Map<String, String> getParams() {
        return headers;
    }
}

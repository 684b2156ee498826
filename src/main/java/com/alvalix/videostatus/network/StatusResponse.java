/*
 * Gson model for the status flag and message returned by the user video upload, filled from the
 * JSON keys status and message.
 */
package com.alvalix.videostatus.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusResponse {
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }

    public Boolean getStatus() {
        return status;
    }
}

package com.alvalix.videostatus.network;

import i.b.e.x.c;

/**
 * One entry of the list returned by uploadUserVideo.
 */
public class StatusResponse {
    @c("status")
    @i.b.e.x.a
    private Boolean status;
    @c("message")
    @i.b.e.x.a
    private String message;

    public String getMessage() {
        return message;
    }

    public Boolean getStatus() {
        return status;
    }
}

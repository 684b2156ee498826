package com.alvalix.videostatus.user;

import i.b.e.x.c;

/**
 * User details from the server. userId is a String, and CategoryFragment parses it with
 * Integer.parseInt, so a non-numeric id throws there.
 */
public class UserInfo {
    @c("user_id")
    @i.b.e.x.a
    private String userId;
    @c("user_email")
    @i.b.e.x.a
    private String userEmail;
    @c("user_image")
    @i.b.e.x.a
    private String userImage;
    @c("user_name")
    @i.b.e.x.a
    private String userName;

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getUserName() {
        return userName;
    }
}

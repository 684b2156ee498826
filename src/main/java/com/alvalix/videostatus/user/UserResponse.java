package com.alvalix.videostatus.user;

import i.b.e.x.c;

/**
 * Reply body of addUser: a message plus the registered user's details.
 */
public class UserResponse {
    @c("message")
    @i.b.e.x.a
    private String message;
    @c("user_info")
    @i.b.e.x.a
    private UserInfo userInfo;

    public String getMessage() {
        return message;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}

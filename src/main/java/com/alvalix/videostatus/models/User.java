/*
 * Holds one Gson-mapped field, user_image, which Video.getUser fills from the user_details map
 * when that key is present.
 */
package com.alvalix.videostatus.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    @Expose
    @SerializedName("user_image")
    private String userImage;

    public void setUserId(String userId) {

    }

    public void setUserName(String userName) {
    }

    public void setUserEmail(String userEmail) {
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }
}

/*
 * Gson model for the home feed. It holds lists of videos, pictures under dpphotos and entries
 * under message, each null when its key is absent.
 */
package com.alvalix.videostatus.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HomeData implements Serializable {

    @Expose
    @SerializedName("video")
    private List<Video> videos = null;
    @Expose
    @SerializedName("dpphotos")
    private List<DisplayPicture> dpPhotos = null;
    @Expose
    @SerializedName("message")
    private List<DisplayPicture> messages = null;

    /**
     * The getters return Object, so callers cast back to the list type they expect.
     */
    public Object getDpPhotos() {
        return dpPhotos;
    }

    public Object getMessages() {
        return messages;
    }

    public Object getVideos() {
        return videos;
    }
}

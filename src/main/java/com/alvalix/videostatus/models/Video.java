/*
 * Gson model for one video: ids, title, thumbnail name and path, video URL, like data and the
 * uploader. likes and user_details are declared as Object, so Gson keeps their raw JSON shape, and
 * getUser converts user_details into a User on demand. It is Serializable, so it can be an Intent
 * extra, as in MyWorker.
 */
package com.alvalix.videostatus.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.io.Serializable;

public class Video implements Serializable {

    /**
     * The ids are strings here, while Category holds cat_id as an int.
     */
    @Expose
    @SerializedName("video_id")
    private String videoId;
    @Expose
    @SerializedName("cat_id")
    private String categoryId;
    @Expose
    @SerializedName("video_title")
    private String videoTitle;
    @Expose
    @SerializedName("video_thumb_image")
    private String videoThumbImage;
    @Expose
    @SerializedName("video_thumb_image_path")
    private String videoThumbImagePath;
    @Expose
    @SerializedName("video_url_path")
    private String videoUrlPath;
    @Expose
    @SerializedName("likes")
    private Object likes;
    /**
     * Because the type is Object, Gson stores a JSON object here as a LinkedTreeMap, which getUser
     * checks for.
     */
    @Expose
    @SerializedName("user_details")
    private Object userDetails;
    @Expose
    @SerializedName("video_like")
    private String videoLike;

    private boolean selected;

    public String getVideoId() {
        return videoId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoThumbImage() {
        return videoThumbImage;
    }

    public void setCategoryTitle(String categoryTitle) {
    }

    public void setVideoThumbImage(String videoThumbImage) {
    }

    public String getVideoThumbImagePath() {
        return videoThumbImagePath;
    }

    public void setVideoThumbImagePath(String videoThumbImagePath) {
        this.videoThumbImagePath = videoThumbImagePath;
    }

    public String getVideoUrlPath() {
        return videoUrlPath;
    }

    public void setVideoUrlPath(String videoUrlPath) {
        this.videoUrlPath = videoUrlPath;
    }

    public String getVideoLike() {
        return videoLike;
    }

    public void setVideoLike(String videoLike) {
        this.videoLike = videoLike;
    }

    /**
     * Expects likes to hold a JSON string or null; any other JSON type fails this cast.
     */
    public String getLikes() {
        return (String)likes;
    }

    /**
     * Builds a User only when user_details was a JSON object; null, arrays or strings give null.
     * user_image is optional, but user_id, user_name and user_email must be present, since
     * toString on a missing key throws NullPointerException.
     */
    public User getUser() {
        if (userDetails instanceof LinkedTreeMap){
            User user = new User();
            user.setUserId(((LinkedTreeMap) userDetails).get("user_id").toString());
            user.setUserName(((LinkedTreeMap) userDetails).get("user_name").toString());
            if (((LinkedTreeMap) userDetails).get("user_image") != null)
                user.setUserImage(((LinkedTreeMap) userDetails).get("user_image").toString());
            user.setUserEmail(((LinkedTreeMap) userDetails).get("user_email").toString());
            return user;
        } else
            return null;
    }

    public boolean isSelected() {

        return selected;

    }

    public void setSelected(boolean selected) {

        this.selected = selected;

    }
}

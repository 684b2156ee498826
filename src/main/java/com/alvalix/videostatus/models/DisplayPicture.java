/*
 * Gson model for one picture: its name, its path and the id of the category it belongs to, plus a
 * local selection flag. It is Serializable like the other models.
 */
package com.alvalix.videostatus.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DisplayPicture implements Serializable {

    @Expose
    @SerializedName("photo_name")
    private String photoName;
    @Expose
    @SerializedName("photo_path")
    private String photoPath;
    /**
     * The category id is a string here, unlike the int cat_id in Category.
     */
    @Expose
    @SerializedName("dpcat_id")
    private String dpCategoryId;
    /**
     * Package-private, not mapped to JSON, and starts false.
     */
    boolean selected = false;


    public String getDpCategoryId() {
        return dpCategoryId;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public boolean isSelected() {
        return selected;
    }
}

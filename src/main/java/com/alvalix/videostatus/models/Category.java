/*
 * Category model filled by Gson from the server's cat_* keys, and built by hand from push payloads
 * in MyWorker. It is Serializable so it can travel as an Intent extra, and it sorts by sortOrder
 * through compareTo.
 */
package com.alvalix.videostatus.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Category implements Serializable, Comparable<Category> {

    @Expose
    @SerializedName("cat_id")
    private int categoryId;
    @Expose
    @SerializedName("cat_title")
    private String categoryTitle;
    @Expose
    @SerializedName("cat_image")
    private String categoryImage;
    @Expose
    @SerializedName("cat_status")
    private String categoryStatus;
    @Expose
    @SerializedName("cat_sort_order")
    private int sortOrder;
    /**
     * A UI selection flag with no JSON key; it starts false.
     */
    private boolean selected = false;
    /**
     * Set by the local text-status store: the key of this category's sub-categories there.
     */
    private int videoId;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public String getCategoryStatus() {
        return categoryStatus;
    }

    public void setCategoryStatus(String categoryStatus) {
        this.categoryStatus = categoryStatus;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int compareTo(Category category) {
        return this.sortOrder - category.getSortOrder();
    }
}

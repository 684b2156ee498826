/*
 * Gson wrapper for a category list, read from whichever of category, dpcategory or memes is
 * present; it stays null when none is.
 */
package com.alvalix.videostatus.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CategoryList implements Serializable {

    @Expose
    @SerializedName(value = "category", alternate = {"dpcategory","memes"})
    private List<Category> categories = null;

    public List<Category> getCategories() {
        return categories;
    }
}

package com.alvalix.videostatus.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alvalix.videostatus.models.Category;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The text statuses: a SQLite database shipped in assets, copied to the app's database folder
 * on first use. Top categories carry the video_id that keys their sub-categories, and each
 * sub-category holds its texts.
 */
public class LocalCategoryStore {
    private static final String DB_NAME = "text_status.db";
    private final Context context;
    private SQLiteDatabase database;

    public LocalCategoryStore(Context context) {
        this.context = context;
    }

    /**
     * Copies the shipped database unless a copy is already there.
     */
    public void createDatabase() throws IOException {
        File file = context.getDatabasePath(DB_NAME);
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(DB_NAME);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }

    public void openDatabase() {
        database = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
    }

    public ArrayList<Category> getCategories() {
        ArrayList<Category> categories = new ArrayList<>();
        Cursor cursor = database.rawQuery(
                "SELECT cat_id, cat_title, video_id FROM categories ORDER BY sort_order", null);
        while (cursor.moveToNext()) {
            Category category = new Category();
            category.setCategoryId(cursor.getInt(0));
            category.setCategoryTitle(cursor.getString(1));
            category.setVideoId(cursor.getInt(2));
            categories.add(category);
        }
        cursor.close();
        return categories;
    }

    /**
     * The sub-categories of the top category with this video id.
     */
    public ArrayList<Category> getStatuses(int videoId) {
        ArrayList<Category> subCategories = new ArrayList<>();
        Cursor cursor = database.rawQuery(
                "SELECT sub_cat_id, sub_cat_title FROM sub_categories WHERE video_id = ? ORDER BY sub_cat_id",
                new String[]{String.valueOf(videoId)});
        while (cursor.moveToNext()) {
            Category category = new Category();
            category.setCategoryId(cursor.getInt(0));
            category.setCategoryTitle(cursor.getString(1));
            subCategories.add(category);
        }
        cursor.close();
        return subCategories;
    }

    /**
     * The texts of one sub-category. Sub-category ids are unique across top categories, so the
     * top category's index is not needed to find them.
     */
    public ArrayList<String> getSubCategoryItems(String subCategoryId, int mainCategoryId) {
        ArrayList<String> texts = new ArrayList<>();
        Cursor cursor = database.rawQuery(
                "SELECT status_text FROM statuses WHERE sub_cat_id = ? ORDER BY status_id",
                new String[]{subCategoryId});
        while (cursor.moveToNext()) {
            texts.add(cursor.getString(0));
        }
        cursor.close();
        return texts;
    }
}

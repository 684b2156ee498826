/*
 * Checks three app rules, none of them through the backend: the toast text for each HTTP error
 * code, lookups in LocalCategoryStore, and the titles VideoAdapter2 shows for videos named like
 * files.
 */
package com.alvalix.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvalix.videostatus.adapter.VideoAdapter2;
import com.alvalix.videostatus.config.AppUtils;
import com.alvalix.videostatus.database.LocalCategoryStore;
import com.alvalix.videostatus.models.Category;
import com.alvalix.videostatus.models.Video;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void errorCodesShowTheirMessages() {
        BottomMainActivity activity = Robolectric.setupActivity(BottomMainActivity.class);
        // Codes and expected strings pair up by index. 418 has no message of its own and must fall
        // back to unknown_error.
        int[] codes = {404, 500, 400, 401, 403, 418};
        int[] texts = {R.string.not_found, R.string.internal_server_error, R.string.invalid_request,
                R.string.token_has_expired, R.string.not_authorized, R.string.unknown_error};
        for (int i = 0; i < codes.length; i++) {
            AppUtils.getInstance().showErrorForCode(codes[i], activity);
            assertEquals(activity.getString(texts[i]), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void localStoreKeysSubCategoriesByVideoIdAndTextsBySubCategory() throws Exception {
        LocalCategoryStore store = new LocalCategoryStore(RuntimeEnvironment.getApplication());
        // Called twice to show that a repeated creation must not throw before the store is opened.
        store.createDatabase();
        store.createDatabase();
        store.openDatabase();
        List<Category> categories = store.getCategories();
        assertEquals("Friendship", categories.get(1).getCategoryTitle());
        // Sub-categories are looked up by the category's video id, and texts by the sub-category
        // id as a string plus 1. Id 0 gives empty lists rather than an error.
        List<Category> subCategories = store.getStatuses(categories.get(1).getVideoId());
        assertEquals("Funny Friends", subCategories.get(1).getCategoryTitle());
        assertEquals(2, store.getSubCategoryItems(String.valueOf(subCategories.get(1).getCategoryId()), 1).size());
        assertTrue(store.getStatuses(0).isEmpty());
        assertTrue(store.getSubCategoryItems("0", 0).isEmpty());
    }

    @Test
    public void videoFileNamesAsTitlesAreShortened() {
        // Each Video is parsed with Gson from snake_case JSON; only the title differs between the
        // three.
        ArrayList<Object> videos = new ArrayList<>();
        for (String title : new String[]{"birthday_party.mp4", "a.MP4", "Sunrise"}) {
            videos.add(new Gson().fromJson("{\"video_id\":\"1\",\"cat_id\":\"1\",\"video_title\":\"" + title
                    + "\",\"video_thumb_image\":\"\",\"video_url_path\":\"http://h/v.mp4\",\"likes\":\"\",\"video_like\":\"TRUE\"}", Video.class));
        }
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(new VideoAdapter2(RuntimeEnvironment.getApplication(), videos, 1, false));
        // The expected titles: birthday_party.mp4 becomes its first ten characters, birthday_p;
        // a.MP4 becomes Mix Videos2; Sunrise, with no extension, stays as it is.
        assertEquals(List.of("birthday_p", "Mix Videos2", "Sunrise"), AppDriver.rowTexts(list, R.id.tvTitle));
        // With these inputs, row 0's tvShare field reads 1.
        assertEquals("1", AppDriver.rowTexts(list, R.id.tvShare).get(0));
    }
}

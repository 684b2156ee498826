package com.alvalix.videostatus;

import static com.alvalix.videostatus.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.alvalix.videostatus.ui.CategoryFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {

    @Before
    public void startBackend() throws Exception {
        backend();
    }

    private BottomMainActivity openHomeCategory(int position) {
        BottomMainActivity activity = Robolectric.setupActivity(BottomMainActivity.class);
        idle();
        tapRow(activity.findViewById(R.id.recyclerView), position, R.id.rlCategory);
        return activity;
    }

    @Test
    public void videoStatusListsAllThenOneCategory() throws Exception {
        BottomMainActivity activity = openHomeCategory(0);
        assertTrue(shown(activity) instanceof CategoryFragment);
        RecyclerView categories = view(activity, R.id.recyclerCategory);
        RecyclerView videos = view(activity, R.id.recyclerView);
        waitUntil(() -> videos.getAdapter() != null);
        assertEquals(List.of("All", "Love", "Party", "Full Screen"), rowTexts(categories, R.id.tvName));
        assertEquals(List.of("Sunrise", "Party night", "Wide view"), rowTexts(videos, R.id.tvTitle));

        RecyclerView.Adapter all = videos.getAdapter();
        tapRow(categories, 1, R.id.llCategory);
        waitUntil(() -> videos.getAdapter() != all);
        assertEquals(List.of("Sunrise"), rowTexts(videos, R.id.tvTitle));
    }
}

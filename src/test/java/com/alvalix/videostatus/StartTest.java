/*
 * Smoke tests of BottomMainActivity: the home list shows four fixed category names, and each
 * bottom-navigation tab moves the NavController to the destination with the tab's id.
 */
package com.alvalix.videostatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void homeShowsTheFourMainCategories() {
        BottomMainActivity activity = Robolectric.setupActivity(BottomMainActivity.class);
        // Runs the posted main-looper work so the list has bound its rows. Only attached children
        // are read, so all four rows must be laid out.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            names.add(((TextView) row.findViewById(R.id.txtName)).getText().toString());
        }
        assertEquals(List.of("Video Status", "Text Status", "Image Status", "Memes"), names);
    }

    @Test
    public void eachBottomTabOpensItsScreen() {
        BottomMainActivity activity = Robolectric.setupActivity(BottomMainActivity.class);
        BottomNavigationView navView = activity.findViewById(R.id.nav_view);
        NavController navController = Navigation.findNavController(activity, R.id.nav_host_fragment);
        int[] tabs = {R.id.navigation_status, R.id.navigation_upload, R.id.navigation_saved,
                R.id.navigation_profile, R.id.navigation_home};
        // Home comes last, so switching back to the start tab is checked as well.
        for (int tab : tabs) {
            navView.setSelectedItemId(tab);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tab, navController.getCurrentDestination().getId());
        }
    }
}

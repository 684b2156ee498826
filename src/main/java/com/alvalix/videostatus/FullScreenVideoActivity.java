/*
 * Shows the full-screen player on its own: the intent's extras become the new player fragment's
 * arguments, so the fragment reads what the caller put on the intent.
 */
package com.alvalix.videostatus;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alvalix.videostatus.ui.FullScreenVideoPlayFragment;

/**
 * Hosts FullScreenVideoPlayFragment, handing it the intent's extras as its arguments.
 */
public class FullScreenVideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_video);
        // A recreated activity gets its fragment back from the saved state, so only a first start
        // adds one.
        if (savedInstanceState == null) {
            Fragment fragment = new FullScreenVideoPlayFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }
}

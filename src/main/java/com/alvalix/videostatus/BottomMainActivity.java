package com.alvalix.videostatus;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.alvalix.videostatus.models.Video;
import com.alvalix.videostatus.ui.DpDetailFragment;
import com.alvalix.videostatus.ui.FullScreenVideoPlayFragment;
import com.alvalix.videostatus.ui.VideoPlayFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.Serializable;

/**
 * The launcher: a navigation host above a bottom bar with the five tabs. Its options menu offers
 * Download and Share on the picture pager and the players, and hands the choice to the shown
 * fragment.
 */
public class BottomMainActivity extends AppCompatActivity {
    private NavController navController;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_main);
        progressBar = findViewById(R.id.progressBar);
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // Set once the host is in the window, since the start screen looks the host up when created.
        navController.setGraph(R.xml.mobile_navigation);
        BottomNavigationView navView = findViewById(R.id.nav_view);
        NavigationUI.setupWithNavController(navView, navController);
        if (savedInstanceState == null) {
            openNotification(getIntent());
        }
    }

    /**
     * MyWorker puts the notified model under "notification_data": a Video opens the player.
     */
    private void openNotification(Intent intent) {
        Serializable data = intent.getSerializableExtra("notification_data");
        if (data instanceof Video) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("notification_data", data);
            navController.navigate(R.id.navigation_videoplay, bundle);
        }
    }

    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private Fragment getShownFragment() {
        Fragment host = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Fragment shown = getShownFragment();
        // The screens answer from their views, so a screen not yet laid out offers nothing.
        boolean mediaShown = shown != null && shown.getView() != null;
        boolean downloaded = true;
        if (mediaShown && shown instanceof DpDetailFragment) {
            downloaded = ((DpDetailFragment) shown).isAlreadyDownloaded();
        } else if (mediaShown && shown instanceof VideoPlayFragment) {
            downloaded = ((VideoPlayFragment) shown).isVideoDownloaded();
        } else if (mediaShown && shown instanceof FullScreenVideoPlayFragment) {
            downloaded = ((FullScreenVideoPlayFragment) shown).isDownloaded();
        } else {
            mediaShown = false;
        }
        menu.findItem(R.id.action_download).setVisible(mediaShown && !downloaded);
        menu.findItem(R.id.action_share).setVisible(mediaShown);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment shown = getShownFragment();
        if (shown instanceof DpDetailFragment) {
            ((DpDetailFragment) shown).onMenuAction(item.getItemId());
        } else if (shown instanceof VideoPlayFragment) {
            ((VideoPlayFragment) shown).onMenuItemSelected(item.getItemId());
        } else if (shown instanceof FullScreenVideoPlayFragment) {
            ((FullScreenVideoPlayFragment) shown).handleMenuItem(item.getItemId());
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}

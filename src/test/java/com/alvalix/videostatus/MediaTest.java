/*
 * Robolectric tests of video playback. A tapped video row opens the player in place or in a
 * full-screen activity. The strip of videos under the player switches the clip and starts it from
 * zero. A saved file plays from its path. The player's options menu downloads the clip once, then
 * shares it. Each test first runs backend(), forgetFileProviderRoots() and mountStorage() in that
 * order. Playing URIs are compared only by their ending.
 */
package com.alvalix.videostatus;

import static com.alvalix.videostatus.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvalix.videostatus.config.AppUtils;
import com.alvalix.videostatus.ui.FullScreenVideoPlayFragment;
import com.alvalix.videostatus.ui.VideoPlayFragment;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    @Before
    public void startBackend() throws Exception {
        backend();
        forgetFileProviderRoots();
        mountStorage();
    }

    private static Player player(View root) {
        // The cast assumes the view with id playerView is a PlayerView; if it is another view
        // type, the cast throws ClassCastException.
        return ((PlayerView) root.findViewById(R.id.playerView)).getPlayer();
    }

    private static String playing(View root) {
        // Throws NullPointerException when the player has no current media item, so call it only
        // after a video has been opened.
        return player(root).getCurrentMediaItem().playbackProperties.uri.toString();
    }

    /**
     * Category 0, row 0 plays clip_sunrise inside the activity. The strip must list as many videos
     * as the category list did. Tapping strip row 1 switches to clip_party at position 0.
     */
    @Test
    public void aVideoPlaysAndTheStripSwitchesIt() throws Exception {
        BottomMainActivity activity = openHomeCategory(0);
        RecyclerView videos = view(activity, R.id.recyclerView);
        // The count is read before the tap, while the category list is still on screen, so it can
        // be compared with the player's strip later.
        int videoCount = videos.getAdapter().getItemCount();
        tapRow(videos, 0, R.id.cardView);
        assertTrue(shown(activity) instanceof VideoPlayFragment);
        View root = shown(activity).requireView();
        assertTrue(playing(root).endsWith("/media/clip_sunrise.mp4"));
        RecyclerView strip = root.findViewById(R.id.recyclerView);
        assertEquals(videoCount, strip.getAdapter().getItemCount());

        // Seeking to 3000 ms first means a position of 0 after the switch proves it was reset,
        // rather than never moved.
        player(root).seekTo(3000);
        tapRow(strip, 1, R.id.cardView);
        assertTrue(playing(root).endsWith("/media/clip_party.mp4"));
        assertEquals(0, player(root).getContentPosition());
    }

    /**
     * Row 2 does not play in place: the app starts FullScreenVideoActivity, and the test checks
     * the started intent's component.
     */
    @Test
    public void categoryTwentyPlaysFullScreenWithAStripBehindTheArrows() throws Exception {
        BottomMainActivity activity = openHomeCategory(0);
        RecyclerView videos = view(activity, R.id.recyclerView);
        int videoCount = videos.getAdapter().getItemCount();
        tapRow(videos, 2, R.id.cardView);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenVideoActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric only records started activities and never launches them, so the test builds
        // the full-screen activity from the recorded intent itself.
        FullScreenVideoActivity fullScreen = Robolectric.buildActivity(FullScreenVideoActivity.class, intent).setup().get();
        idle();
        FullScreenVideoPlayFragment fragment = (FullScreenVideoPlayFragment)
                fullScreen.getSupportFragmentManager().findFragmentById(R.id.container);
        View root = fragment.requireView();
        assertTrue(playing(root).endsWith("/media/clip_wide.mp4"));
        // The strip panel rlMain starts hidden. ivLeft shows it and ivRight hides it again. While
        // it is shown, the strip switches clips and resets the position exactly as the in-place
        // player does.
        assertEquals(View.GONE, root.findViewById(R.id.rlMain).getVisibility());
        tap(root.findViewById(R.id.ivLeft));
        assertEquals(View.VISIBLE, root.findViewById(R.id.rlMain).getVisibility());
        RecyclerView strip = root.findViewById(R.id.recyclerView);
        assertEquals(videoCount, strip.getAdapter().getItemCount());
        player(root).seekTo(3000);
        tapRow(strip, 0, R.id.cardView);
        assertTrue(playing(root).endsWith("/media/clip_sunrise.mp4"));
        assertEquals(0, player(root).getContentPosition());
        tap(root.findViewById(R.id.ivRight));
        assertEquals(View.GONE, root.findViewById(R.id.rlMain).getVisibility());
    }

    @Test
    public void aSavedVideoPlaysFromItsFile() throws Exception {
        // Storage permission is granted up front, because the Saved tab is expected to list the
        // file with no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = AppUtils.getInstance().getStatusFile("1_a.mp4", 1);
        // Asserting createNewFile makes the test fail if a file of that name already exists; an
        // empty file is enough for it to be listed.
        assertTrue(file.createNewFile());
        BottomMainActivity activity = openTab(R.id.navigation_saved);
        tapRow(view(activity, R.id.recyclerView), 0, R.id.cardView);
        assertTrue(shown(activity) instanceof VideoPlayFragment);
        // The media item's URI string must equal the plain absolute path, not a file: URI.
        assertEquals(file.getAbsolutePath(), playing(shown(activity).requireView()));
    }

    @Test
    public void playerMenuDownloadsTheVideoOnceThenShares() throws Exception {
        BottomMainActivity activity = openHomeCategory(0);
        tapRow(view(activity, R.id.recyclerView), 0, R.id.cardView);
        // RoboMenu starts empty; the activity's own onCreateOptionsMenu and onPrepareOptionsMenu
        // fill it as Android would.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_download).isVisible());
        assertTrue(menu.findItem(R.id.action_share).isVisible());

        activity.onOptionsItemSelected(menu.findItem(R.id.action_download));
        View progress = activity.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The download is expected under the name 0_clip_sunrise.mp4 with media type 1.
        File file = AppUtils.getInstance().getStatusFile("0_clip_sunrise.mp4", 1);
        // The download runs asynchronously, so the test polls for the completion toast before it
        // checks the file size and the progress bar.
        waitUntil(() -> "Download completed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(file.length() > 0);
        assertEquals(View.GONE, progress.getVisibility());
        // The fake menu does not refresh itself, so it is prepared again to see the download item
        // hidden once the file exists.
        activity.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.action_download).isVisible());

        activity.onOptionsItemSelected(menu.findItem(R.id.action_share));
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        assertEquals(providerUri(file), send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));

        // A video not saved yet is downloaded, then shared.
        tapRow(view(activity, R.id.recyclerView), 1, R.id.cardView);
        // For an unsaved clip, the chooser appears only after a download, so the test polls with
        // peekNextStartedActivity, which does not consume the intent. getNextStartedActivity then
        // takes it.
        activity.onOptionsItemSelected(menu.findItem(R.id.action_share));
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        File other = AppUtils.getInstance().getStatusFile("0_clip_party.mp4", 1);
        assertEquals(providerUri(other), send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
    }
}

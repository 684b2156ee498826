/*
 * Tests of text, DP and meme statuses and of the Saved and Status tabs. It covers copying and
 * sharing texts, downloading a picture from its list or pager, and the permission request before a
 * download. It also covers listing files created through getStatusFile by media type. Types 1 and
 * 2 hold videos and photos. Type 3 is used for a meme download. Type 4 files are expected in
 * getWhatsAppStatusFolder. Sharing always goes through a chooser wrapping SEND with a provider
 * URI. Before each test, backend(), forgetFileProviderRoots() and mountStorage() run in that
 * order.
 */
package com.alvalix.videostatus;

import static com.alvalix.videostatus.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Menu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alvalix.videostatus.config.AppUtils;
import com.alvalix.videostatus.ui.DpDetailFragment;
import com.alvalix.videostatus.ui.TextSubCategoryFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Before
    public void startBackend() throws Exception {
        backend();
        forgetFileProviderRoots();
        mountStorage();
    }

    /**
     * Grants the permission to the application. Tests that skip this see the app ask for it
     * instead.
     */
    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Creates an empty file where the app looks for saved media; asserting createNewFile fails the
     * test if the file already exists.
     */
    private static File saved(String name, int mediaType) throws Exception {
        File file = AppUtils.getInstance().getStatusFile(name, mediaType);
        assertTrue(file.createNewFile());
        return file;
    }

    /**
     * The shared stream of the chooser the activity started last, or null.
     */
    private static Uri sharedStream(ShadowActivity activity) {
        // Consumes the recorded intent, so the next call sees the following start. It asserts a
        // chooser wrapping SEND and returns that intent's stream extra.
        Intent chooser = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void textStatusesCopyAndShare() throws Exception {
        // Home category 1 shows text statuses. Tapping a title row opens TextSubCategoryFragment,
        // where the category strip lists sub-categories and the list holds the texts.
        BottomMainActivity activity = openHomeCategory(1);
        assertEquals(List.of("Love", "Friendship", "Motivation"), rowTexts(view(activity, R.id.recyclerCategory), R.id.tvName));
        assertEquals(List.of("Romantic", "Missing You"), rowTexts(view(activity, R.id.recyclerView), R.id.tvTitle));

        tapRow(view(activity, R.id.recyclerView), 1, R.id.cardView);
        assertTrue(shown(activity) instanceof TextSubCategoryFragment);
        assertEquals(List.of("Romantic", "Missing You"), rowTexts(view(activity, R.id.recyclerCategory), R.id.tvName));
        RecyclerView texts = view(activity, R.id.recyclerView);
        assertEquals(List.of("Distance means so little when someone means so much.", "I miss you more than words can say."),
                rowTexts(texts, R.id.tvTitle));

        // llCopy puts the row's text on the clipboard and shows a toast. llShare sends it as
        // text/plain through a chooser.
        tapRow(texts, 1, R.id.llCopy);
        assertEquals("Status Copied.", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("I miss you more than words can say.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        tapRow(texts, 0, R.id.llShare);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("Distance means so little when someone means so much.", send.getStringExtra(Intent.EXTRA_TEXT));

        // A fresh activity is opened because the first one now shows the sub-category screen.
        // Tapping strip row 1, Friendship, swaps the list to its sub-categories.
        BottomMainActivity other = openHomeCategory(1);
        tapRow(view(other, R.id.recyclerCategory), 1, R.id.llCategory);
        assertEquals(List.of("Best Friends", "Funny Friends"), rowTexts(view(other, R.id.recyclerView), R.id.tvTitle));
    }

    /**
     * The user is signed in before the download. The row label reads Download until 7_dp_red.png
     * exists under media type 2, then Share, and a second tap shares that file.
     */
    @Test
    public void downloadADpFromTheListThenShareIt() throws Exception {
        grantStorage();
        signIn("Saver", "saver@example.com");
        BottomMainActivity activity = openHomeCategory(2);
        RecyclerView photos = view(activity, R.id.recyclerView);
        assertEquals("Download", rowTexts(photos, R.id.tvShare).get(0));
        tapRow(photos, 0, R.id.llShare);
        File file = AppUtils.getInstance().getStatusFile("7_dp_red.png", 2);
        waitUntil(() -> "Download completed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(file.length() > 0);
        assertEquals("Share", rowTexts(photos, R.id.tvShare).get(0));

        tapRow(photos, 0, R.id.llShare);
        assertEquals(providerUri(file), sharedStream(shadowOf(activity)));
    }

    /**
     * No permission is granted beforehand, so the tap only records a permission request and the
     * meme file does not exist yet.
     */
    @Test
    public void memeDownloadAsksForThePermissionAndRunsOnceGranted() throws Exception {
        signIn("Saver", "saver@example.com");
        BottomMainActivity activity = openHomeCategory(3);
        tapRow(view(activity, R.id.recyclerView), 0, R.id.llShare);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        File file = AppUtils.getInstance().getStatusFile("9_meme_orange.png", 3);
        assertFalse(file.exists());

        grantStorage();
        // Robolectric never answers permission requests by itself, so the grant is fed back
        // through onRequestPermissionsResult with the recorded request code. The download must
        // then start.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitUntil(() -> file.length() > 0);
    }

    /**
     * Row 1 opens the pager on 7_dp_blue.png. The menu downloads it once, hides the download item,
     * and a second download selection only shows a toast.
     */
    @Test
    public void pagerMenuDownloadsOnceThenShares() throws Exception {
        BottomMainActivity activity = openHomeCategory(2);
        tapRow(view(activity, R.id.recyclerView), 1, R.id.cardView);
        assertTrue(shown(activity) instanceof DpDetailFragment);
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_download).isVisible());

        activity.onOptionsItemSelected(menu.findItem(R.id.action_download));
        File file = AppUtils.getInstance().getStatusFile("7_dp_blue.png", 2);
        waitUntil(() -> file.length() > 0);
        idle();
        activity.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.action_download).isVisible());
        // Selecting the hidden item directly still reaches the handler, and the handler itself
        // must refuse the second download.
        activity.onOptionsItemSelected(menu.findItem(R.id.action_download));
        assertEquals("Photo already downloaded", ShadowToast.getTextOfLatestToast());

        activity.onOptionsItemSelected(menu.findItem(R.id.action_share));
        assertEquals(providerUri(file), sharedStream(shadowOf(activity)));

        // A picture not saved yet is downloaded, then shared as an image.
        ((ViewPager2) view(activity, R.id.viewPager2)).setCurrentItem(0, false);
        // The page change is made without smooth scrolling, then pending main-looper work runs so
        // the menu acts on page 0, dp_red, which is not saved yet in this test.
        idle();
        activity.onOptionsItemSelected(menu.findItem(R.id.action_share));
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        File other = AppUtils.getInstance().getStatusFile("7_dp_red.png", 2);
        assertEquals(providerUri(other), send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Two files each for types 1 and 2 are created before the Saved tab opens. Rows are titled by
     * position, Saved Video 1 and 2, not by file name.
     */
    @Test
    public void savedTabListsEachFolderOpensAndShares() throws Exception {
        grantStorage();
        saved("1_a.mp4", 1);
        saved("1_b.mp4", 1);
        saved("7_x.png", 2);
        saved("7_y.png", 2);
        BottomMainActivity activity = openTab(R.id.navigation_saved);
        RecyclerView files = view(activity, R.id.recyclerView);
        assertEquals(List.of("Saved Video 1", "Saved Video 2"), rowTexts(files, R.id.tvTitle));

        // The strip's rows pick the folder: row 2 shows memes, which has none here, and row 1
        // shows photos.
        RecyclerView strip = view(activity, R.id.recyclerDownload);
        tapRow(strip, 2, R.id.llCategory);
        assertEquals("No Memes found", ((TextView) view(activity, R.id.tvNoData)).getText().toString());
        tapRow(strip, 1, R.id.llCategory);
        assertEquals(List.of("Saved Photo 1", "Saved Photo 2"), rowTexts(files, R.id.tvTitle));
        tapRow(files, 1, R.id.llShare);
        Uri shared = sharedStream(shadowOf(activity));
        // The last segment of the shared URI must name an existing saved photo.
        assertTrue(AppUtils.getInstance().getStatusFile(shared.getLastPathSegment(), 2).exists());

        tapRow(files, 1, R.id.cardView);
        // Opening row 1 must start the pager on the same index.
        assertTrue(shown(activity) instanceof DpDetailFragment);
        assertEquals(1, ((ViewPager2) view(activity, R.id.viewPager2)).getCurrentItem());
    }

    @Test
    public void statusTabSplitsVideosAndImagesOpensAndShares() throws Exception {
        // With no files yet the tab shows its empty text. A second activity is opened after the
        // files exist.
        BottomMainActivity empty = openTab(R.id.navigation_status);
        assertEquals("No videos found", ((TextView) view(empty, R.id.tvNoData)).getText().toString());

        // Of these five, two are listed as videos and two as photos; notes.txt appears in neither
        // list.
        for (String name : new String[]{"a.jpg", "b.png", "c.mp4", "d.mp4", "notes.txt"}) {
            saved(name, 4);
        }
        BottomMainActivity activity = openTab(R.id.navigation_status);
        RecyclerView files = view(activity, R.id.recyclerView);
        assertEquals(List.of("Saved Video 1", "Saved Video 2"), rowTexts(files, R.id.tvTitle));
        tapRow(view(activity, R.id.recyclerDownload), 1, R.id.llCategory);
        assertEquals(List.of("Saved Photo 1", "Saved Photo 2"), rowTexts(files, R.id.tvTitle));

        tapRow(files, 0, R.id.llShare);
        Uri shared = sharedStream(shadowOf(activity));
        // A shared status file must be one that exists in the folder getWhatsAppStatusFolder
        // returns.
        File folder = AppUtils.getInstance().getWhatsAppStatusFolder();
        assertTrue(new File(folder, shared.getLastPathSegment()).exists());

        tapRow(files, 0, R.id.cardView);
        assertTrue(shown(activity) instanceof DpDetailFragment);
    }
}

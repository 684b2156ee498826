/*
 * Robolectric tests that use the app as a user would, against the local backend replacement shared
 * by the whole run. Each test opens a screen through AppDriver, taps rows or buttons, waits for
 * replies that arrive on other threads, and checks the lists, toasts and started intents, or what
 * the backend recorded.
 */
package com.alvalix.videostatus;

import static com.alvalix.videostatus.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.alvalix.videostatus.config.ApplicationClass;
import com.alvalix.videostatus.config.SessionStore;
import com.alvalix.videostatus.firebase.MyFirebaseMessagingService;
import com.alvalix.videostatus.network2.NetworkManager;
import com.alvalix.videostatus.ui.CategoryFragment;
import com.alvalix.videostatus.ui.DpDetailFragment;
import com.alvalix.videostatus.user.UserInfo;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    /**
     * Runs before each test so the server exists and the base URL property is set before any
     * activity is built; after the first call it only returns the running server.
     */
    @Before
    public void startBackend() throws Exception {
        backend();
    }

    @Test
    public void videoStatusListsAllThenOneCategory() throws Exception {
        BottomMainActivity activity = openHomeCategory(0);
        assertTrue(shown(activity) instanceof CategoryFragment);
        RecyclerView categories = view(activity, R.id.recyclerCategory);
        RecyclerView videos = view(activity, R.id.recyclerView);
        // The strip starts with All ahead of the server's categories; only the first three video
        // titles are checked, so more rows may follow.
        assertEquals(List.of("All", "Love", "Party", "Full Screen"), rowTexts(categories, R.id.tvName));
        assertEquals(List.of("Sunrise", "Party night", "Wide view"), rowTexts(videos, R.id.tvTitle).subList(0, 3));

        // The screen swaps in a new adapter when the category's reply arrives, so keeping the old
        // one lets the wait tell loaded from still loading.
        RecyclerView.Adapter all = videos.getAdapter();
        tapRow(categories, 1, R.id.llCategory);
        waitUntil(() -> videos.getAdapter() != all);
        assertEquals(List.of("Sunrise"), rowTexts(videos, R.id.tvTitle));
    }

    @Test
    public void imageStatusShowsPhotosAndOpensThePager() throws Exception {
        // Position 2 lists image categories and photos.
        BottomMainActivity activity = openHomeCategory(2);
        RecyclerView categories = view(activity, R.id.recyclerCategory);
        RecyclerView photos = view(activity, R.id.recyclerView);
        assertEquals(List.of("Colours", "Shapes"), rowTexts(categories, R.id.tvName));
        assertEquals(List.of("Red", "Blue"), rowTexts(photos, R.id.tvTitle));

        // Opening the pager needs no server reply, so the check follows the tap at once; the pager
        // starts on the tapped photo, index 1.
        tapRow(photos, 1, R.id.cardView);
        assertTrue(shown(activity) instanceof DpDetailFragment);
        assertEquals(1, ((androidx.viewpager2.widget.ViewPager2) view(activity, R.id.viewPager2)).getCurrentItem());
    }

    @Test
    public void memesShowCategoriesAndPhotos() throws Exception {
        BottomMainActivity activity = openHomeCategory(3);
        RecyclerView categories = view(activity, R.id.recyclerCategory);
        RecyclerView memes = view(activity, R.id.recyclerView);
        assertEquals(List.of("Funny", "Office"), rowTexts(categories, R.id.tvName));
        assertEquals(List.of("Orange meme"), rowTexts(memes, R.id.tvTitle));
    }

    @Test
    public void signedInUserLikesAndUnlikesAGuestIsRefused() throws Exception {
        BottomMainActivity guestView = openHomeCategory(0);
        RecyclerView guestVideos = view(guestView, R.id.recyclerView);
        // A guest's tap on llShare is refused with the login toast, checked right after the tap.
        tapRow(guestVideos, 0, R.id.llShare);
        assertEquals("Login required for like or download.", ShadowToast.getTextOfLatestToast());

        UserInfo user = signIn("Liker", "liker@example.com");
        // The screen is opened again after signIn so that it starts with the saved session.
        BottomMainActivity activity = openHomeCategory(0);
        RecyclerView videos = view(activity, R.id.recyclerView);
        tapRow(videos, 0, R.id.llShare);
        // The like reaches the backend from another thread, so the test polls the backend's record
        // for this user and video 1.
        waitUntil(() -> backend.isLiked(user.getUserId(), "1"));

        // A third activity loads the list again, and the backend's count for video 1 now shows in
        // tvShare as 1.
        BottomMainActivity again = openHomeCategory(0);
        RecyclerView reloaded = view(again, R.id.recyclerView);
        assertEquals("1", rowTexts(reloaded, R.id.tvShare).get(0));
        tapRow(reloaded, 0, R.id.llShare);
        waitUntil(() -> !backend.isLiked(user.getUserId(), "1"));
    }

    /**
     * Plays the device's media store for the picker's answer: the picked document and, for video
     * 42 alone, its file.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; the upload test sets it to a
         * temporary file before registering the provider.
         */
        static String videoPath;

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Registered under the media authority, it answers both the media store's video table and
         * the picked document uri.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA});
                // Only id 42 finds a row, giving its file path; any other id gets an empty cursor,
                // leaving no path.
                if (args[0].equals("42")) {
                    cursor.addRow(new Object[]{args[0], videoPath});
                }
                return cursor;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{"document_id"});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void uploadPostsThePickedVideoWhichThenShowsInAll() throws Exception {
        // A four-byte temporary file is the video the provider reports for id 42.
        File clip = File.createTempFile("clip", ".mp4");
        Files.write(clip.toPath(), new byte[]{1, 2, 3, 4});
        MediaStoreProvider.videoPath = clip.getPath();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Granted before the screen opens, so the picker flow runs with the permission already
        // held.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn("Uploader", "uploader@example.com");

        BottomMainActivity activity = openTab(R.id.navigation_upload);
        // A video from outside the media store has no file path, and none is selected.
        tap(view(activity, R.id.btnUploadVideo));
        // The tap starts the picker for a result; feeding a result back to the activity delivers
        // the chosen uri to the upload screen.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/picked/document%3A7")));
        idle();
        assertEquals(View.GONE, view(activity, R.id.ivVideo).getVisibility());

        // The second pick, video:42, resolves to the temporary file, so the upload has a video to
        // send.
        tap(view(activity, R.id.btnUploadVideo));
        picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/picked/video%3A42")));
        idle();
        ((TextView) view(activity, R.id.edtTitle)).setText("My holiday");
        tap(view(activity, R.id.btnSubmit));
        // The reply arrives on another thread, so the test waits for the success toast.
        waitUntil(() -> "Video uploaded successfully".equals(ShadowToast.getTextOfLatestToast()));

        BottomMainActivity home = openHomeCategory(0);
        RecyclerView videos = view(home, R.id.recyclerView);
        assertTrue(rowTexts(videos, R.id.tvTitle).contains("My holiday"));
    }

    @Test
    public void uploadRefusesAnEmptyTitleAGuestAndNoVideo() throws Exception {
        // The submit checks come in a fixed order, title, then session, then picked video, each
        // refusing with its own toast.
        BottomMainActivity activity = openTab(R.id.navigation_upload);
        tap(view(activity, R.id.btnSubmit));
        assertEquals("Please enter the video title", ShadowToast.getTextOfLatestToast());
        ((TextView) view(activity, R.id.edtTitle)).setText("Title");
        idle();
        tap(view(activity, R.id.btnSubmit));
        assertEquals("Please login to upload video", ShadowToast.getTextOfLatestToast());

        signIn("No Video", "novideo@example.com");
        BottomMainActivity signedIn = openTab(R.id.navigation_upload);
        ((TextView) view(signedIn, R.id.edtTitle)).setText("Title");
        tap(view(signedIn, R.id.btnSubmit));
        assertEquals("Please select a video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logInFromProfileThenLogOut() throws Exception {
        // With no session the profile shows Guest, and the logout row starts LoginActivity
        // instead.
        BottomMainActivity activity = openTab(R.id.navigation_profile);
        assertEquals("Guest", ((TextView) view(activity, R.id.tvUserName)).getText().toString());
        tap(view(activity, R.id.rlLogOut));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // The login screen is built from the very intent the profile started.
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((TextView) loginActivity.findViewById(R.id.edtName)).setText("Asha");
        ((TextView) loginActivity.findViewById(R.id.edtEmail)).setText("asha@example.com");
        tap(loginActivity.findViewById(R.id.btnLogin));
        // LoginActivity finishes only when the reply brings user info, so this wait covers the
        // whole round trip.
        waitUntil(loginActivity::isFinishing);
        assertEquals(BottomMainActivity.class.getName(),
                shadowOf(loginActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SessionStore.isLoggedIn(loginActivity));

        BottomMainActivity signedIn = openTab(R.id.navigation_profile);
        assertEquals("Asha", ((TextView) view(signedIn, R.id.tvUserName)).getText().toString());
        assertEquals("Log Out", ((TextView) view(signedIn, R.id.tvLogout)).getText().toString());
        tap(view(signedIn, R.id.rlLogOut));
        assertFalse(SessionStore.isLoggedIn(signedIn));
        BottomNavigationView navView = signedIn.findViewById(R.id.nav_view);
        // Leaving the profile tab and coming back shows it anew, now with the cleared session.
        navView.setSelectedItemId(R.id.navigation_home);
        navView.setSelectedItemId(R.id.navigation_profile);
        idle();
        assertEquals("Guest", ((TextView) view(signedIn, R.id.tvUserName)).getText().toString());
    }

    @Test
    public void newTokenIsPostedToTheServer() throws Exception {
        // A fixed ANDROID_ID lets the backend's device-to-token map be checked under a known key.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The token post is asynchronous, so the test waits until the backend maps device-1 to the
        // new token.
        service.onNewToken("token-abc");
        waitUntil(() -> "token-abc".equals(backend.tokensByDevice().get("device-1")));

        // In a new process no screen has registered with the network manager yet, and the
        // server is down: the failed post is dropped.
        java.lang.reflect.Field manager = NetworkManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        // Binding port 0 and closing the socket yields a free port that nothing listens on, so the
        // post cannot connect.
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        System.setProperty("videostatus.base_url", "http://127.0.0.1:" + port + "/");
        AtomicBoolean finished = new AtomicBoolean();
        // The Volley queue reports each finished request, failed ones included, so the wait ends
        // once the lost post is done.
        ApplicationClass.getInstance().getRequestQueue().addRequestFinishedListener(request -> finished.set(true));
        try {
            service.onNewToken("token-lost");
            waitUntil(finished::get);
        } finally {
            // Restoring the base URL keeps later tests talking to the shared backend.
            System.setProperty("videostatus.base_url", backend.baseUrl());
        }
    }

    @Test
    public void profileRowsStartTheirIntents() throws Exception {
        BottomMainActivity activity = openTab(R.id.navigation_profile);
        String store = activity.getString(R.string.rate_us) + activity.getPackageName();
        tap(view(activity, R.id.rlRateUs));
        assertEquals(Uri.parse(store), shadowOf(activity).getNextStartedActivity().getData());
        tap(view(activity, R.id.rlShare));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text must contain the store link without its first eight characters.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(store.substring(8)));
        tap(view(activity, R.id.rlPrivacyPolicy));
        Intent policy = shadowOf(activity).getNextStartedActivity();
        PrivacyPolicy policyScreen = Robolectric.buildActivity(PrivacyPolicy.class, policy).setup().get();
        assertEquals(activity.getString(R.string.privacy_policy_text),
                ((TextView) policyScreen.findViewById(R.id.tvPrivacyPolicy)).getText().toString());
        // More apps opens the market_link string as a uri.
        tap(view(activity, R.id.rlMoreApps));
        assertEquals(Uri.parse(activity.getString(R.string.market_link)), shadowOf(activity).getNextStartedActivity().getData());
    }
}

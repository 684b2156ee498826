/*
 * Feeds MyFirebaseMessagingService hand-built data messages and checks the notifications that
 * follow. A video payload posts notification 1001, with the title in its text and a big picture. A
 * category payload posts notification 1000. Tapping either notification gives an intent that opens
 * BottomMainActivity on the category screen or on the playing video. A message without a data key
 * posts nothing, and all work tagged notif must end SUCCEEDED.
 */
package com.alvalix.videostatus;

import static com.alvalix.videostatus.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.alvalix.videostatus.firebase.MyFirebaseMessagingService;
import com.alvalix.videostatus.ui.MainCategoryFragment;
import com.alvalix.videostatus.ui.VideoPlayFragment;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Wraps one string extra in a Bundle; the tests put their JSON payload under the key data.
     */
    private static RemoteMessage message(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return new RemoteMessage(bundle);
    }

    /**
     * WorkManager runs the work on its own threads after the request's delay on the main clock.
     */
    private static Notification awaitNotification(ShadowNotificationManager notifications, int id)
            throws InterruptedException {
        // Up to 300 rounds: each advances the main clock by 50 ms and sleeps 20 ms, so at most 15
        // s of simulated time and about 6 s of real time pass. Returns null if no notification
        // with that id ever appears.
        for (int i = 0; i < 300 && notifications.getNotification(id) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return notifications.getNotification(id);
    }

    /**
     * Sends the notification's intent as a tap would; the app's one-shot intent is then spent.
     */
    private static Intent tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        // Robolectric records the activity that the sent PendingIntent starts on the application's
        // shadow instead of launching it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void dataMessagesPostNotificationsThatOpenTheApp() throws Exception {
        // Builds the media base URL by swapping the API path in the backend's base URL for
        // /media/; the JSON payloads and the final URI check both use it.
        String media = backend().baseUrl().replace("/AtoZ_admin/api/common_manage/", "/media/");
        Application app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's providers at start; this one initialises WorkManager.
        app.getContentResolver().acquireContentProviderClient("com.alvalix.videostatus.androidx-startup").close();
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

        // The payload names both the clip and its thumbnail. Text and picture are checked on
        // notification 1001 once it appears.
        service.onMessageReceived(message("data", "{\"cat_title\":\"Love\",\"video_title\":\"Sunrise\","
                + "\"video_url_path\":\"" + media + "clip_sunrise.mp4\",\"video_thumb_image_path\":\"" + media + "thumb_teal.png\"}"));
        Notification video = awaitNotification(notifications, 1001);
        assertEquals("Sunrise added.", video.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(video.extras.containsKey(Notification.EXTRA_PICTURE));

        // Both notifications stand untapped; each opens its own content.
        service.onMessageReceived(message("data", "{\"cat_id\":5,\"cat_title\":\"Birthday\",\"cat_image_path\":\"" + media + "cat_icon.png\"}"));
        Notification category = awaitNotification(notifications, 1000);
        assertEquals("New category added", category.extras.getString(Notification.EXTRA_TITLE));
        // The category notification is tapped first, although it was posted second; its intent
        // must still open MainCategoryFragment.
        BottomMainActivity home = Robolectric.buildActivity(BottomMainActivity.class, tap(category)).setup().get();
        idle();
        assertTrue(shown(home) instanceof MainCategoryFragment);
        BottomMainActivity player = Robolectric.buildActivity(BottomMainActivity.class, tap(video)).setup().get();
        idle();
        assertTrue(shown(player) instanceof VideoPlayFragment);
        assertEquals(media + "clip_sunrise.mp4", ((PlayerView) view(player, R.id.playerView)).getPlayer()
                .getCurrentMediaItem().playbackProperties.uri.toString());

        // Clearing every notification first lets size() == 0 prove that the message without data
        // posted nothing. The wait for 1001 therefore runs all its rounds.
        app.getSystemService(NotificationManager.class).cancelAll();
        service.onMessageReceived(message("title", "No data"));
        assertNull(awaitNotification(notifications, 1001));
        assertEquals(0, notifications.size());
        // Covers every work item with the notif tag, including those from the two earlier
        // messages. get() blocks until the list is ready.
        for (WorkInfo work : WorkManager.getInstance(app).getWorkInfosByTag("notif").get()) {
            assertEquals(WorkInfo.State.SUCCEEDED, work.getState());
        }
    }
}

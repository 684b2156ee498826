/*
 * Receives push messages and token refreshes from Firebase Cloud Messaging. A data payload is
 * turned into its string form and handed to a one-shot WorkManager job running MyWorker, which
 * builds the notification. A notification payload is only logged. A new registration token is
 * posted to the server through NetworkManager, but only when AppUtils reports a network
 * connection.
 */
package com.alvalix.videostatus.firebase;

import android.content.Context;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.alvalix.videostatus.config.ApiConstants;
import com.alvalix.videostatus.config.AppUtils;
import com.alvalix.videostatus.config.ApplicationClass;
import com.alvalix.videostatus.network2.NetworkManager;
import com.android.volley.Request;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.concurrent.TimeUnit;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Wraps the payload under the key notification_data, the same key MyWorker reads, and
     * schedules it to run after a 100 ms delay with the tag notif.
     */
    private void enqueueNotificationWork(String notificationData) {
        Data data = new Data.Builder().putString("notification_data", notificationData).build();
        OneTimeWorkRequest
                workRequest =
                new OneTimeWorkRequest.Builder(MyWorker.class)
                        .setInitialDelay(100L, TimeUnit.MILLISECONDS)
                        .addTag("notif")
                        .setInputData(data)
                        .build();
        WorkManager.getInstance().enqueue(workRequest).getState();
    }

    private void handleRefreshedToken(String token) {
        sendTokenToServer(ApplicationClass.getInstance().getApplicationContext(), token);
    }

    public void sendTokenToServer(Context context, String token) {
        if (AppUtils.getInstance().checkNetwork(context, true)) {
            // context.hashCode() is the listener id. NetworkManager only calls back a
            // NetworkCallback registered under that same hash, so the reply to the add_token
            // request reaches only a callback added for this context object.
            NetworkManager.getInstance().sendPostRequest(context.hashCode(), ApiConstants.getTokenAddUrl(), token, "add_token", Request.Priority.HIGH);
        }
    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AppUtils.getInstance().logEvent("MyFirebaseMsgService", "From: "+remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            AppUtils.getInstance().logEvent("MyFirebaseMsgService", "Message data payload: "+remoteMessage.getData());
            // The map's string form is what MyWorker receives and parses. The notification payload
            // below is not passed on.
            enqueueNotificationWork(remoteMessage.getData().toString());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            AppUtils.getInstance().logEvent("MyFirebaseMsgService", "Message Notification Body: "+remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        AppUtils.getInstance().logEvent("MyFirebaseMsgService", "Refreshed token received");
        handleRefreshedToken(token);
    }
}

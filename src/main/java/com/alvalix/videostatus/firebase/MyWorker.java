/*
 * Turns a push payload string, scheduled by the messaging service, into a system notification.
 * doWork reads the notification_data input, and parseNotificationData maps its nested data object
 * to a Category when cat_id is present, or to a Video otherwise. showNotification then posts a
 * notification whose tap opens BottomMainActivity with that model as an extra. Each kind uses one
 * fixed notification id, so a newer category or video notification replaces the earlier one of its
 * kind. The thumbnail is fetched synchronously on the worker thread before posting.
 */
package com.alvalix.videostatus.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.alvalix.videostatus.BottomMainActivity;
import com.alvalix.videostatus.R;
import com.alvalix.videostatus.config.AppUtils;
import com.alvalix.videostatus.config.ApplicationClass;
import com.alvalix.videostatus.models.Category;
import com.alvalix.videostatus.models.Video;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public class MyWorker extends Worker {

    /**
     * Set once in the constructor and read only by doWork.
     */
    WorkerParameters workerParams;

    public MyWorker(Context context, WorkerParameters params) {
        super(context, params);
        workerParams = params;
    }

    @Override
    public ListenableWorker.Result doWork() {
        Log.d("MyWorker", "Performing long running task in scheduled job");

        if (workerParams != null) {
            Object notificationObj = parseNotificationData(workerParams.getInputData().getString("notification_data"));
            // A payload that does not parse shows no notification.
            if (notificationObj != null) {
                showNotification(notificationObj);
            }
        }
        return ListenableWorker.Result.success();
    }

    private void showNotification(Object notificationObj) {
        // parseNotificationData only produces a Category or a Video, so any non-Category value
        // reaches the Video cast below.
        boolean isCategory = notificationObj instanceof Category;
        String title;
        String message;
        String imgUrl = null;
        Intent pIntent = new Intent(ApplicationClass.getInstance(), BottomMainActivity.class);
        if (isCategory) {
            Category category = (Category) notificationObj;
            message = category.getCategoryTitle() + " category added.";
            pIntent.setClass(ApplicationClass.getInstance(), BottomMainActivity.class);
            imgUrl = category.getCategoryImage();
            // Passed as a Serializable extra, which the model classes support by implementing
            // Serializable.
            pIntent.putExtra("notification_data", category);
            title = "New category added";
        } else {
            Video video = (Video) notificationObj;
            message = video.getVideoTitle() + " added.";
            imgUrl = video.getVideoThumbImagePath();
            pIntent.setClass(ApplicationClass.getInstance(), BottomMainActivity.class);
            pIntent.putExtra("notification_data", video);
            title = " Category updated.";
        }
        // If BottomMainActivity is already in the task, the activities above it are closed rather
        // than a new copy being stacked on top.
        pIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // One request code per notification id, so that a new notification of the same kind
        // replaces the extras of the earlier one. FLAG_ONE_SHOT means it can be sent only once.
        PendingIntent pending = PendingIntent.getActivity(ApplicationClass.getInstance(), isCategory ? 1000 : 1001, pIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String channelId = ApplicationClass.getInstance().getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder;
        notificationBuilder =
                new NotificationCompat.Builder(ApplicationClass.getInstance(), channelId);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pending);
        // On Lollipop and later, the small icon is a status-bar glyph tinted with the accent color
        // and a large icon is added, plus a big picture when the download works. Older versions
        // get the launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            notificationBuilder.setSmallIcon(R.drawable.ic_stat_pushbots_sicon);
            notificationBuilder.setColor(ApplicationClass.getInstance().getResources().getColor(R.color.acc_notification_accent_color));
            Bitmap bitmap = null;
            // Blocking download. A failure, such as a null or malformed imgUrl, is caught and
            // leaves bitmap null, so no big picture is shown.
            try (InputStream in = new URL(imgUrl).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            if (bitmap != null) {
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.bigPicture(bitmap);
                notificationBuilder.setStyle(bigPictureStyle);
            }
            Bitmap largeIcon = BitmapFactory.decodeResource(ApplicationClass.getInstance().getApplicationContext().getResources(), R.drawable.ic_large_notification);
            notificationBuilder.setLargeIcon(largeIcon);
        } else
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        NotificationManager notificationManager = (NotificationManager) ApplicationClass.getInstance().getSystemService(
                Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android 8. Creating one again with an existing id keeps the
        // user's settings, so this can run on every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // Ids 1000 and 1001 match the request codes above, so a second category notification
        // replaces the first rather than stacking.
        notificationManager.notify(isCategory ? 1000 : 1001, notificationBuilder.build());
    }

    /**
     * Expects JSON with a nested data object. For example,
     * {"data":{"cat_id":5,"cat_title":"Sad","cat_image_path":"a.jpg"}} yields a Category with id 5
     * and image a.jpg. Without cat_id, data must carry cat_title, video_title, video_url_path and
     * video_thumb_image_path to yield a Video. Returns null when data is absent. A missing key or
     * non-JSON input throws inside the try, is logged, and also gives null.
     */
    public Object parseNotificationData(String notificationData) {
        try {
            JSONObject jsonObject = new JSONObject(notificationData);
            if (jsonObject.has("data")) {
                JSONObject jsonObj = jsonObject.getJSONObject("data");
                if (jsonObj.has("cat_id")) {
                    // getInt also accepts a numeric string such as "5".
                    int categoryId = jsonObj.getInt("cat_id");
                    String categoryTitle = jsonObj.getString("cat_title");
                    String categoryImagePath = jsonObj.getString("cat_image_path");
                    Category category = new Category();
                    category.setCategoryId(categoryId);
                    category.setCategoryImage(categoryImagePath);
                    category.setCategoryTitle(categoryTitle);
                    return category;
                } else {
                    String categoryTitle = jsonObj.getString("cat_title");
                    String videoTitle = jsonObj.getString("video_title");
                    String videoUrlPath = jsonObj.getString("video_url_path");
                    String videoImagePath = jsonObj.getString("video_thumb_image_path");
                    Video video = new Video();
                    video.setCategoryTitle(categoryTitle);
                    video.setVideoTitle(videoTitle);
                    video.setVideoUrlPath(videoUrlPath);
                    video.setVideoThumbImagePath(videoImagePath);
                    return video;
                }
            }
        } catch (Exception e) {
            AppUtils.getInstance().logError(e);
        }
        return null;
    }
}

/*
 * Lazily created app-wide helper that holds the application context, screen size, typeface, one
 * progress dialog and some list-selection indices. It resolves per-media-type folders on external
 * storage, then saves, checks for and shares files in them. It also turns HTTP status codes into
 * toasts, checks connectivity and builds navigation animations. init must run before any method
 * that reads the context, and ApplicationClass.onCreate does this.
 */
package com.alvalix.videostatus.config;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.navigation.NavOptions;

import com.alvalix.videostatus.R;
import com.alvalix.videostatus.models.DisplayPicture;
import com.alvalix.videostatus.models.Video;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import java.io.File;
import java.io.FileOutputStream;

public class AppUtils {


    /**
     * Set only by init; getStatusFolder, saveFile, getHashMainKey, getAndroidId, shareMedia and
     * showToast(String) all read it, so none of them work before init has run.
     */
    private Context context = null;
    private Typeface typeface = null;
    private int screenWidth, screenHeight;
    private static AppUtils instance;
    private ProgressDialog progressDialog;
    /**
     * Plain selection state kept for callers; shareMedia reads selectedPosition (0 titles a shared
     * path "Video", anything else "Photo"), and resetState zeroes only the two positions.
     */
    private int previousPosition = 0, selectedPosition = 0, previousIndex = 0, selectedIndex = 0;

    private AppUtils() {
    }


    /**
     * Not synchronized: the instance is created on first call, and every later call returns the
     * same object.
     */
    public static AppUtils getInstance() {
        if (instance == null)
            instance = new AppUtils();
        return instance;
    }

    private static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static boolean isExternalStorageReadOnly() {
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
    }


    // 1: videos, 2: DPs, 3: memes, 4: WhatsApp statuses
    public File getStatusFolder(int mediaType) {
        // Types 1 to 3 resolve to <external root>/<app_name>/<type folder string>, and type 4
        // delegates to getWhatsAppStatusFolder.
        String filePath = Environment.getExternalStorageDirectory().toString();
        File screenFile = null;
        if (mediaType == 1)
            screenFile = new File(filePath + File.separator + context.getResources().getString(R.string.app_name) + File.separator + context.getResources().getString(R.string.video_Status));
        else if (mediaType == 2)
            screenFile = new File(filePath + File.separator + context.getResources().getString(R.string.app_name) + File.separator + context.getResources().getString(R.string.dp_Status));
        else if (mediaType == 3)
            screenFile = new File(filePath + File.separator + context.getResources().getString(R.string.app_name) + File.separator + context.getResources().getString(R.string.meme_Status));
        else if (mediaType == 4)
            screenFile = getWhatsAppStatusFolder();


        // Creates the folder and any missing parents; the mkdirs result is ignored, so callers get
        // the File even if creation did not succeed.
        if (!screenFile.exists())
            screenFile.mkdirs();

        return screenFile;
    }

    /**
     * Only the folder is created as a side effect; the returned file is not. For example ("a.mp4",
     * 1) gives <external root>/<app_name>/<video folder>/a.mp4.
     */
    public File getStatusFile(String fileName, int type) {
        File statusFolder = getStatusFolder(type);
        return new File(statusFolder, fileName);
    }

    public String getHashMainKey() {
        return context.getString(R.string.hash_main_key);
    }

    /**
     * Shows one toast for a request failure; the network checks here pass showToast=false so the
     * connectivity message does not appear twice.
     */
    public void showErrorForCode(int statusCode, Activity activity) {
        String msg;
        switch (statusCode) {
            case 0:
                // Code 0 and any unlisted code share this split: offline shows the internet
                // message, otherwise a generic error.
                if (!checkNetwork(activity, false)) {
                    msg = context.getResources().getString(R.string.internetmsg);
                } else {
                    msg = context.getResources().getString(R.string.something_went_wrong);
                }
                break;
            case 404:
                msg = activity.getResources().getString(R.string.not_found);
                break;
            case 500:
                msg = activity.getResources().getString(R.string.internal_server_error);
                break;
            case 400:
                msg = context.getResources().getString(R.string.invalid_request);
                break;
            case 401:
                msg = activity.getResources().getString(R.string.token_has_expired);
                break;
            case 403:
                msg = activity.getResources().getString(R.string.not_authorized);
                break;
            default:
                if (!checkNetwork(activity, false)) {
                    msg = context.getResources().getString(R.string.internetmsg);
                } else {
                    msg = activity.getResources().getString(R.string.unknown_error);
                }
                break;
        }

        // The single-argument showToast skips null, blank or "null" text, so an empty resource
        // string shows nothing.
        showToast(msg);
    }

    /**
     * Shares the local copy of a media item through a chooser; mediaData may be a path String, a
     * DisplayPicture or a Video, and any other type leaves path null so nothing happens.
     */
    public void shareMedia(Activity activity, Object mediaData, int mediaType, int albumId) {
        try {
            String path = null, title = null, newName = null;
            if (mediaData instanceof String) {
                path = (String) mediaData;
                title = getSelectedPosition() == 0 ? "Video" : "Photo";
            } else if (mediaData instanceof DisplayPicture) {
                path = ((DisplayPicture) mediaData).getPhotoPath();
                title = ((DisplayPicture) mediaData).getPhotoName();
                // The local name is the category id joined to the last URL segment, e.g. category
                // 7 and ".../pic.jpg" give "7_pic.jpg".
                newName = ((DisplayPicture) mediaData).getDpCategoryId() + "_" + path.substring(path.lastIndexOf('/') + 1);
            } else if (mediaData instanceof Video) {
                path = ((Video) mediaData).getVideoUrlPath();
                title = ((Video) mediaData).getVideoTitle();
                newName = ((Video) mediaData).getCategoryId() + "_" + path.substring(path.lastIndexOf('/') + 1);
            }

            if (path != null) {
                // A plain path keeps only its last segment, e.g. "/x/y/clip.mp4" becomes
                // "clip.mp4"; model objects use the prefixed name built above.
                path = mediaData instanceof String ? path.substring(path.lastIndexOf('/') + 1) : newName;
                File cachePhoto = getStatusFile(path, mediaType);
                // getUriForFile throws IllegalArgumentException when the file lies outside the
                // paths configured for this authority, and the catch below absorbs it.
                Uri uri = FileProvider.getUriForFile(context, "com.alvalix.videostatus.provider", cachePhoto);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // Only media type 1 is sent as video; types 2, 3 and 4 are all labelled as images.
                shareIntent.setType(mediaType == 1 ? "video/*" : "image/*");
                activity.startActivity(Intent.createChooser(shareIntent, activity.getResources().getString(R.string.send_to)));

            }
        } catch (Exception e) {
            // Any failure here, including a missing file provider path, ends in logError and no
            // chooser is shown.
            getInstance().logError(e);
        }
    }

    /**
     * Package-private and called once from ApplicationClass.onCreate with the application context;
     * the screen size is captured in pixels at that moment and is not refreshed later.
     */
    void init(Context context) {
        this.context = context;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/font.ttf");
    }

    /**
     * Each call replaces the stored dialog, so dismissProgress can close only the most recent one;
     * pair every call with a dismissProgress.
     */
    public final void showProgress(Context context, String message) {

        progressDialog = new ProgressDialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage(message);
        // With cancel disabled, the back button cannot close the dialog, so only dismissProgress
        // hides it.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    public final void applyRetryPolicy(Request request) {
        // 100000 ms initial timeout, one retry and a backoff multiplier of 1.0, so the retry keeps
        // the same timeout: up to about 200 seconds per request.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0f));
    }

    public void logError(Exception e) {
    }

    public void logEvent(String eventName, String eventValue) {
    }


    /**
     * Writes bytes to <external root>/<app_name>/<type folder> for types 1 to 3, the same layout
     * getStatusFolder uses. FileOutputStream truncates, so an existing file with that name is
     * overwritten.
     */
    public void saveFile(byte[] data, String filename, int mediaType) {

        String filePath = Environment.getExternalStorageDirectory().toString();
        File screenFile = null;
        if (mediaType == 1)
            screenFile = new File(filePath + File.separator + context.getResources().getString(R.string.app_name) + File.separator + context.getResources().getString(R.string.video_Status));
        else if (mediaType == 2)
            screenFile = new File(filePath + File.separator + context.getResources().getString(R.string.app_name) + File.separator + context.getResources().getString(R.string.dp_Status));
        else if (mediaType == 3)
            screenFile = new File(filePath + File.separator + context.getResources().getString(R.string.app_name) + File.separator + context.getResources().getString(R.string.meme_Status));

        screenFile.mkdirs();

        File formFile = new File(screenFile, filename);

        // try-with-resources closes the stream even if write fails; errors go to logError and the
        // caller is not told.
        try (FileOutputStream fileOutputStream = new FileOutputStream(formFile)) {

            fileOutputStream.write(data);
            fileOutputStream.flush();
        } catch (Exception e) {
            AppUtils.getInstance().logError(e);
        }

    }


    /**
     * Connected means an active network exists that is both connected and available; with
     * showToast true, the failure toast uses the passed context.
     */
    public boolean checkNetwork(Context activity, boolean showToast) {

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        boolean isConnected = activeNetwork != null && (activeNetwork.isConnected() && activeNetwork.isAvailable());

        if (!isConnected && showToast)
            showToast(activity, activity.getString(R.string.internet_error));

        return isConnected;

    }

    public boolean isNullOrEmpty(String txt) {
        // The literal text "null" counts as empty after trimming, e.g. " null " and "  " give
        // true, "nullx" gives false.
        return txt == null || txt.trim().equals("null") || txt.trim().isEmpty();
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Unlike showToast(String), this shows the message even when it is empty, using the caller's
     * context.
     */
    public void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

    }

    public void showToast(String msg) {
        if (!isNullOrEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns false only when storage is neither mounted nor mounted read-only; otherwise the
     * folder is resolved, created if needed, and the file checked.
     */
    public boolean fileExists(String name, int type) {
        if (!isExternalStorageMounted() && !isExternalStorageReadOnly())
            return false;

        File folder = getStatusFolder(type);
        File file = new File(folder, name);
        return file.exists();
    }

    public String getAndroidId() {

        // Reads the Settings.Secure.ANDROID_ID value through the stored application context.
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setPreviousPosition(int previousPosition) {
        this.previousPosition = previousPosition;
    }

    public NavOptions getAnimationOptions() {
        // Forward navigation slides in from the right and out to the left, and popping reverses
        // both directions.
        return new NavOptions.Builder().setEnterAnim(R.anim.slid_in_right)
                .setExitAnim(R.anim.slid_out_left)
                .setPopEnterAnim(R.anim.slid_in_left)
                .setPopExitAnim(R.anim.slid_out_right).build();

    }

    public void setPreviousIndex(int idx) {
        previousIndex = idx;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getPreviousPosition() {
        return previousPosition;
    }

    public int getPreviousIndex() {
        return previousIndex;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public File getWhatsAppStatusFolder() {
        String filePath = Environment.getExternalStorageDirectory().toString();
        // A fixed hidden statuses folder under the external storage root; it is created if absent,
        // like the other status folders.
        File screenFile = new File(filePath + File.separator + "WhatsApp/Media/.Statuses");
        if (!screenFile.exists()) {
            screenFile.mkdirs();
        }
        return screenFile;
    }

    public void dismissProgress() {
        // Does nothing when no dialog was ever created or the latest one is already closed.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
    public void resetState() {
        // The indices keep their values; only the positions go back to 0.
        previousPosition = 0;
        selectedPosition = 0;
    }

}

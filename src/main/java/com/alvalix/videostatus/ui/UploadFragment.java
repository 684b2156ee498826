/*
 * Lets a signed-in user pick a video from the device and upload it with a title as a multipart
 * request. Tapping the upload button checks storage permission, which leads either to the
 * permission flow or straight to a system chooser. The chooser's result is turned into a file
 * path, kept in selectedVideoPath and shown as a thumbnail. Tapping submit checks the title, the
 * session and that path, then sends the file, user id and title, and clears the selection when the
 * first response item reports success. Request code 99 marks the chooser result and 100 the
 * permission request; onActivityResult handles both.
 */
package com.alvalix.videostatus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvalix.videostatus.network.ApiClient;
import com.alvalix.videostatus.network.StatusResponse;
import com.alvalix.videostatus.config.AppUtils;
import com.alvalix.videostatus.config.ApplicationClass;
import com.alvalix.videostatus.user.UserInfo;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadFragment extends Fragment {


    /**
     * Filled by ButterKnife.bind in onCreateView through the generated binding, so none of these
     * views may be touched before the view exists.
     */
    @BindView(com.alvalix.videostatus.R.id.ivVideo)
    AppCompatImageView ivVideo;
    @BindView(com.alvalix.videostatus.R.id.tvVideo)
    AppCompatTextView tvVideo;
    @BindView(com.alvalix.videostatus.R.id.edtTitle)
    AppCompatEditText edtTitle;
    @BindView(com.alvalix.videostatus.R.id.btnUploadVideo)
    AppCompatButton btnUploadVideo;
    @BindView(com.alvalix.videostatus.R.id.btnSubmit)
    AppCompatButton btnSubmit;
    /**
     * Built once in onCreate; the placeholder, error and fallback all show the same drawable.
     */
    private com.bumptech.glide.request.RequestOptions glideRequestOptions;
    private Context context;
    private Activity activity;
    private AppUtils appHelper;
    private UserInfo userSession;
    /**
     * Absolute path of the chosen video, or null when none is chosen or the lookup found none; it
     * decides which preview state shows and whether submit goes ahead.
     */
    private String selectedVideoPath;
    private boolean openedSettings;
    /**
     * Private preferences that remember, keyed by permission name, whether that permission has
     * been asked for before.
     */
    private SharedPreferences permissionPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.alvalix.videostatus.R.layout.fragment_upload, container, false);
        // Binding must happen here, before onViewCreated and any click, since later methods read
        // the bound views.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Resolves a picked Uri to a file path with two queries. The first row of the picked Uri gives
     * an id, which is then looked up among external videos to read the DATA column. Each read
     * moves to the first row, so the first query must return at least one row.
     */
    public String getVideoPath(Uri uri) {
        String[] column = {MediaStore.Video.Media.DATA};
        // where id is equal to
        String sel = MediaStore.Video.Media._ID + " = ? ";
        // No projection is given, so column 0 below is whatever column the provider lists first.
        Cursor cursor = activity.getContentResolver().query(uri,
                null, null, null, null);
        cursor.moveToFirst();
        // The first column holds "type:id"; keep the part after the colon
        String docId = cursor.getString(0);
        // For a value such as "video:42", lastIndexOf gives 5 and the result is "42"; with no
        // colon, lastIndexOf gives -1 and the whole string is kept.
        docId = docId.substring(docId.lastIndexOf(":") + 1);
        cursor.close();
        // The selection binds docId to the ? placeholder, so only the row whose _ID equals it
        // matches.
        cursor = activity.getContentResolver().
                query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, sel, new String[]{docId}, null);
        // A video that is not among external videos has no path, and no video is selected.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        int columnIndex = cursor.getColumnIndex(column[0]);
        String videoPath = cursor.getString(columnIndex);
        cursor.close();
        return videoPath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Masking keeps only the low 16 bits, so a code carrying extra high bits still matches;
        // for example 0x10063 becomes 0x63, which is 99.
        switch (requestCode & 0xffff) {
            // 99 is the chooser opened by openVideoPicker.
            case 99:
                if (intent != null && intent.getData() != null) {
                    // getVideoPath may return null, in which case updateVideoPreview shows the
                    // empty state again.
                    selectedVideoPath = getVideoPath(intent.getData());
                    updateVideoPreview();
                } else {
                    appHelper.showToast("no video selected");
                }

                break;
            // 100 is reached from onRequestPermissionsResult after a grant, and opens the chooser.
            case 100:
                openVideoPicker();
                break;

        }
    }

    /**
     * The system answers a permission request here: a grant goes on to the request-code handler
     * above, which was written for it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, which fits the single permission requested; an empty
        // array, as from an interrupted request, or a denial does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onActivityResult(requestCode, Activity.RESULT_OK, null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, so the bound views exist; the session is read again each time
        // the view is created.
        loadUserSession(view);
        setupViews();
        setupListeners();
        super.onViewCreated(view, savedInstanceState);
    }

    public void loadUserSession(View view) {
        // A null session here makes uploadVideo ask the user to log in.
        userSession = ApplicationClass.getInstance().getUserData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity, context, appHelper and permissionPrefs are set here and read by every later
        // handler, so clicks and results rely on onCreate having run.
        activity = getActivity();
        context = getContext();
        appHelper = AppUtils.getInstance();
        glideRequestOptions = new com.bumptech.glide.request.RequestOptions()
                .placeholder(com.alvalix.videostatus.R.drawable.graphic)
                .error(com.alvalix.videostatus.R.drawable.graphic)
                .fallback(com.alvalix.videostatus.R.drawable.graphic);
        permissionPrefs = activity.getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
    }

    /**
     * No ids are given here; the generated binding attaches this method to the upload-video
     * button.
     */
    @OnClick
    public void onViewClicked(View view) {
        checkStoragePermission();
    }


    /**
     * With storage permission missing there are three outcomes: a rationale dialog whose Grant
     * asks again with code 100, a direct request on the first ask, or a dialog leading to this
     * app's settings screen. With permission held it opens the chooser. Any exception is printed
     * and swallowed.
     */
    public void checkStoragePermission() {
        try {
            if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    //Show an explanation to the user *asynchronously* -- don't block
                    //this thread waiting for the user's response! After the user
                    //sees the explanation, try again to request the permission.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle("Need Storage Permission");
                    alertDialogBuilder.setMessage("This app needs storage permission.");
                    alertDialogBuilder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            UploadFragment.this.requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                        }
                    });
                    alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertDialogBuilder.show();

                } else {
                    // The stored flag tells a first request apart from a later one with no
                    // rationale due, which is the state the platform reports once the user has
                    // blocked further prompts.
                    if (!permissionPrefs.getBoolean(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, false)) {
                        // No explanation needed, we can request the permission.
                        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                    } else {
                        // Asked before: send the user to the app settings
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                        alertDialogBuilder.setTitle("Need Storage Permission");
                        alertDialogBuilder.setMessage("This app needs storage permission.");
                        alertDialogBuilder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                openedSettings = true;
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                intent.setData(uri);
                                // Code 101 has no case in onActivityResult, so after returning
                                // from settings the user must tap upload again.
                                startActivityForResult(intent, 101);
                                Toast.makeText(context, "Go to Permissions to Grant Storage", Toast.LENGTH_LONG).show();
                            }
                        });
                        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        alertDialogBuilder.show();
                    }
                }
                // Marked as asked on every branch that lacks the permission, even when only a
                // dialog opened, so the next call with no rationale due goes to the settings
                // dialog.
                SharedPreferences.Editor editor = permissionPrefs.edit();
                editor.putBoolean(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
                editor.apply();
            } else {
                // Permission previously granted
                openVideoPicker();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void setupListeners() {
    }

    public void openVideoPicker() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select a Video "), 99);
    }

    public void setupViews() {
    }

    /**
     * Two display states keyed on selectedVideoPath: a Glide thumbnail loaded from the path, or
     * the placeholder text with the title cleared. The null branch also serves as the reset after
     * a successful upload.
     */
    public void updateVideoPreview() {
        if (selectedVideoPath != null) {
            ivVideo.setVisibility(View.VISIBLE);
            tvVideo.setVisibility(View.GONE);
            com.bumptech.glide.Glide.with(context).load(selectedVideoPath).apply(
                    glideRequestOptions.centerCrop())
                    .into(ivVideo);
        } else {
            edtTitle.setText("");
            ivVideo.setVisibility(View.GONE);
            tvVideo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Attached by the binding to the submit button. Checks run in order title, session, selected
     * video, and the first that fails shows its toast and stops.
     */
    @OnClick
    public void uploadVideo(View view) {
        // A title of only spaces counts as empty, while the title sent below is not trimmed.
        if (edtTitle.getText().toString().trim().isEmpty()) {
            appHelper.showToast("Please enter the video title");
            return;
        }
        if (userSession != null) {
            if (selectedVideoPath == null) {
                appHelper.showToast("Please select a video");
                return;
            }
            // The progress dialog opened here is closed in both Retrofit callbacks.
            appHelper.showProgress(context, context.getString(com.alvalix.videostatus.R.string.please_wait));
            MediaType mediaType = MediaType.parse("multipart/form-data");
            // The file goes under the form field video_url with the fixed file name video.mp4,
            // whatever the source format is.
            MultipartBody.Part videoPart = MultipartBody.Part.createFormData(
                    "video_url", "video.mp4", RequestBody.create(mediaType, new File(selectedVideoPath))
            );
            // Every part uses the multipart/form-data media type, the plain user id and title
            // fields included.
            RequestBody userId = RequestBody.create(mediaType, userSession.getUserId());
            RequestBody videoTitle = RequestBody.create(mediaType, edtTitle.getText().toString());
            // enqueue runs the call in the background, and Retrofit on Android delivers both
            // callbacks on the main thread, so the views can be updated in them.
            ApiClient.getApiService().uploadUserVideo(userId, videoTitle, videoPart).enqueue(new Callback<List<StatusResponse>>() {
                @Override
                public void onFailure(Call<List<StatusResponse>> call, Throwable t) {
                    // A network failure only closes the dialog and shows no message.
                    appHelper.dismissProgress();
                }

                @Override
                public void onResponse(Call<List<StatusResponse>> call, Response<List<StatusResponse>> response) {
                    appHelper.dismissProgress();
                    // The body is expected to hold at least two items: item 0 carries the success
                    // flag and item 1 the message to show.
                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().get(0) != null) {
                            StatusResponse statusResponse = response.body().get(0);
                            if (statusResponse.getStatus()) {
                                // Success clears the path, so updateVideoPreview returns to the
                                // empty state and blanks the title.
                                selectedVideoPath = null;
                                updateVideoPreview();
                            }
                        }
                        if (response.body().get(1) != null) {
                            StatusResponse statusResponse = response.body().get(1);
                            if (statusResponse.getMessage() != null)
                                appHelper.showToast(statusResponse.getMessage());
                        }
                    } else {
                        // A status code outside 200 to 299 or an empty body shows this toast.
                        appHelper.showToast("Upload cancelled");
                    }
                }
            });
        } else {
            appHelper.showToast("Please login to upload video");
        }
    }
}

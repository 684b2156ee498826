/*
 * Shows the user's saved status files in three categories, picked from a horizontal strip. Once
 * storage permission is granted, setupCategories builds the strip, marks the stored selection and
 * calls loadFiles. loadFiles lists the folder that AppUtils gives for the current categoryId into
 * savedFilePaths, and showSavedList then shows a vertical list or an empty-state message. Tapping
 * a strip entry switches categoryId and reloads. Tapping a listed file stores its index and
 * navigates to a detail screen with the whole path list. The selected and previous strip positions
 * live on the shared AppUtils instance, not in this fragment.
 */
package com.alvalix.videostatus.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvalix.videostatus.R;
import com.alvalix.videostatus.adapter.CategoryAdapter;
import com.alvalix.videostatus.adapter.VideoAdapter2;
import com.alvalix.videostatus.config.AppUtils;
import com.alvalix.videostatus.config.ApplicationClass;
import com.alvalix.videostatus.listeners.ItemActionListener;
import com.alvalix.videostatus.listeners.ItemClickListener;
import com.alvalix.videostatus.models.Category;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Both the category adapter and the file adapter take this fragment as their listener.
 */
public class DownloadedFragment extends Fragment implements ItemClickListener, ItemActionListener {

    /**
     * Holds the category strip; it is bound in onCreateView, so it is null before that.
     */
    @BindView(R.id.recyclerDownload)
    RecyclerView recyclerDownload;

    /**
     * Holds the list of saved files for the selected category.
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private Context context;
    /**
     * Set when the user is sent to this app's system settings page to grant storage by hand.
     */
    private boolean openedSettings;
    private NavController navController = null;
    private Activity activity;
    private AppUtils appConfig;
    /**
     * Each setupCategories call replaces this with a fresh three-item list, so indexes 0 to 2 hold
     * category ids 1 to 3.
     */
    private ArrayList<Category> statusItems = new ArrayList<>();
    private CategoryAdapter adapter;
    @BindView(R.id.tvNoData)
    AppCompatTextView tvNoData;
    /**
     * The same list object is cleared and refilled on each load, and it is the object put into the
     * navigation bundle.
     */
    private ArrayList<String> savedFilePaths = new ArrayList<>();
    /**
     * Category 1 is titled Video Status, 2 Image Status and 3 Memes; the id picks the folder, the
     * empty text, the header and the navigation target.
     */
    private int categoryId = 1;
    /**
     * Records whether the storage permission has been requested before.
     */
    private SharedPreferences prefs;

    public DownloadedFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_saved, container, false);
        // Fills the annotated view fields through the generated _ViewBinding class.
        ButterKnife.bind(this, root);
        // Makes the host activity rebuild its options menu for this screen.
        getActivity().invalidateOptionsMenu();
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the lower 16 bits carry the request code
        switch (requestCode & 0xffff) {
            // 100 is the storage request code from checkStoragePermission; 101, used when opening
            // settings, has no case, so returning from settings reloads nothing.
            case 100:
                setupCategories();
                break;
        }
    }

    /**
     * The system answers a permission request here: a grant goes on to the request-code handler
     * above, which was written for it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked because one permission is requested; a denial or an
        // empty array from a cancelled request does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onActivityResult(requestCode, Activity.RESULT_OK, null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Layout managers go on first because the permission check can build adapters and load
        // files at once when storage is already granted.
        setupRecyclerViews(view);
        initStoragePermission();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onItemStateChanged(Object item, int position, boolean forDownload, int mediaType) {
        appConfig.shareMedia(activity, item, mediaType, mediaType);
    }

    public void setupRecyclerViews(View root) {
        // Categories scroll sideways in a single row.
        recyclerDownload.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        if (ApplicationClass.getInstance().getUserData() != null)
            recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        else recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
    }

    @Override
    public void onItemClick(Object item, int position) {
        if (item instanceof Category) {
            categoryId = ((Category) item).getCategoryId();
            // The previous position holds the previously selected strip index. For example, with
            // index 0 selected, tapping index 2 sets previous 0 and selected 2, selects item 2
            // and clears item 0. Tapping the current item returns before any reload.
            appConfig.setPreviousPosition(appConfig.getSelectedPosition());
            appConfig.setSelectedPosition(position);
            if (appConfig.getSelectedPosition() == appConfig.getPreviousPosition()) return;
            // Both positions index statusItems directly, so each must lie in its 0 to 2 range.
            statusItems.get(appConfig.getSelectedPosition()).setSelected(true);
            statusItems.get(appConfig.getPreviousPosition()).setSelected(false);
            // The whole strip is redrawn because two entries changed.
            adapter.notifyDataSetChanged();
            loadFiles(position);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        context = getContext();
        appConfig = AppUtils.getInstance();
        // findNavController throws if the activity has no nav_host_fragment view yet.
        navController = Navigation.findNavController(activity, R.id.nav_host_fragment);
        // Every new instance starts on the first strip item, which matches the initial
        // categoryId of 1.
        appConfig.setSelectedPosition(0);
        appConfig.setPreviousPosition(0);
        prefs = activity.getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
    }

    @Override
    public void onItemUpdated(Object item, int position) {
        Bundle bundle;
        savePosition(position);
        // Category 1 opens the video player; every other id opens the photo pager.
        int navId = categoryId == 1 ? R.id.navigation_videoplay : R.id.navigation_dpdetailpage;
        bundle = new Bundle();
        // The detail screen gets every path plus the tapped index, so it can page through the
        // whole category.
        bundle.putStringArrayList("FILE_SAVED_LIST", savedFilePaths);
        bundle.putInt("cat_position", categoryId);
        bundle.putInt("position", position);
        navController.navigate(navId, bundle, appConfig.getAnimationOptions());
    }

    public void loadFiles(int position) {
        try {
            // listFiles() returns null for a missing folder, which shows as an empty list.
            File statusFolder = appConfig.getStatusFolder(categoryId);
            // An empty folder takes the same branch as a missing one.
            if (statusFolder.listFiles() != null && statusFolder.listFiles().length > 0) {
                savedFilePaths.clear();
                // Paths keep the order listFiles returns, which the File API does not define.
                for (File file : Arrays.asList(statusFolder.listFiles())) {
                    savedFilePaths.add(file.getAbsolutePath());
                    // For videos this marks strip entry 0 as selected, once per file, without
                    // notifying the adapter.
                    if (categoryId == 1) statusItems.get(0).setSelected(true);
                }
            } else savedFilePaths.clear();
            // Runs in both branches so the list or the empty text matches the latest load.
            showSavedList();
        } catch (Exception e) {
            // A failure is only logged, and showSavedList is skipped, so the views are not
            // updated.
            AppUtils.getInstance().logError(e);
        }
    }

    public void savePosition(int position) {
        // This preferences file is named after the app name string and is separate from the
        // permission file.
        SharedPreferences sharedPreferences = context.getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor myEdit = sharedPreferences.edit();
        myEdit.putInt("position", position);
        // apply() updates memory at once and writes to disk in the background.
        myEdit.apply();
    }

    public void showEmptyMessage() {
        tvNoData.setVisibility(View.VISIBLE);
        // Ids other than 1 to 3 leave whatever text the view already had.
        if (categoryId == 1) tvNoData.setText("No videos found");
        else if (categoryId == 2) tvNoData.setText("No Dp status found");
        else if (categoryId == 3) tvNoData.setText("No Memes found");
    }

    public void checkStoragePermission() {
        try {
            // When the permission is missing there are three paths: a rationale dialog, a direct
            // request on the first attempt, or a dialog that leads to system settings.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // shouldShowRequestPermissionRationale is true after an earlier denial where the
                // user did not choose not to be asked again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setTitle("Need Storage Permission");
                    alertDialog.setMessage("This app needs storage permission.");
                    alertDialog.setPositiveButton("Grant", (dialog, which) -> {
                        dialog.cancel();
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                    });
                    alertDialog.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
                    alertDialog.show();

                } else if (!prefs.getBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, false)) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setTitle("Need Storage Permission");
                    alertDialog.setMessage("This app needs storage permission.");
                    alertDialog.setPositiveButton("Grant", (dialog, which) -> {
                        dialog.cancel();
                        openedSettings = true;
                        // Opens this app's details page in system settings, where the permission
                        // can be switched on by hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, 101);
                        Toast.makeText(context, "Go to Permissions to Grant Storage", Toast.LENGTH_LONG).show();
                    });
                    alertDialog.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
                    alertDialog.show();
                }
                // The flag is stored after any of the three paths, so every later check that sees
                // no rationale goes to the settings dialog.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
                editor.apply();
            } else {
                // Storage is already granted, so the strip is built and the files load straight
                // away.
                setupCategories();
            }
        } catch (Exception e) {
            // Errors are only printed, and the screen is then left without categories.
            e.printStackTrace();
        }
    }

    public void setupCategories() {
        // A fresh list drops earlier selection flags; the selected entry comes from AppUtils
        // instead.
        statusItems = new ArrayList<>();

        Category item = new Category();
        item.setCategoryId(1);
        item.setCategoryTitle("Video Status");
        statusItems.add(item);

        item = new Category();
        item.setCategoryId(2);
        item.setCategoryTitle("Image Status");
        statusItems.add(item);

        item = new Category();
        item.setCategoryId(3);
        item.setCategoryTitle("Memes");
        statusItems.add(item);

        // All three flags are cleared first so that only the stored selection ends up marked.
        statusItems.get(0).setSelected(false);
        statusItems.get(1).setSelected(false);
        statusItems.get(2).setSelected(false);
        // getSelectedPosition() must be 0–2 here, or get() throws.
        statusItems.get(appConfig.getSelectedPosition()).setSelected(true);

        setupAdapter();
        // loadFiles ignores its argument and reads categoryId instead.
        loadFiles(appConfig.getSelectedPosition());
    }

    public void setupAdapter() {
        // onItemClick indexes the same statusItems list that this adapter is built on.
        adapter = new CategoryAdapter(context, statusItems);
        adapter.setListener(DownloadedFragment.this);
        recyclerDownload.setAdapter(adapter);
    }

    public void showSavedList() {
        // A new VideoAdapter2 is built on every load instead of updating the old one.
        if (savedFilePaths.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            String headerTitle = "Saved";
            // For example, categoryId 2 gives the header "Saved Photo", and any id other than 1 or
            // 2 gives "Saved Meme".
            if (categoryId == 1) headerTitle += " Video";
            else if (categoryId == 2) headerTitle += " Photo";
            else headerTitle += " Meme";

            VideoAdapter2 adapter = new VideoAdapter2(context, savedFilePaths, headerTitle, categoryId, false);
            adapter.setListener(DownloadedFragment.this);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            tvNoData.setVisibility(View.GONE);
        } else {
            // Hiding the list matters when switching from a category with files to an empty one.
            recyclerView.setVisibility(View.GONE);
            showEmptyMessage();
        }
    }

    public void initStoragePermission() {
        checkStoragePermission();
    }

}

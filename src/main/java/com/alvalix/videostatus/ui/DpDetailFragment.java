/*
 * Pages through display pictures in a ViewPager2 and lets the user download or share the one in
 * view. loadArguments reads one of three bundle shapes: a single notification picture, a list of
 * saved file paths, or an item list, and sets the starting page. The page callback and
 * updateCurrentItem keep mediaItem in step with the visible page, wrapping plain path strings in a
 * DisplayPicture. onMenuAction handles the download and share item ids. Downloads go through the
 * shared NetworkManager, whose results come back to onResponse or the error callbacks. A SHARE
 * result goes on to shareItem.
 */
package com.alvalix.videostatus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvalix.videostatus.BottomMainActivity;
import com.alvalix.videostatus.R;
import com.alvalix.videostatus.adapter.VideoAdapter;
import com.alvalix.videostatus.config.AppUtils;
import com.alvalix.videostatus.models.DisplayPicture;
import com.alvalix.videostatus.network2.NetworkCallback;
import com.alvalix.videostatus.network2.NetworkManager;

import com.android.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;

public class DpDetailFragment extends Fragment implements NetworkCallback {
    @BindView(R.id.viewPager2)
    ViewPager2 viewPager2;
    private Activity activity;
    private Context context;
    private DisplayPicture mediaItem;
    private AppUtils appConfig;
    /**
     * Holds either a DisplayPicture or a String path, depending on the bundle shape.
     */
    private Object currentItem;
    /**
     * Prefixed to downloaded file names, so the same picture from different categories is stored
     * under different names.
     */
    private int categoryId = 1;
    private ArrayList<Object> items = new ArrayList<>();
    private int itemPosition;
    private NetworkManager downloader = null;
    /**
     * Passed to fileExists in isAlreadyDownloaded, and 2 when the bundle gives no value.
     */
    int itemType = 2;

    public DpDetailFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dp_pager_fragment, container, false);
        ButterKnife.bind(this, root);
        // The downloader was fetched in onCreate, which runs before this method.
        initDownloader();
        // Must come after bind, because it sets up viewPager2.
        loadArguments();
        return root;
    }

    @Override
    public void onError(Exception e) {
        // Hides the host's progress indicator however the download ends.
        if (activity instanceof BottomMainActivity) {
            ((BottomMainActivity) activity).setProgressVisible(false);
        }
        appConfig.showToast(activity, getString(R.string.download_failed));
    }

    @Override
    public void onVolleyError(String requestType, VolleyError e, int code) {
        if (activity instanceof BottomMainActivity) {
            ((BottomMainActivity) activity).setProgressVisible(false);
        }
        appConfig.showToast(activity, getString(R.string.download_failed));
    }

    @Override
    public void onResponse(String requestType, Object value) {
        try {
            if (activity instanceof BottomMainActivity) {
                ((BottomMainActivity) activity).setProgressVisible(false);
            }
            // DOWNLOAD only reports the result; SHARE goes on to shareItem, which checks the disk
            // again and opens the share chooser if the file is there.
            if (requestType.equals("DOWNLOAD")) {
                appConfig.showToast(activity, getString(R.string.download_completed));
                activity.invalidateOptionsMenu();
            } else if (requestType.equals("SHARE")) {
                appConfig.showToast(activity, getString(R.string.download_completed));
                shareItem();
                activity.invalidateOptionsMenu();
            }
        } catch (Exception e) {
            AppUtils.getInstance().logError(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        activity = getActivity();
        appConfig = AppUtils.getInstance();
        downloader = NetworkManager.getInstance();
        Navigation.findNavController(activity, R.id.nav_host_fragment);
        // Lets this fragment take part in the options menu.
        setHasOptionsMenu(true);
    }

    public void onMenuAction(int itemId) {
        if (itemId == R.id.action_download) {
            if (activity instanceof BottomMainActivity) {
                ((BottomMainActivity) activity).setProgressVisible(true);
            }
            String imagePath = mediaItem.getPhotoPath();
            // For example, category 3 and a path ending in /pic.jpg give 3_pic.jpg.
            String fileName = categoryId + "_" + imagePath.substring(imagePath.lastIndexOf('/') + 1);

            if (appConfig.fileExists(fileName, 2)) {
                appConfig.showToast(context, String.format("Photo %s", getString(R.string.already_downloaded)));
                ((BottomMainActivity) activity).setProgressVisible(false);
            } else downloader.downloadFile(this.hashCode(), imagePath, "DOWNLOAD", categoryId, 2);
        } else if (itemId == R.id.action_share) {
            shareItem();
        }
    }

    public boolean isAlreadyDownloaded() {
        String url = null;
        if (mediaItem != null) url = mediaItem.getPhotoPath();
        String fileName;
        // Saved paths keep their names on disk, while feed items carry the category prefix that
        // onMenuAction downloads them under.
        if (items.get(viewPager2.getCurrentItem()) instanceof String) {
            fileName = url.substring(url.lastIndexOf('/') + 1);
        } else {
            fileName = categoryId + "_" + url.substring(url.lastIndexOf('/') + 1);
        }
        return appConfig.fileExists(fileName, itemType);
    }

    public void loadArguments() {
        Bundle bundle = getArguments();
        // The notification shape holds a single picture on page 0, with its type and category
        // taken from the bundle.
        if (bundle.getSerializable("notification_data") != null) {
            itemPosition = 0;
            itemType = bundle.getInt("MAIN_CAT_ID", 2);
            mediaItem = (DisplayPicture) bundle.getSerializable("notification_data");
            items.add(mediaItem);
            currentItem = mediaItem;
            categoryId = bundle.getInt("cat_position", 0);
        } else if (bundle.getStringArrayList("FILE_SAVED_LIST") != null) {
            items = (ArrayList<Object>) bundle.getSerializable("FILE_SAVED_LIST");
            itemPosition = bundle.getInt("position", 0);
            itemType = bundle.getInt("itemType", 2);
            // get throws if the position lies outside the list.
            currentItem = items.get(itemPosition);
        } else {
            items = (ArrayList<Object>) bundle.getSerializable("ITEM_LIST");
            itemPosition = bundle.getInt("position", 0);
            itemType = bundle.getInt("itemType", 2);
            currentItem = items.get(itemPosition);
            categoryId = bundle.getInt("cat_position", 0);
        }
        // Sets mediaItem from the start item before the menu is invalidated below.
        updateCurrentItem();
        if (items != null && items.size() > 0) {
            VideoAdapter pagerAdapter = new VideoAdapter(context, items, 2);
            viewPager2.setAdapter(pagerAdapter);
        }
        if (activity instanceof BottomMainActivity) {
            activity.invalidateOptionsMenu();
        }

        // Page 0 is already the pager's default, so only other positions need moving.
        if (itemPosition != 0) {
            viewPager2.setCurrentItem(itemPosition);
        }

        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps currentItem, and through it mediaItem, equal to the visible page.
                currentItem = items.get(position);
                updateCurrentItem();
                activity.invalidateOptionsMenu();
            }
        });
    }

    public void initDownloader() {
        downloader.addListener(this, context);
    }

    /**
     * A string is a local file path from the saved list; it becomes a DisplayPicture titled "Saved
     * Photo", so download and share handle both shapes alike.
     */
    public void updateCurrentItem() {
        if (currentItem instanceof DisplayPicture) {
            mediaItem = (DisplayPicture) currentItem;
        } else {
            mediaItem = new DisplayPicture();
            mediaItem.setPhotoPath((String) currentItem);
            mediaItem.setPhotoName("Saved Photo");
        }
    }

    public void shareItem() {
        try {
            if (mediaItem != null) {
                String title = mediaItem.getPhotoName();
                String url = mediaItem.getPhotoPath();
                String fileName;
                // The current page's item decides how the file name is built, just as in
                // isAlreadyDownloaded.
                Object item = items.get(viewPager2.getCurrentItem());
                if (item instanceof String) {
                    fileName = url.substring(url.lastIndexOf('/') + 1);
                } else {
                    fileName = categoryId + "_" + url.substring(url.lastIndexOf('/') + 1);
                }

                // Local paths and already-downloaded pictures are shared at once; other pictures
                // are downloaded first.
                if (item instanceof String || appConfig.fileExists(fileName, 2)) {
                    // Files not found among saved images are looked up in the unsaved location
                    int itemType = appConfig.fileExists(fileName, 2) ? 2 : 4;
                    File file = appConfig.getStatusFile(fileName, itemType);
                    // FileProvider turns the file into a content URI that receiving apps can read,
                    // and the authority must match a provider the app declares.
                    Uri uri = FileProvider.getUriForFile(context, "com.alvalix.videostatus.provider", file);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_SUBJECT, title);
                    // Adds a store listing link for this app as the shared text.
                    intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setType("image/*");
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.send_to)));
                } else {
                    // The "SHARE" response shares the file once it is downloaded.
                    downloader.downloadFile(this.hashCode(), url, "SHARE", categoryId, 2);
                }

            }
        } catch (Exception e) {
            AppUtils.getInstance().logError(e);
        }
    }
}

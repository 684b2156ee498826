/*
 * Shows a horizontal strip of categories and a list of items for one main section, chosen by the
 * MAIN_CAT_ID argument: 1 videos, 2 display pictures, 3 memes, while 5 reads from the local
 * LocalCategoryStore instead of the network. onCreate opens the local store and registers with
 * NetworkManager. onCreateView binds the views and calls loadCategories, which marks the selected
 * category and calls loadItems, which fills items and calls showItems. The selection lives in
 * AppUtils as a selected and a previous position. pendingItem and pendingPosition carry one
 * download across the storage permission prompt and the download callbacks.
 */
package com.alvalix.videostatus.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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

import com.alvalix.videostatus.FullScreenVideoActivity;
import com.alvalix.videostatus.R;
import com.alvalix.videostatus.adapter.CategoryAdapter;
import com.alvalix.videostatus.adapter.MessageAdapter;
import com.alvalix.videostatus.adapter.VideoAdapter2;
import com.alvalix.videostatus.database.LocalCategoryStore;
import com.alvalix.videostatus.config.AppUtils;
import com.alvalix.videostatus.config.ApplicationClass;
import com.alvalix.videostatus.config.AuthPrefs;
import com.alvalix.videostatus.listeners.ItemClickListener;
import com.alvalix.videostatus.listeners.ItemLongClickListener;
import com.alvalix.videostatus.listeners.ItemActionListener;
import com.alvalix.videostatus.models.Category;
import com.alvalix.videostatus.models.CategoryList;
import com.alvalix.videostatus.models.DisplayPicture;
import com.alvalix.videostatus.models.HomeData;
import com.alvalix.videostatus.models.Video;
import com.alvalix.videostatus.network2.NetworkCallback;
import com.alvalix.videostatus.network2.NetworkManager;
import com.alvalix.videostatus.network.ApiClient;
import com.alvalix.videostatus.user.UserInfo;

import com.android.volley.VolleyError;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives adapter events (click, long click, state change, item update) and NetworkManager
 * download results on the same instance.
 */
public class CategoryFragment extends Fragment implements ItemClickListener, ItemActionListener, ItemLongClickListener, NetworkCallback {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.recyclerCategory)
    RecyclerView recyclerCategory;
    @BindView(R.id.tvNoDataView)
    AppCompatTextView tvNoDataView;
    private CategoryAdapter categoryAdapter;
    /**
     * Exists only after showItems has built it; the download callbacks redraw rows through it.
     */
    private VideoAdapter2 videoAdapter;
    private MessageAdapter messageAdapter;
    private AppUtils appConfig;
    private Activity activity;
    private Context context;
    /**
     * Replaced wholesale by each category load. Adapter positions and the AppUtils selected and
     * previous positions all index into this list.
     */
    private ArrayList<Category> categories = new ArrayList<>();
    /**
     * Items of the selected category, replaced by each loadItems. The same list is handed to the
     * adapters and to navigation bundles.
     */
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * Stores whether storage permission has been asked for before, keyed by the permission name.
     */
    private SharedPreferences permissionPrefs;
    /**
     * Item saved before a permission prompt so the grant can restart the same download.
     */
    private Object pendingItem;
    /**
     * Row of the current download. The completion and failure callbacks redraw this row.
     */
    private int pendingPosition;
    private boolean openedSettings;
    private NavController navController = null;
    /**
     * Section id read from the arguments; it selects the endpoints, the adapter type and the
     * empty-state texts.
     */
    private int mainCategoryId;
    /**
     * Set from the category whose items last loaded over the network, then given to VideoAdapter2.
     */
    private int subCategoryId;
    private String subCategoryTitle;
    private NetworkManager downloader = null;
    private LocalCategoryStore localCategoryStore;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding must come before setupViews and loadCategories, since both use recyclerView,
        // recyclerCategory or tvNoDataView.
        View view = inflater.inflate(R.layout.video_category_activity, container, false);
        ButterKnife.bind(this, view);
        setupViews(view);
        setupListeners();
        loadCategories();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the low 16 bits hold the request code sent with the permission request
        if (((requestCode & 0xffff) == 100)) {
            // Reuses the item and row saved by checkStoragePermission. resultCode and data are not
            // examined.
            startDownload(pendingItem, pendingPosition);
        }
    }

    /**
     * The system answers a permission request here: a grant goes on to the request-code handler
     * above, which was written for it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, matching the single permission requested; a denial
        // does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onActivityResult(requestCode, Activity.RESULT_OK, null);
        }
    }

    @Override
    public void onError(Exception e) {
        // Shows a failure toast and redraws the row at pendingPosition.
        appConfig.showToast(context, context.getString(R.string.download_failed));
        videoAdapter.notifyItemChanged(pendingPosition);
    }

    /**
     * Needs activity and context, which onCreate assigns.
     */
    public void setupViews(View view) {
        activity.invalidateOptionsMenu();
        // Categories scroll sideways in a single row. The item list then gets a one-column grid,
        // which replaces the linear manager set on the next line.
        recyclerCategory.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        if (AuthPrefs.getInstance().isLoggedIn()) {
            recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        }
    }

    @Override
    public void onItemClick(Object item, int position) {
        if (item instanceof Category) {
            // getPreviousPosition holds the previously selected index and getSelectedPosition the
            // new one; both index into categories.
            appConfig.setPreviousPosition(appConfig.getSelectedPosition());
            appConfig.setSelectedPosition(position);

            // Work happens only when the selection changes. Clicking the already selected entry
            // leaves both positions equal, and nothing reloads. Example: selected 0, click 2 gives
            // previous 0 and selected 2, so entry 2 is marked, entry 0 is unmarked, and the items
            // of entry 2 load.
            if (appConfig.getSelectedPosition() != appConfig.getPreviousPosition()) {
                categories.get(appConfig.getSelectedPosition()).setSelected(true);
                categories.get(appConfig.getPreviousPosition()).setSelected(false);
                categoryAdapter.notifyDataSetChanged();
                loadItems(position);
            }
        }
    }

    @Override
    public void onItemLongClick(Object item, int position) {
        if (item instanceof Category) {
            // Passes the clicked index, the selected index under MAIN_CAT_ID, and the current
            // items to the subcategory destination.
            Bundle bundle = new Bundle();
            bundle.putInt("cat_position", position);
            bundle.putInt("MAIN_CAT_ID", appConfig.getSelectedPosition());
            bundle.putSerializable("CATEGORY_LIST", items);
            navController.navigate(R.id.navigation_subcategory, bundle, appConfig.getAnimationOptions());

        }
    }

    /**
     * A download goes through the storage permission check first. A share passes mediaType and a
     * fixed 2 to shareMedia.
     */
    @Override
    public void onItemStateChanged(Object item, int position, boolean forDownload, int mediaType) {
        if (forDownload) {
            checkStoragePermission(item, position);
        } else {
            appConfig.shareMedia(activity, item, mediaType, 2);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        context = getContext();
        appConfig = AppUtils.getInstance();
        // The host activity must contain nav_host_fragment when this runs.
        navController = Navigation.findNavController(activity, R.id.nav_host_fragment);
        permissionPrefs = activity.getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
        // Selection is reset to the first category each time the fragment is created.
        // loadCategories then marks the entry at this index.
        appConfig.setSelectedPosition(0);
        appConfig.setPreviousPosition(0);
        localCategoryStore = new LocalCategoryStore(activity);
        // A failure in createDatabase is only logged, and openDatabase runs afterwards regardless.
        try {
            localCategoryStore.createDatabase();
        } catch (IOException e) {
            AppUtils.getInstance().logError(e);
        }
        localCategoryStore.openDatabase();
        downloader = NetworkManager.getInstance();
        // Download results come back to this fragment as onResponse, onVolleyError or onError.
        downloader.addListener(this, context);
    }

    public void startDownload(Object item, int position) {
        // Only DisplayPicture items download; anything else is ignored. The item is marked
        // selected and its row redrawn before the request starts, and pendingPosition remembers
        // the row for the callbacks.
        if (item instanceof DisplayPicture) {
            pendingPosition = position;
            ((DisplayPicture) item).setSelected(true);
            videoAdapter.notifyItemChanged(position);
            String imageUrl = ((DisplayPicture) item).getPhotoPath();
            // The fragment's hashCode identifies the requester, and the DOWNLOAD tag is matched in
            // onResponse. getDpCategoryId must hold a decimal integer, or parseInt throws
            // NumberFormatException.
            downloader.downloadFile(hashCode(), imageUrl, "DOWNLOAD", Integer.parseInt(((DisplayPicture) item).getDpCategoryId()), mainCategoryId);
        }
    }

    /**
     * The status code is not used; pendingPosition identifies the row.
     */
    @Override
    public void onVolleyError(String tag, VolleyError error, int statusCode) {
        appConfig.showToast(context, context.getString(R.string.download_failed));
        videoAdapter.notifyItemChanged(pendingPosition);
    }

    @Override
    public void onResponse(String tag, Object object) {
        try {
            // Only the DOWNLOAD tag is handled; other tags pass silently. An exception while
            // reacting is logged and the row is redrawn.
            if (tag.equals("DOWNLOAD")) {
                appConfig.showToast(context, context.getString(R.string.download_completed));
                videoAdapter.notifyItemChanged(pendingPosition);
            }
        } catch (Exception e) {
            AppUtils.getInstance().logError(e);
            videoAdapter.notifyItemChanged(pendingPosition);
        }
    }

    /**
     * Three paths when the permission is missing. If Android asks for a rationale, a dialog offers
     * to request again. If permissionPrefs shows it was never asked, it is requested directly.
     * Otherwise a dialog leads to the app settings screen. Code 100 brings the answer back through
     * onRequestPermissionsResult.
     */
    public void checkStoragePermission(Object item, final int position) {
        try {
            boolean isGranted = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (isGranted) {
                startDownload(item, position);
            } else {
                pendingItem = item;
                pendingPosition = position;
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Need Storage Permission");
                    builder.setMessage("This app needs storage permission.");
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            requestPermissions(new String[]
                                    {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                } else {
                    if (!(permissionPrefs.getBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, false))) {
                        requestPermissions(new String[]
                                {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Need Storage Permission");
                        builder.setMessage("This app needs storage permission.");
                        builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                openedSettings = true;
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                intent.setData(uri);
                                // Result code 101 differs from the 100 that onActivityResult
                                // reacts to, so coming back from settings does not restart the
                                // download by itself.
                                startActivityForResult(intent, 101);
                                Toast.makeText(context, "Go to Permissions to Grant Storage", Toast.LENGTH_LONG).show();
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    }
                }
                // Marks the permission as asked after any prompt path. A later refusal without a
                // rationale therefore leads to the settings dialog.
                SharedPreferences.Editor editor = permissionPrefs.edit();
                editor.putBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
                editor.apply();
            }
        } catch (Exception e) {
            // Any exception here is only printed.
            e.printStackTrace();
        }
    }

    public void loadItems(final int position) {
        // An index past the end returns without loading, and so does any index into an empty list.
        if (position >= categories.size()) {
            return;
        }
        final Category category = categories.get(position);
        Call<HomeData> call = null;

        // Picks the request by section. In section 1, category id 0 (the added All entry) asks for
        // every video, and any other id asks for one category. Sections 2 and 3 fetch photos by
        // category id. The user id is parsed from the stored user data, or is 0 without a user.
        switch (mainCategoryId) {
            case 1:
                UserInfo info = ApplicationClass.getInstance().getUserData();
                if (category.getCategoryId() == 0) {
                    call = ApiClient.getApiService().getAllVideos(getString(R.string.hash_main_key),
                            "application/x-www-form-urlencoded",
                            info != null ? Integer.parseInt(info.getUserId()) : 0);
                } else {
                    call = ApiClient.getApiService().getVideos(getString(R.string.hash_main_key),
                            "application/x-www-form-urlencoded",
                            category.getCategoryId(), info != null ? Integer.parseInt(info.getUserId()) : 0);
                }
                break;
            case 2:
                call = ApiClient.getApiService().getDpPhotos(getString(R.string.hash_main_key), category.getCategoryId());
                break;
            case 3:
                call = ApiClient.getApiService().getMemesPhotos(getString(R.string.hash_main_key), category.getCategoryId());
                break;
        }

        // Section 5 reads statuses synchronously from the local store, keyed by the category's
        // video id. The other sections enqueue the request and continue in the callback.
        if (mainCategoryId != 5) {
            call.enqueue(new Callback<HomeData>() {
                @Override
                public void onFailure(Call<HomeData> call, Throwable t) {
                    showNoData();
                }

                @Override
                public void onResponse(Call<HomeData> call, Response<HomeData> response) {
                    // An unsuccessful or empty reply leaves items and the screen unchanged; only a
                    // transport failure shows the empty text.
                    if (response.isSuccessful() && response.body() != null) {
                        switch (mainCategoryId) {
                            case 1:
                                // Each list is kept as a raw ArrayList so the one items field can
                                // hold videos, pictures or messages.
                                items = (ArrayList) response.body().getVideos();
                                break;
                            case 2:
                                items = (ArrayList) response.body().getDpPhotos();
                                break;
                            case 3:
                                items = (ArrayList) response.body().getMessages();
                                break;
                        }
                        if (categories.size() > 0) {
                            subCategoryTitle = category.getCategoryTitle();
                            subCategoryId = category.getCategoryId();
                        }
                        showItems();
                    }
                }
            });
        } else {
            items = (ArrayList) localCategoryStore.getStatuses(categories.get(position).getVideoId());
            showItems();
        }
    }


    @Override
    public void onItemUpdated(Object item, int position) {
        // The tapped index is saved first because the full-screen branch reads it back through
        // getSavedPosition.
        savePosition(position);
        int id;
        Bundle bundle;
        if (mainCategoryId == 1 && item instanceof Video) {
            Video video = (Video) item;
            // Videos of category "20" open in the full-screen player activity
            if (video.getCategoryId().equalsIgnoreCase("20")) {
                Intent intent = new Intent(activity, FullScreenVideoActivity.class);
                intent.putExtra("ITEM_LIST", items);
                intent.putExtra("cat_position", video.getCategoryId());
                intent.putExtra("position", getSavedPosition());
                startActivity(intent);
                return;
            } else {
                if (video.getCategoryId().equalsIgnoreCase("20")) {
                    id = R.id.navigation_fullscreen;
                } else {
                    id = R.id.navigation_videoplay;
                }
                bundle = new Bundle();
            }
        } else {
            // Any item other than a section 1 video opens the detail page, with the section id
            // added to the bundle.
            id = R.id.navigation_dpdetailpage;
            bundle = new Bundle();
            bundle.putSerializable("MAIN_CAT_ID", mainCategoryId);
        }
        bundle.putSerializable("ITEM_LIST", items);
        // cat_position carries the selected category's id, not its index.
        bundle.putInt("cat_position", getSelectedCategory().getCategoryId());
        bundle.putInt("position", position);
        navController.navigate(id, bundle, appConfig.getAnimationOptions());
    }

    public void setupListeners() {

    }

    public void savePosition(int position) {
        // Stored in the preferences file named by the app_name string, under the key position.
        SharedPreferences.Editor editor = context.getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE).edit();
        editor.putInt("position", position);
        editor.apply();
    }

    public int getSavedPosition() {
        // Returns 0 when no position has been saved.
        return context.getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE).getInt("position", 0);
    }

    /**
     * Index comes from getSelectedPosition. An empty categories list throws here.
     */
    public Category getSelectedCategory() {
        return categories.get(appConfig.getSelectedPosition());
    }

    public void showNoData() {
        // Section ids other than 1, 2, 3 and 5 keep whatever text the view already shows.
        tvNoDataView.setVisibility(View.VISIBLE);
        if (mainCategoryId == 1) {
            tvNoDataView.setText(R.string.no_video_found);
        } else if (mainCategoryId == 5) {
            tvNoDataView.setText(R.string.no_text_status_found);
        } else if (mainCategoryId == 2) {
            tvNoDataView.setText(R.string.no_dp_found);
        } else if (mainCategoryId == 3) {
            tvNoDataView.setText(R.string.no_memes_found);
        }
    }

    public void loadCategories() {
        // The fragment must be created with arguments that hold MAIN_CAT_ID.
        Bundle bundle = getArguments();
        mainCategoryId = bundle.getInt("MAIN_CAT_ID");
        Call<CategoryList> call = null;
        if (mainCategoryId == 1) {
            call = ApiClient.getApiService().getCategories(activity.getString(R.string.hash_main_key));
        } else if (mainCategoryId == 5) {
            // Section 5 takes its categories and items from the local store synchronously and
            // skips the network block below.
            categories.clear();
            categories = localCategoryStore.getCategories();
            if (categories.size() > 0) {
                categories.get(appConfig.getSelectedPosition()).setSelected(true);
            }
            showCategories();
            loadItems(appConfig.getSelectedPosition());
        } else if (mainCategoryId == 2) {
            call = ApiClient.getApiService().getDpCategories(activity.getString(R.string.hash_main_key));
        } else if (mainCategoryId == 3) {
            call = ApiClient.getApiService().getMemesCategories(activity.getString(R.string.hash_main_key));
        }
        if (mainCategoryId != 5) {
            // When the view is created again on the same fragment with both lists still filled,
            // they are redrawn without a new request.
            if (categories.size() > 0 && items.size() > 0) {
                showCategories();
                showItems();
            } else {
                // The progress dialog stays up while the request runs, and both callbacks dismiss
                // it.
                appConfig.showProgress(context, activity.getString(R.string.please_wait));
                call.enqueue(new Callback<CategoryList>() {
                    @Override
                    public void onFailure(Call<CategoryList> call, Throwable t) {
                        AppUtils.getInstance().logEvent("Error", t.getMessage());
                        appConfig.dismissProgress();
                        // showCategories draws whatever categories holds, showing the
                        // empty-category text when it has none.
                        showCategories();
                    }

                    @Override
                    public void onResponse(Call<CategoryList> call, Response<CategoryList> response) {
                        appConfig.dismissProgress();
                        if (response.isSuccessful() && response.body() != null) {
                            categories = (ArrayList) response.body().getCategories();
                            if (mainCategoryId == 1) {
                                // Videos get an extra first entry, All, with id 0, which loadItems
                                // turns into the all-videos request. Every real category shifts
                                // one index to the right.
                                Category allCategory = new Category();
                                allCategory.setCategoryId(0);
                                allCategory.setCategoryTitle("All");
                                allCategory.setSortOrder(0);
                                allCategory.setCategoryStatus("ACTIVE");
                                categories.add(0, allCategory);
                            }
                            // Marks the entry at the stored index, normally 0 after onCreate reset it.
                            if (categories.size() > 0) {
                                categories.get(appConfig.getSelectedPosition()).setSelected(true);
                            }
                            showCategories();
                            loadItems(appConfig.getSelectedPosition());
                        }
                    }
                });
            }
        }
    }

    public void showItems() {
        // A new adapter is built on each call instead of updating the old one. Section 5 uses
        // MessageAdapter; the others use VideoAdapter2 with the current subcategory id.
        if (items.size() > 0) {
            if (mainCategoryId != 5) {
                videoAdapter = new VideoAdapter2(context, items, mainCategoryId, false);
                videoAdapter.setListener(this);
                videoAdapter.setSelectedCategoryId(subCategoryId);
                recyclerView.setAdapter(videoAdapter);
                videoAdapter.notifyDataSetChanged();
            } else {
                messageAdapter = new MessageAdapter(context, items, true);
                messageAdapter.setListener(this);
                recyclerView.setAdapter(messageAdapter);
            }
            tvNoDataView.setVisibility(View.GONE);
        } else {
            showNoData();
        }
    }

    public void showCategories() {
        // The adapter wraps the current list, so this must run again after categories is replaced.
        // The empty branch shows the section's no-category text.
        if (categories.size() > 0) {
            categoryAdapter = new CategoryAdapter(context, categories);
            categoryAdapter.setListener(this);
            recyclerCategory.setAdapter(categoryAdapter);
            tvNoDataView.setVisibility(View.GONE);
        } else {
            tvNoDataView.setVisibility(View.VISIBLE);
            if (mainCategoryId == 1) {
                tvNoDataView.setText(R.string.no_video_category_found);
            } else if (mainCategoryId == 5) {
                tvNoDataView.setText(R.string.no_category_found);
            } else if (mainCategoryId == 2) {
                tvNoDataView.setText(R.string.no_dp_category_found);
            } else if (mainCategoryId == 3) {
                tvNoDataView.setText(R.string.no_memes_category_found);
            }
        }
    }
}

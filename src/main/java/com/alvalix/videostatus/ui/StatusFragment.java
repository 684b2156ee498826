/*
 * Shows media files from the status folder returned by AppUtils on a screen with two tabs, Video
 * Status and Image Status, in a horizontal row above a list. onCreate resets the tab positions
 * held by AppUtils, and onViewCreated sets the layout managers and then builds the tabs.
 * setupCategories ends by scanning the folder through loadMedia, which sorts file names into photo
 * and video path lists by extension and shows the list for selectedTab, or a no-data text. Tapping
 * a tab rescans; tapping an item saves its position and navigates with the matching path list.
 */
package com.alvalix.videostatus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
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
import java.util.List;

public class StatusFragment extends Fragment
    implements ItemClickListener, ItemActionListener {
  private Context context;
  private Activity activity;
  private AppUtils appConfig;

  @BindView(R.id.recyclerView)
  RecyclerView recyclerView;

  @BindView(R.id.recyclerDownload)
  RecyclerView recyclerDownload;

  @BindView(R.id.tvNoData)
  AppCompatTextView tvNoData;

  private NavController navController = null;

  private ArrayList<Category> mainCategories = new ArrayList<>();
  private CategoryAdapter statusAdapter;
  private ArrayList<String> photoPaths = new ArrayList<>();
  private ArrayList<String> videoPaths = new ArrayList<>();

  /**
   * Category id of the current tab, 1 for videos and 2 for images; it picks both the list shown
   * and the destination page in onItemUpdated. It starts at 1, the id of the tab at position 0
   * selected after onCreate.
   */
  private int selectedTab = 1;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_saved, container, false);
    ButterKnife.bind(this, rootView);
    getActivity().invalidateOptionsMenu();

    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // setupCategories reads appConfig, which is assigned in onCreate(Bundle). It also needs
    // the layout managers set up first, because it attaches adapters.
    setupRecyclerViews(view);
    initListeners();
    setupCategories();
    super.onViewCreated(view, savedInstanceState);
  }

  /**
   * Sharing is handed to AppUtils with item type 4, the same value onItemUpdated sends as
   * itemType; mediaType is passed on as received.
   */
  @Override public void onItemStateChanged(Object item, int position, boolean forDownload, int mediaType) {
    appConfig.shareMedia(activity, item, 4, mediaType);
  }

  /**
   * Classifies by substring, not by suffix, and tests photo extensions first: "a.jpg" gives photo,
   * "clip.mp4" gives video, "notes.txt" gives an empty string, and "jpg_clip.mp4" gives photo. The
   * checks are case sensitive, so callers lowercase the name.
   */
  public String getMediaType(String url) {
    if(url.contains("jpg") || url.contains("png") || url.contains("jpeg")) {
      return "photo";
    }
    else if(url.contains("mp4") || url.contains("flv") ||
        url.contains("avi") || url.contains("mpeg") ||
        url.contains("webm")) {
      return "video";
    }
    else {
      return "";
    }
  }

  /**
   * Both recycler views need a layout manager before setupCategories attaches adapters; the tab
   * row scrolls sideways and the media list gets a one-column grid.
   */
  public void setupRecyclerViews(View rootView) {
    recyclerDownload.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
    recyclerView.setLayoutManager(new LinearLayoutManager(context));

    if (ApplicationClass.getInstance().getUserData() != null) {
      recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
    } else {
      recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
    }
  }

  /**
   * Only Category items react and any other object is ignored; position is the tapped index in
   * mainCategories.
   */
  @Override
  public void onItemClick(Object object, int position) {
    Category category;
    if(object instanceof Category) {
      category = (Category) object;
      // setPreviousPosition saves the previously selected tab index before setSelectedPosition
      // records the new one. Both are list positions into mainCategories, not category ids. For
      // example, tapping Image Status while on Video gives 0 and 1, so item 1 is selected and
      // item 0 cleared. Tapping the current tab again leaves them equal and skips the reload.
      selectedTab = category.getCategoryId();
      appConfig.setPreviousPosition(appConfig.getSelectedPosition());
      appConfig.setSelectedPosition(position);

      if(appConfig.getSelectedPosition() != appConfig.getPreviousPosition()) {
        mainCategories.get(appConfig.getSelectedPosition()).setSelected(true);
        mainCategories.get(appConfig.getPreviousPosition()).setSelected(false);
        statusAdapter.notifyDataSetChanged();

        loadMedia(position);
      }
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = getActivity();
    this.context = getContext();
    this.appConfig = AppUtils.getInstance();
    // Finds the NavController through the activity's views, so the activity's layout must already
    // contain nav_host_fragment when this fragment is created.
    this.navController = Navigation.findNavController(activity, R.id.nav_host_fragment);
    // Resetting both positions to 0 makes setupCategories select the Video Status tab each time
    // this fragment is created.
    this.appConfig.setSelectedPosition(0);
    this.appConfig.setPreviousPosition(0);
  }

  /**
   * Saves position, then opens the video player page with videoPaths when selectedTab is 1 and the
   * detail page with photoPaths otherwise. For example, tapping the third image sends cat_position
   * 2, itemType 4, position 2 and the whole photo list.
   */
  @Override public void onItemUpdated(Object object, int position) {
    int pageId = 0;
    Bundle info = new Bundle();
    savePosition(position);

    if (selectedTab == 1) {
      pageId = R.id.navigation_videoplay;
      info.putStringArrayList("FILE_SAVED_LIST", videoPaths);
    } else {
      pageId = R.id.navigation_dpdetailpage;
      info.putStringArrayList("FILE_SAVED_LIST", photoPaths);
    }
    info.putInt("cat_position", selectedTab);
    info.putInt("itemType", 4);
    info.putInt("position", position);
    navController.navigate(pageId, info);
  }

  public void loadMedia(int position) {
    File directory;
    List<File> fileList;

    try {
      directory = appConfig.getWhatsAppStatusFolder();
      photoPaths.clear();
      videoPaths.clear();

      // listFiles returns null when the folder is missing or unreadable, which shows as an empty
      // list.
      if (directory.listFiles() != null && directory.listFiles().length > 0) {
        fileList = Arrays.asList(directory.listFiles());
        for(File file : fileList) {
          // Lowercasing first lets names such as "IMG.JPG" match; files of any other type are
          // skipped.
          if (getMediaType(file.getName().toLowerCase()).equalsIgnoreCase("photo")) {
            photoPaths.add(file.getAbsolutePath());
          } else if (getMediaType(file.getName().toLowerCase()).equalsIgnoreCase("video")) {
            videoPaths.add(file.getAbsolutePath());
          }
        }

        if (selectedTab == 1) {
          mainCategories.get(0).setSelected(true);
        }
      }

      if (selectedTab == 1) {
        showVideos();
      } else {
        showPhotos();
      }
    } catch (Exception e) {
      AppUtils.getInstance().logError(e);
    }
  }

  public void savePosition(int position) {
    // Written to the preferences file named by the app_name string under the key "position";
    // apply() saves in the background, so the value is in memory at once but may reach disk later.
    SharedPreferences prefs = context.getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
    SharedPreferences.Editor edit = prefs.edit();
    edit.putInt("position", position);
    edit.apply();

  }

  public void showNoDataMessage() {
    tvNoData.setVisibility(View.VISIBLE);
    // A selectedTab other than 1 or 2 shows the text view with whatever text it last had.
    if (selectedTab == 1) {
      tvNoData.setText("No videos found");
    } else if (selectedTab == 2) {
      tvNoData.setText("No Dp status found");
    }
  }

  /**
   * Rebuilds the tab list from scratch with ids 1 and 2 at positions 0 and 1, so a tab's id is
   * always its position plus one.
   */
  public void setupCategories() {
    Category category;
    mainCategories = new ArrayList<>();

    category = new Category();
    category.setCategoryId(1);
    category.setCategoryTitle("Video Status");
    mainCategories.add(category);

    category = new Category();
    category.setCategoryId(2);
    category.setCategoryTitle("Image Status");
    mainCategories.add(category);

    // A selected position of 0 selects the first entry; any other value selects the second.
    if(appConfig.getSelectedPosition() == 0) {
      mainCategories.get(0).setSelected(true);
      mainCategories.get(1).setSelected(false);
    }
    else {
      mainCategories.get(0).setSelected(false);
      mainCategories.get(1).setSelected(true);
    }
    // Attaching the tab adapter before loadMedia means the tabs show even when the scan fails or
    // finds nothing.
    setupAdapter();
    loadMedia(appConfig.getSelectedPosition());
  }

  public void setupAdapter() {
    statusAdapter = new CategoryAdapter(context, mainCategories);
    statusAdapter.setListener(this);
    recyclerDownload.setAdapter(statusAdapter);
  }

  public void showPhotos() {
    VideoAdapter2 adapter;
    // An empty photo list hides the list and shows the no-data text instead of an empty adapter;
    // showVideos below does the same for videoPaths with type 1.
    if(photoPaths.size() > 0) {
      recyclerView.setVisibility(View.VISIBLE);
      adapter = new VideoAdapter2(context, photoPaths, "Saved Photo", 2, false);
      adapter.setListener(this);
      recyclerView.setAdapter(adapter);
      adapter.notifyDataSetChanged();
      tvNoData.setVisibility(View.GONE);
    }
    else {
      recyclerView.setVisibility(View.GONE);
      showNoDataMessage();
    }
  }

  public void initListeners() {
  }

  public void showVideos() {
    VideoAdapter2 adapter;
    if(videoPaths.size() > 0) {
      recyclerView.setVisibility(View.VISIBLE);
      adapter = new VideoAdapter2(context, videoPaths, "Saved Video", 1, false);
      adapter.setListener(this);
      recyclerView.setAdapter(adapter);
      adapter.notifyDataSetChanged();
      tvNoData.setVisibility(View.GONE);
    }
    else {
      recyclerView.setVisibility(View.GONE);
      showNoDataMessage();
    }
  }
}

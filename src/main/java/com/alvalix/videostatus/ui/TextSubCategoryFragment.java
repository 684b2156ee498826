/*
 * Shows a horizontal row of text categories passed in the fragment arguments and, below it, the
 * text items stored for the selected one. onCreate resets the selected and previous indexes in
 * AppUtils and opens a LocalCategoryStore database. onCreateView then binds the views, sets the
 * layout managers and calls loadArguments. That method selects the category at cat_position, shows
 * the row and loads its items through loadSubCategory, which queries the store by category id and
 * MAIN_CAT_ID. Tapping another category moves the selection and reloads the items.
 */
package com.alvalix.videostatus.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvalix.videostatus.R;
import com.alvalix.videostatus.adapter.CategoryAdapter;
import com.alvalix.videostatus.adapter.MessageAdapter;
import com.alvalix.videostatus.config.AppUtils;
import com.alvalix.videostatus.database.LocalCategoryStore;
import com.alvalix.videostatus.listeners.ItemClickListener;
import com.alvalix.videostatus.listeners.ItemLongClickListener;
import com.alvalix.videostatus.models.Category;

import java.io.IOException;
import java.util.ArrayList;

public class TextSubCategoryFragment extends Fragment
    implements ItemClickListener, ItemLongClickListener {
  private Context context;
  private Activity activity;
  private ArrayList<Category> categories = new ArrayList<>();

  @BindView(R.id.recyclerCategory)
  RecyclerView recyclerCategory;

  @BindView(R.id.recyclerView)
  RecyclerView recyclerView;

  @BindView(R.id.tvNoDataView)
  AppCompatTextView tvNoDataView;

  private LocalCategoryStore statusRepository;
  private CategoryAdapter categoryAdapter;
  private MessageAdapter subCategoryAdapter;
  private ArrayList<Object> subCategoryItems = new ArrayList<>();
  private AppUtils appConfig;
  /**
   * Parent category id from the MAIN_CAT_ID argument; every sub category query is filtered by it.
   */
  private int mainCategoryId;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.video_category_activity, container, false);
    ButterKnife.bind(this, rootView);
    // setupRecyclerViews uses activity, so onCreate(Bundle) must have assigned it before
    // onCreateView runs.
    setupRecyclerViews(rootView);
    initListeners();
    loadArguments();
    return rootView;
  }


  public void setupRecyclerViews(View rootView) {
    activity.invalidateOptionsMenu();
    recyclerCategory.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
    recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
  }

  @Override
  public void onItemClick(Object object, int position) {
    Category category;
    if(object instanceof Category) {
      category = (Category) object;
      // previousIndex keeps the previous index and selectedIndex the new one; both index into
      // categories. The list reloads only when they differ.
      appConfig.setPreviousIndex(appConfig.getSelectedIndex());
      appConfig.setSelectedIndex(position);

      if(appConfig.getSelectedIndex() != appConfig.getPreviousIndex()) {
        categories.get(appConfig.getSelectedIndex()).setSelected(true);
        categories.get(appConfig.getPreviousIndex()).setSelected(false);
        categoryAdapter.notifyDataSetChanged();
        loadSubCategory(position);
      }
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = getActivity();
    this.context = getContext();
    appConfig = AppUtils.getInstance();
    appConfig.setSelectedIndex(0);
    appConfig.setPreviousIndex(0);

    // The store is built with the activity as its context, so this must run after activity is
    // assigned above.
    statusRepository = new LocalCategoryStore(activity);
    try {
      // A failed createDatabase is only logged, and openDatabase() still runs.
      statusRepository.createDatabase();
    } catch (IOException ioe) {
      AppUtils.getInstance().logError(ioe);
    }
    statusRepository.openDatabase();

  }

  public void loadSubCategory(int position) {
    Category category = categories.get(position);
    // The category id is sent as text, so id 7 becomes "7"; the result is cast to ArrayList, so a
    // store returning another List type throws ClassCastException.
    subCategoryItems = (ArrayList) statusRepository.getSubCategoryItems(String.valueOf(category.getCategoryId()), mainCategoryId);
    showSubCategories();
  }

  @Override public void onItemLongClick(Object object, int position) { }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  public void showNoDataMessage() {
    tvNoDataView.setVisibility(View.VISIBLE);
    tvNoDataView.setText(R.string.no_text_status_found);
  }

  /**
   * Needs arguments holding cat_position, MAIN_CAT_ID and a serializable CATEGORY_LIST; missing
   * arguments or a missing list throw NullPointerException, and cat_position must be a valid index
   * when the list is not empty.
   */
  public void loadArguments() {
    Bundle bundle = getArguments();
    int position = bundle.getInt("cat_position");
    mainCategoryId = bundle.getInt("MAIN_CAT_ID");
    appConfig.setSelectedIndex(position);
    categories.clear();

    categories = (ArrayList<Category>) bundle.getSerializable("CATEGORY_LIST");
    if (categories.size() > 0) {
      // Only the chosen entry's flag is set here, while previousIndex stays at 0 from onCreate.
      categories.get(appConfig.getSelectedIndex()).setSelected(true);
    }

    showCategories();
    if (appConfig.getSelectedIndex() > 0) {
      // Scrolling to one before the selected index keeps its left neighbour in view; cat_position
      // 3 scrolls to 2, and index 0 needs no scroll.
      recyclerCategory.getLayoutManager().scrollToPosition(appConfig.getSelectedIndex() - 1);
    }
    // Without categories there is nothing to load sub categories for
    if (categories.size() > 0) {
      loadSubCategory(appConfig.getSelectedIndex());
    }
  }

  public void showSubCategories() {
    if(subCategoryItems.size() > 0) {
      subCategoryAdapter = new MessageAdapter(context, subCategoryItems, false);
      subCategoryAdapter.setListener(this);
      recyclerView.setAdapter(subCategoryAdapter);
      tvNoDataView.setVisibility(View.GONE);
    }
    else {
      // Clearing the adapter removes the previous category's items when the new one has none.
      recyclerView.setAdapter(null);
      showNoDataMessage();
    }
  }

  public void showCategories() {
    if(categories.size() > 0) {
      categoryAdapter = new CategoryAdapter(context, categories);
      categoryAdapter.setListener(this);
      recyclerCategory.setAdapter(categoryAdapter);
      tvNoDataView.setVisibility(View.GONE);
    }
    else {
      // With no categories the row gets no adapter and loadSubCategory is not called, so this
      // message stays.
      tvNoDataView.setVisibility(View.VISIBLE);
      tvNoDataView.setText(R.string.no_category_found);
    }
  }

  public void initListeners() {
  }
}

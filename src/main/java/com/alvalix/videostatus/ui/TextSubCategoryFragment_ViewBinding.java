/*
 * Assigns the category row, the item list and the no-data text of TextSubCategoryFragment by id
 * from its inflated layout. Every lookup is required and checks the view type, so an absent id or
 * a mismatched widget throws an exception naming the field before the fragment uses it.
 */
package com.alvalix.videostatus.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalix.videostatus.R;

public class TextSubCategoryFragment_ViewBinding implements Unbinder {

  public TextSubCategoryFragment_ViewBinding(TextSubCategoryFragment textSubCategoryFragment, View view) {
    textSubCategoryFragment.recyclerCategory = Utils.findRequiredViewAsType(view, R.id.recyclerCategory, "field 'recyclerCategory'", RecyclerView.class);
    textSubCategoryFragment.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    textSubCategoryFragment.tvNoDataView = Utils.findRequiredViewAsType(view, R.id.tvNoDataView, "field 'tvNoDataView'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
  }
}

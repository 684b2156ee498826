package com.alvalix.videostatus.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalix.videostatus.R;

public class TextSubCategoryFragment_ViewBinding implements Unbinder {
  private TextSubCategoryFragment target;

  public TextSubCategoryFragment_ViewBinding(TextSubCategoryFragment textSubCategoryFragment, View view) {
    this.target = textSubCategoryFragment;
    textSubCategoryFragment.recyclerCategory = Utils.findRequiredViewAsType(view, R.id.recyclerCategory, "field 'recyclerCategory'", RecyclerView.class);
    textSubCategoryFragment.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    textSubCategoryFragment.tvNoDataView = Utils.findRequiredViewAsType(view, R.id.tvNoDataView, "field 'tvNoDataView'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    target.recyclerCategory = null;
    target.recyclerView = null;
    target.tvNoDataView = null;
    target = null;
  }
}

/*
 * Finds by id, in the inflated layout, the three views that StatusFragment marks with @BindView
 * and assigns them to its fields. Each lookup is required and type-checked, so a missing id or a
 * view of another type throws before the fragment uses them.
 */
package com.alvalix.videostatus.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalix.videostatus.R;

public class StatusFragment_ViewBinding implements Unbinder {

  public StatusFragment_ViewBinding(StatusFragment statusFragment, View view) {
    statusFragment.recyclerDownload = Utils.findRequiredViewAsType(view, R.id.recyclerDownload, "field 'recyclerDownload'", RecyclerView.class);
    statusFragment.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    statusFragment.tvNoData = Utils.findRequiredViewAsType(view, R.id.tvNoData, "field 'tvNoData'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
  }
}

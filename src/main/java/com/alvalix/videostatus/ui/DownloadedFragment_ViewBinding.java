/*
 * Fills the three view fields of a DownloadedFragment from its inflated layout, and
 * ButterKnife.bind creates it. Each lookup throws if the id is missing or its view has the wrong
 * type, naming the field. unbind does nothing, so the fields keep their views.
 */
package com.alvalix.videostatus.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalix.videostatus.R;

public class DownloadedFragment_ViewBinding implements Unbinder {
  public DownloadedFragment_ViewBinding(DownloadedFragment target, View source) {
    target.recyclerDownload = Utils.findRequiredViewAsType(source, R.id.recyclerDownload, "field \'recyclerDownload\'", RecyclerView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field \'recyclerView\'", RecyclerView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field \'tvNoData\'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
  }
}

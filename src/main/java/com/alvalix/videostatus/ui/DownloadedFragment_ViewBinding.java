package com.alvalix.videostatus.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.b.c;

import com.alvalix.videostatus.R;

public class DownloadedFragment_ViewBinding implements Unbinder {
  public DownloadedFragment_ViewBinding(DownloadedFragment target, View source) {
    target.recyclerDownload = c.b(source, R.id.recyclerDownload, "field \'recyclerDownload\'", RecyclerView.class);
    target.recyclerView = c.b(source, R.id.recyclerView, "field \'recyclerView\'", RecyclerView.class);
    target.tvNoData = c.b(source, R.id.tvNoData, "field \'tvNoData\'", AppCompatTextView.class);
  }
}

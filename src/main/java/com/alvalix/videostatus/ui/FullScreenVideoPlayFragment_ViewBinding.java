package com.alvalix.videostatus.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.b.c;

import com.alvalix.videostatus.R;
import com.google.android.exoplayer2.ui.PlayerView;

public class FullScreenVideoPlayFragment_ViewBinding implements Unbinder {

    public FullScreenVideoPlayFragment_ViewBinding(FullScreenVideoPlayFragment target, View source) {
        target.playerView = c.b(source, R.id.playerView, "field 'playerView'", PlayerView.class);
        target.recyclerView = c.b(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.ivLeft = c.b(source, R.id.ivLeft, "field 'ivLeft'", AppCompatImageView.class);
        target.ivRight = c.b(source, R.id.ivRight, "field 'ivRight'", AppCompatImageView.class);
        target.rlMain = c.b(source, R.id.rlMain, "field 'rlMain'", RelativeLayout.class);
    }
}

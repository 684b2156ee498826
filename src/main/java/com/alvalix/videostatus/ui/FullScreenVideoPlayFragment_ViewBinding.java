/*
 * Binds FullScreenVideoPlayFragment's five @BindView fields: each view is found in source by its
 * id, checked against the expected class and assigned to the target's package-private field, with
 * the field's name passed for the error message when it is missing. unbind clears nothing, so the
 * target keeps its view references.
 */
package com.alvalix.videostatus.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalix.videostatus.R;
import com.google.android.exoplayer2.ui.PlayerView;

public class FullScreenVideoPlayFragment_ViewBinding implements Unbinder {

    public FullScreenVideoPlayFragment_ViewBinding(FullScreenVideoPlayFragment target, View source) {
        target.playerView = Utils.findRequiredViewAsType(source, R.id.playerView, "field 'playerView'", PlayerView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.ivLeft = Utils.findRequiredViewAsType(source, R.id.ivLeft, "field 'ivLeft'", AppCompatImageView.class);
        target.ivRight = Utils.findRequiredViewAsType(source, R.id.ivRight, "field 'ivRight'", AppCompatImageView.class);
        target.rlMain = Utils.findRequiredViewAsType(source, R.id.rlMain, "field 'rlMain'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
    }
}

/*
 * Fills VideoPlayFragment's playerView and recyclerView fields from the given root view as soon as
 * it is constructed; unbinding does nothing.
 */
package com.alvalix.videostatus.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalix.videostatus.R;
import com.google.android.exoplayer2.ui.PlayerView;

public class VideoPlayFragment_ViewBinding implements Unbinder {

    public VideoPlayFragment_ViewBinding(VideoPlayFragment target, View source) {
        // Each id must be in the layout and of the named type, or binding fails naming the field.
        target.playerView = Utils.findRequiredViewAsType(source, R.id.playerView, "field 'playerView'", PlayerView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}

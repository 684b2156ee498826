/*
 * Finds the three views CategoryFragment needs by id in the inflated layout and assigns them to
 * its package-visible fields. findRequiredViewAsType throws when an id is missing or the view has
 * another type. unbind clears nothing, so the fields keep their views afterwards.
 */
package com.alvalix.videostatus.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalix.videostatus.R;

public class CategoryFragment_ViewBinding implements Unbinder {

    public CategoryFragment_ViewBinding(CategoryFragment target, View source) {
        target.recyclerCategory = Utils.findRequiredViewAsType(source, R.id.recyclerCategory, "field 'recyclerCategory'",
                RecyclerView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'",
                RecyclerView.class);
        target.tvNoDataView = Utils.findRequiredViewAsType(source, R.id.tvNoDataView, "field 'tvNoDataView'",
                AppCompatTextView.class);
    }

    @Override
    public void unbind() {
    }
}

/*
 * Sets DpDetailFragment's viewPager2 from the layout when ButterKnife.bind runs; the lookup throws
 * if the id is missing or is not a ViewPager2.
 */
package com.alvalix.videostatus.ui;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalix.videostatus.R;

public class DpDetailFragment_ViewBinding implements Unbinder {
  public DpDetailFragment_ViewBinding(DpDetailFragment target, View source) {
    target.viewPager2 = Utils.findRequiredViewAsType(source, R.id.viewPager2, "field \'viewPager2\'", ViewPager2.class);
  }

  @Override
  public void unbind() {
  }
}

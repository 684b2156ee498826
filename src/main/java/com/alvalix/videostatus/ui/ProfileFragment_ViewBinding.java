/*
 * Looks up the profile screen's views inside the inflated layout and stores them in the given
 * fragment's fields, then sets up click handling. Five rows are each found by id, cast to
 * RelativeLayout and given a debouncing click listener that forwards to the fragment's single
 * onClick(View). That method must therefore tell the rows apart by the view it receives. Three
 * more views are only assigned. Every lookup is required, so an absent id or a view of the wrong
 * type throws during construction, with the quoted field text in the message.
 */
package com.alvalix.videostatus.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvalix.videostatus.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * References to the five rows that get click listeners, held by this binding object next to the
   * fragment's own fields.
   */
  private View viewRateUs;
  private View viewShare;
  private View viewMoreApps;
  private View viewPrivacyPolicy;
  private View viewLogOut;

  public ProfileFragment_ViewBinding(final ProfileFragment fragment, View view) {

    View view1 = Utils.findRequiredView(view, R.id.rlRateUs, "field 'rlRateUs' and method 'onClick'");
    fragment.rlRateUs = Utils.castView(view1, R.id.rlRateUs, "field 'rlRateUs'", RelativeLayout.class);
    viewRateUs = view1;
    // The debouncing listener ignores further clicks until the main thread has run its re-enable
    // step, so a fast double tap reaches onClick only once; the same pattern repeats for each row
    // below.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        fragment.onClick(view);
      }
    });

    view1 = Utils.findRequiredView(view, R.id.rlShare, "field 'rlShare' and method 'onClick'");
    fragment.rlShare = Utils.castView(view1, R.id.rlShare, "field 'rlShare'", RelativeLayout.class);
    viewShare = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        fragment.onClick(view);
      }
    });

    view1 = Utils.findRequiredView(view, R.id.rlMoreApps, "field 'rlMoreApps' and method 'onClick'");
    fragment.rlMoreApps = Utils.castView(view1, R.id.rlMoreApps, "field 'rlMoreApps'", RelativeLayout.class);
    viewMoreApps = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        fragment.onClick(view);
      }
    });

    view1 = Utils.findRequiredView(view, R.id.rlPrivacyPolicy, "field 'rlPrivacyPolicy' and method 'onClick'");
    fragment.rlPrivacyPolicy = Utils.castView(view1, R.id.rlPrivacyPolicy, "field 'rlPrivacyPolicy'", RelativeLayout.class);
    viewPrivacyPolicy = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        fragment.onClick(view);
      }
    });

    view1 = Utils.findRequiredView(view, R.id.rlLogOut, "field 'rlLogOut' and method 'onClick'");
    fragment.rlLogOut = Utils.castView(view1, R.id.rlLogOut, "field 'rlLogOut'", RelativeLayout.class);
    viewLogOut = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        fragment.onClick(view);
      }
    });

    // These three views get no listeners; findRequiredViewAsType does in one call the lookup and
    // the type cast that are two steps above.
    fragment.tvLogout = Utils.findRequiredViewAsType(view, R.id.tvLogout, "field 'tvLogout'", AppCompatTextView.class);
    fragment.tvUserName = Utils.findRequiredViewAsType(view, R.id.tvUserName, "field 'tvUserName'", AppCompatTextView.class);
    fragment.ivUser = Utils.findRequiredViewAsType(view, R.id.ivUser, "field 'ivUser'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
  }
}

/*
 * Shows the signed-in user's picture and name, or Guest, and handles taps on the log-out, rate,
 * share, privacy-policy and more-apps rows. onCreateView binds the views with ButterKnife and
 * fills in user data; onClick dispatches on the tapped row, where most cases build an intent for
 * the single startActivity at the end and the rest handle themselves and return. updateUserInfo
 * reads the user from ApplicationClass, where null means guest, and runs again after sign-out so
 * the screen switches to the guest view in place.
 */
package com.alvalix.videostatus.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvalix.videostatus.LoginActivity;
import com.alvalix.videostatus.PrivacyPolicy;
import com.alvalix.videostatus.R;
import com.alvalix.videostatus.config.ApplicationClass;
import com.alvalix.videostatus.config.SessionStore;
import com.alvalix.videostatus.user.UserInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class ProfileFragment extends Fragment {

    private Activity activity;
    private Context context;
    private RequestOptions requestOptions;

    @BindView(R.id.ivUser)
    AppCompatImageView ivUser;
    @BindView(R.id.rlLogOut)
    RelativeLayout rlLogOut;
    @BindView(R.id.tvUserName)

    AppCompatTextView tvUserName;
    @BindView(R.id.rlRateUs)
    RelativeLayout rlRateUs;
    @BindView(R.id.rlShare)
    RelativeLayout rlShare;
    @BindView(R.id.rlPrivacyPolicy)
    RelativeLayout rlPrivacyPolicy;
    @BindView(R.id.rlMoreApps)
    RelativeLayout rlMoreApps;

    @BindView(R.id.tvLogout)
    AppCompatTextView tvLogout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // Binding must come before setUpViews and updateUserInfo, which use the bound views.
        ButterKnife.bind(this, view);
        setUpViews();
        updateUserInfo();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        activity = getActivity();
        Navigation.findNavController(activity, R.id.nav_host_fragment);

        requestOptions = new RequestOptions()
                .placeholder(R.drawable.user_icon)
                .error(R.drawable.user_icon)
                .fallback(R.drawable.user_icon);
        // These stored options crop to center and round corners with a 30-pixel radius;
        // updateUserInfo applies separate circle-crop options.
        requestOptions.transform(new Transformation[]{new CenterCrop(), new RoundedCorners(30)});
        setHasOptionsMenu(true);

    }

    public void setUpViews() {
    }

    /**
     * Each of the five listed rows reaches this method; the switch picks the action by view id.
     */
    @OnClick({R.id.rlLogOut, R.id.rlRateUs, R.id.rlShare, R.id.rlPrivacyPolicy, R.id.rlMoreApps})
    public void onClick(View view) {

        Intent intent;
        switch (view.getId()) {
            case R.id.rlLogOut:
                // A signed-in user is signed out and stays here as a guest. A guest is sent to
                // LoginActivity, and this activity finishes.
                if (ApplicationClass.getInstance().getUserData() != null) {
                    SessionStore.clearSession(context);
                    updateUserInfo();
                } else {
                    intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    activity.finish();
                }
                return;

            case R.id.rlRateUs:
                // Appends the package name to the rate_us string and opens the result with
                // ACTION_VIEW.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.rate_us) + activity.getPackageName()));
                break;

            case R.id.rlShare:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String messageBody = getString(R.string.app_name);
                // The message is the app name, a line of text and a URL ending in this package's
                // name.
                messageBody += "\nGet the Best Video Status from below link:" + "\nhttps://play.google.com/store/apps/details?id=" + activity.getPackageName();
                shareIntent.putExtra(Intent.EXTRA_TEXT, messageBody);
                // The chooser title is the literal text share_using, not a string resource.
                intent = Intent.createChooser(shareIntent, "share_using");
                break;

            case R.id.rlPrivacyPolicy:
                intent = new Intent(activity, PrivacyPolicy.class);
                break;
            case R.id.rlMoreApps:
                // Handles its own startActivity and returns, so it skips the shared call below;
                // the catch repeats the same intent.
                try {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.market_link)));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.market_link)));
                    startActivity(intent);
                }
                return;
            // Every path that reaches the shared startActivity(intent) below must assign intent, so unmatched
            // ids return here.
            default:
                return;
        }
        startActivity(intent);
    }


    public void updateUserInfo() {

        UserInfo userInfo = ApplicationClass.getInstance().getUserData();
        // Loads the user's image, or an empty path for a guest, center-cropped and then
        // circle-cropped into ivUser.
        Glide.with(context)
                .load(userInfo != null ? userInfo.getUserImage() : "")
                .centerCrop()
                .apply(new RequestOptions().circleCrop())
                .into(ivUser);

        // The row label follows sign-in state, matching the branch onClick takes for rlLogOut.
        if (userInfo != null) {
            tvUserName.setText(userInfo.getUserName());
            tvLogout.setText("Log Out");
        } else {
            tvUserName.setText("Guest");
            tvLogout.setText("Log In");
        }
    }

}

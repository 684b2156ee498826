/*
 * Shows four fixed top-level categories in a list and, on a tap, navigates to the category screen,
 * putting an interstitial ad in front when one is loaded. onCreate builds the Option list and
 * finds the NavController; onViewCreated sets up the RecyclerView and ad object, starts an ad load
 * and attaches the adapter. onItemClick stores the tapped title and id; navigateToCategory sends
 * them either right away or from onAdClosed after the ad is dismissed, which also loads the next
 * ad.
 */
package com.alvalix.videostatus.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvalix.videostatus.R;
import com.alvalix.videostatus.adapter.MainCategoryAdapter;
import com.alvalix.videostatus.config.AppUtils;
import com.alvalix.videostatus.listeners.ItemClickListener;
import com.alvalix.videostatus.models.Option;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class MainCategoryFragment extends Fragment implements ItemClickListener {
    private Context context;
    private InterstitialAd interstitialAd;
    private String categoryTitle;
    private RecyclerView recyclerView;
    private Activity activity;
    private AppUtils appConfig;
    /**
     * Title and id of the last tapped category, kept in fields because navigation may wait until
     * the ad closes.
     */
    private int categoryId;
    private List<Object> categories = new ArrayList<>();
    private NavController navController = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_category, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        setupRecycler(view);

        setupAdLoader();

        showCategories();
        super.onViewCreated(view, savedInstanceState);
    }


    public void setupRecycler(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The ad object is made here, so setupRecycler must run before setupAdLoader, which loads
        // it and sets its listener.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(getString(R.string.interestial_ad_unit_id));
    }

    @Override
    public void onItemClick(Object item, int position) {
        if (item instanceof Option) {
            final Option mainCat = (Option) item;
            categoryTitle = mainCat.getName();
            categoryId = mainCat.getId();
            // appConfig.resetState runs on every category tap, whether or not an ad is shown.
            appConfig.resetState();

            // With an ad shown, navigation waits for onAdClosed; with none loaded, it happens at
            // once.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                navigateToCategory();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        context = getContext();
        appConfig = AppUtils.getInstance();
        // Found once from the activity's nav host and used for every later navigation.
        navController = Navigation.findNavController(activity, R.id.nav_host_fragment);

        categories = new ArrayList<>();
        // Ids follow list order 1, 5, 2, 3 and go out as MAIN_CAT_ID; setCount holds the drawable
        // resource id for each entry.
        Option mainCat = new Option();
        mainCat.setId(1);
        mainCat.setName("Video Status");
        mainCat.setCount(R.drawable.icon_video_status);
        mainCat.setDescription("#d4158A");
        categories.add(mainCat);

        mainCat = new Option();
        mainCat.setId(5);
        mainCat.setName("Text Status");
        mainCat.setCount(R.drawable.icon_text_status);
        mainCat.setDescription("#3f0b83");
        categories.add(mainCat);

        mainCat = new Option();
        mainCat.setId(2);
        mainCat.setName("Image Status");
        mainCat.setCount(R.drawable.icon_image_status);
        mainCat.setDescription("#265185");
        categories.add(mainCat);

        mainCat = new Option();
        mainCat.setId(3);
        mainCat.setName("Memes");
        mainCat.setCount(R.drawable.icon_memes);
        mainCat.setDescription("#000000");
        categories.add(mainCat);
    }

    public void navigateToCategory() {
        Bundle bundle = new Bundle();
        bundle.putString("MAIN_CAT_TITLE", categoryTitle);
        // The destination reads these two keys, so their names must match there.
        bundle.putInt("MAIN_CAT_ID", categoryId);
        navController.navigate(R.id.navigation_category, bundle, appConfig.getAnimationOptions());
    }

    public void showCategories() {
        setupAdapter();
    }

    public void setupAdapter() {
        MainCategoryAdapter adapter = new MainCategoryAdapter(context, categories);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    public void setupAdLoader() {
        loadAd();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loads the next ad before leaving, so a later tap can show one.
                loadAd();
                navigateToCategory();
            }
        });
    }

}

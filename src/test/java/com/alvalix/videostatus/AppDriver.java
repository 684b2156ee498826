package com.alvalix.videostatus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alvalix.videostatus.config.SessionStore;
import com.alvalix.videostatus.network.ApiClient;
import com.alvalix.videostatus.user.UserInfo;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Drives the app as a user would under Robolectric, against the backend replacement, which runs
 * once for the whole test run (the app keeps its API client for the life of the process).
 */
final class AppDriver {
    static BackendServer backend;

    static synchronized BackendServer backend() throws Exception {
        if (backend == null) {
            playDalvikForRetrofit();
            backend = new BackendServer(0);
            System.setProperty("videostatus.base_url", backend.baseUrl());
        }
        return backend;
    }

    /**
     * Retrofit hands replies to the main thread only on a VM that calls itself Dalvik, as the
     * device does; OkHttp is set up first under the real name.
     */
    static void playDalvikForRetrofit() throws ClassNotFoundException {
        ClassLoader loader = AppDriver.class.getClassLoader();
        Class.forName("okhttp3.internal.platform.Platform", true, loader);
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, loader);
        } finally {
            System.setProperty("java.vm.name", vmName);
        }
    }

    /**
     * FileProvider keeps each authority's roots for the life of the process, while every test
     * gets new storage folders: forget them, as a new process would.
     */
    static void forgetFileProviderRoots() throws ReflectiveOperationException {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * A device's shared storage is mounted; Robolectric starts every test with it removed.
     */
    static void mountStorage() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    static android.net.Uri providerUri(java.io.File file) {
        return androidx.core.content.FileProvider.getUriForFile(RuntimeEnvironment.getApplication(),
                "com.alvalix.videostatus.provider", file);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main thread run until the condition holds, as replies arrive from other threads.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    static BottomMainActivity openTab(int tab) {
        BottomMainActivity activity = Robolectric.setupActivity(BottomMainActivity.class);
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(tab);
        idle();
        return activity;
    }

    /**
     * Opens the home screen's category at that position and waits for its items.
     */
    static BottomMainActivity openHomeCategory(int position) throws InterruptedException {
        BottomMainActivity activity = Robolectric.setupActivity(BottomMainActivity.class);
        idle();
        tapRow(activity.findViewById(R.id.recyclerView), position, R.id.rlCategory);
        RecyclerView items = view(activity, R.id.recyclerView);
        waitUntil(() -> items.getAdapter() != null);
        return activity;
    }

    /**
     * Registers the user with the backend through the app's API client and keeps the session.
     */
    static UserInfo signIn(String name, String email) throws Exception {
        UserInfo user = ApiClient.getApiService().addUser("key", name, "", email, "").execute().body().getUserInfo();
        SessionStore.saveUserData(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    static Fragment shown(BottomMainActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    static <T extends View> T view(BottomMainActivity activity, int id) {
        return shown(activity).requireView().findViewById(id);
    }

    /**
     * The text of one view in every row of the list, each row bound by the list's own adapter.
     */
    static List<String> rowTexts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /**
     * Taps the view and lets the main thread run, which also re-arms ButterKnife's click guard.
     */
    static void tap(View view) {
        view.performClick();
        idle();
    }

    /**
     * Taps a view in the row at that position, scrolling it into sight first.
     */
    static void tapRow(RecyclerView list, int position, int viewId) {
        list.scrollToPosition(position);
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        View target = row.getId() == viewId ? row : row.findViewById(viewId);
        tap(target);
    }

    private AppDriver() {
    }
}

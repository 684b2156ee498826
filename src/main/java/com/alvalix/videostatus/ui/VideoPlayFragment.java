/*
 * Plays one video with ExoPlayer above a horizontal strip of its list, and offers download and
 * share of the current video. setupFromArguments picks the list from the arguments (a single
 * notification video, saved local paths, or a category list), sets currentVideo and currentUrl,
 * and starts playback; choosing a strip item arrives in onItemUpdated, which restarts the player
 * at the start of the new video. The player is built and released in paired lifecycle callbacks
 * split on API 23, while autoPlay, playbackWindow and playbackPosition carry the resume point from
 * a release to the next start and across saved state. Downloads go through NetworkManager, whose
 * callbacks hide progress and, for a SHARE tag, share the file once it exists.
 */
package com.alvalix.videostatus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvalix.videostatus.BottomMainActivity;
import com.alvalix.videostatus.R;
import com.alvalix.videostatus.adapter.VideoAdapter;
import com.alvalix.videostatus.config.AppUtils;
import com.alvalix.videostatus.listeners.ItemActionListener;
import com.alvalix.videostatus.models.Video;
import com.alvalix.videostatus.network2.NetworkCallback;
import com.alvalix.videostatus.network2.NetworkManager;
import com.android.volley.VolleyError;
import com.google.android.exoplayer2.ui.PlayerView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.ArrayList;

public class VideoPlayFragment extends Fragment implements ItemActionListener,
        PlaybackPreparer, PlayerControlView.VisibilityListener, NetworkCallback {

    /**
     * Bundle keys for the state written in onSaveInstanceState and read back in onCreateView.
     */
    private static final String TRACK_SELECTOR_PARAMETERS = "track_selector_parameters";
    private static final String AUTO_PLAY = "auto_play";
    private static final String WINDOW = "window";
    private static final String POSITION = "position";
    @BindView(R.id.playerView)
    PlayerView playerView;
    private SimpleExoPlayer player;
    /**
     * Resume point: copied from the player before each release and applied when the next player is
     * built; clearStartPosition resets it so playback starts at the beginning.
     */
    private boolean autoPlay = true;
    private int playbackWindow;
    private long playbackPosition;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Category used as the file name prefix for downloads; it starts at 1 and is overwritten from
     * cat_position, which defaults to 0, except in the saved-list case.
     */
    private int categoryId = 1;
    /**
     * Non-empty only when opened with FILE_SAVED_LIST; several methods take a non-empty list to
     * mean the current video is already stored locally.
     */
    private ArrayList<String> savedFilePaths = new ArrayList<>();
    /**
     * URL or path the player loads; while it is null the lifecycle callbacks start no player.
     */
    private String currentUrl = null;
    private Context context;
    private int currentPosition;
    private Video currentVideo;
    /**
     * Raw list item, either a Video or a String path, turned into currentVideo by
     * updateCurrentVideo.
     */
    private Object pendingItem;
    private NetworkManager downloadManager = null;
    private AppUtils appHelper;
    private Activity activity;
    private PlayerStateLogger stateLogger;
    private MediaSource mediaSource;
    private DefaultTrackSelector trackSelector;
    private DefaultTrackSelector.Parameters trackParams;


    // Releases the player here on API 23 and below
    @Override
    public void onPause() {
        super.onPause();
        // The threshold 23 must match the one in onStop and the start checks in onResume and
        // onStart, so that each start has a paired release.
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // On API 23 and below the player was released in onPause, so it is rebuilt here; above 23
        // it is built here only if none exists.
        if (Util.SDK_INT <= 23 || player == null) {
            if (currentUrl != null) {
                initializePlayer(currentUrl);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.video_play_fragment, container, false);
        ButterKnife.bind(this, view);

        // When recreated, the resume point comes back from the bundle; a fresh start uses default
        // track parameters and no start position.
        if (savedInstanceState != null) {
            trackParams = savedInstanceState.getParcelable(TRACK_SELECTOR_PARAMETERS);
            autoPlay = savedInstanceState.getBoolean(AUTO_PLAY);
            playbackWindow = savedInstanceState.getInt(WINDOW);
            playbackPosition = savedInstanceState.getLong(POSITION);
        } else {
            trackParams = new DefaultTrackSelector.ParametersBuilder().build();
            clearStartPosition();
        }
        // Order matters: setupFromArguments starts playback, and initializePlayer adds
        // stateLogger, which registerDownloadListener creates first.
        setupPlayerView(view);
        registerDownloadListener();
        setupFromArguments();
        return view;
    }

    public void setupPlayerView(View view) {
        playerView.setControllerVisibilityListener(this);
        playerView.requestFocus();

        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        double screenHeight = AppUtils.getInstance().getScreenHeight();
        // The strip height is the screen height divided by 4.8; for a 1920-pixel screen that is
        // 400.
        params.height = (int) (screenHeight / (4.8));
    }

    // Releases the player here above API 23
    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    @Override
    public void onVisibilityChange(int visibility) {
    }

    @Override
    public void preparePlayback() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getContext();
        this.activity = this.getActivity();
        this.appHelper = AppUtils.getInstance();
        downloadManager = NetworkManager.getInstance();
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Above API 23 the player was released in onStop, so it is built here; on lower APIs this
        // also runs when no player exists, and onResume may build it again, which initializePlayer
        // allows by releasing the old one first.
        if (Util.SDK_INT > 23 || player == null) {
            if (currentUrl != null) {
                initializePlayer(currentUrl);
            }
        }
    }

    @Override
    public void onItemUpdated(Object item, int pos) {
        // Set before updateCurrentVideo so that it turns the tapped item into currentVideo and
        // currentUrl.
        pendingItem = item;
        currentPosition = pos;
        updateCurrentVideo();
        activity.invalidateOptionsMenu();
        // Another video starts from its beginning, not where the released one stopped.
        releasePlayer();
        clearStartPosition();
        playCurrentVideo();
    }

    @Override
    public void onItemStateChanged(Object item, int position, boolean forDownload, int mediaType) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The player is not released here, so its live settings and position are copied into the
        // fields first; with no player, the values kept from the last release are saved.
        updateTrackParams();
        updateStateFromPlayer();
        outState.putParcelable(TRACK_SELECTOR_PARAMETERS, trackParams);
        outState.putBoolean(AUTO_PLAY, autoPlay);
        outState.putInt(WINDOW, playbackWindow);
        outState.putLong(POSITION, playbackPosition);
    }

    /**
     * Download shows the activity's progress bar and either reports the file as present or starts
     * a download tagged DOWNLOAD, whose result returns to onResponse. Share goes to shareVideo.
     * Other ids are ignored.
     */
    public void onMenuItemSelected(int itemId) {
        switch (itemId) {
            case R.id.action_download:
                if (activity instanceof BottomMainActivity) {
                    ((BottomMainActivity) activity).setProgressVisible(true);
                }
                String videoPath = currentVideo.getVideoUrlPath();
                // The name is the category id, an underscore and the last path segment. For
                // example, category 2 and .../clips/a.mp4 give "2_a.mp4".
                String fileName = (categoryId) + "_" + videoPath.substring(videoPath.lastIndexOf('/') + 1);
                // Uses the same type 1 and file name pattern as the download started below.
                if (appHelper.fileExists(fileName, 1)) {
                    appHelper.showToast(context, String.format("Video %s", getString(R.string.already_downloaded)));
                    ((BottomMainActivity) activity).setProgressVisible(false);
                } else
                    downloadManager.downloadFile(this.hashCode(), videoPath, "DOWNLOAD", categoryId,
                            1);
                break;
            case R.id.action_share:
                shareVideo();
                break;

        }
    }

    public Object getSavedFilePaths() {
        // Returns the field itself, the same list the adapter is built from in setupFromArguments.
        return savedFilePaths;
    }

    /**
     * A non-empty saved list means the video came from local storage, so it counts as downloaded
     * without a file check; otherwise the category-prefixed file name is looked up.
     */
    public boolean isVideoDownloaded() {
        String videoPath = null;
        if (currentVideo != null) {
            videoPath = currentVideo.getVideoUrlPath();
        }
        if (savedFilePaths.size() > 0) {
            return true;
        }
        String fileName = (categoryId) + "_" + videoPath.substring(videoPath.lastIndexOf('/') + 1);
        return appHelper.fileExists(fileName, 1);

    }

    public void playCurrentVideo() {
        // Takes the URL from currentVideo when there is one, else keeps the last currentUrl; with
        // neither, nothing plays.
        if (currentVideo != null) {
            currentUrl = currentVideo.getVideoUrlPath();
        }
        if (currentUrl != null)
            initializePlayer(currentUrl);
    }

    /**
     * Three cases, checked in this order: notification_data holds one Video, which becomes a
     * one-item list; FILE_SAVED_LIST holds local paths, from which the strip is built; otherwise
     * ITEM_LIST and position pick the item. Arguments must be set, and in the list cases position
     * must be a valid index.
     */
    public void setupFromArguments() {
        Bundle bundle = getArguments();
        ArrayList itemList = null;
        if (bundle.getSerializable("notification_data") != null) {
            itemList = new ArrayList<>();
            currentPosition = 0;
            currentVideo = (Video) bundle.getSerializable("notification_data");
            itemList.add(currentVideo);
            pendingItem = currentVideo;
            categoryId = bundle.getInt("cat_position", 0);
            updateCurrentVideo();
        } else if (bundle.getStringArrayList("FILE_SAVED_LIST") != null) {
            savedFilePaths = bundle.getStringArrayList("FILE_SAVED_LIST");
            currentPosition = bundle.getInt("position", 0);
            // In the saved-list case pendingItem is not set, so currentVideo is built straight
            // from the path at position.
            currentVideo = new Video();
            currentVideo.setVideoUrlPath(savedFilePaths.get(currentPosition));
            currentVideo.setVideoTitle("Saved Video");
        } else {
            itemList = (ArrayList) bundle.getSerializable("ITEM_LIST");
            currentPosition = bundle.getInt("position", 0);
            pendingItem = itemList.get(currentPosition);
            categoryId = bundle.getInt("cat_position", 0);
            updateCurrentVideo();
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        VideoAdapter videoAdapter;
        // An empty or missing item list falls back to the saved paths, so both list kinds feed the
        // same adapter type.
        if (itemList != null && itemList.size() > 0) {
            videoAdapter = new VideoAdapter(context, itemList, 1);
        } else {
            videoAdapter = new VideoAdapter(context, (ArrayList) getSavedFilePaths(),
                    1);
        }
        videoAdapter.setListener(this);
        recyclerView.setAdapter(videoAdapter);
        if (activity instanceof BottomMainActivity) {
            activity.invalidateOptionsMenu();
        }
        // Position 0 is already in view, so scrolling is skipped for it.
        if (currentPosition != 0) {
            recyclerView.scrollToPosition(currentPosition);
        }
        playCurrentVideo();
    }

    /**
     * Builds a fresh player for the given URL or path each time, after releasing any old one.
     * DefaultDataSourceFactory lets the progressive source read a single file from the network or
     * from local storage.
     */
    private void initializePlayer(String savedFilePath) {

        if (player != null) {
            releasePlayer();
        }

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector)
                .setBandwidthMeter(bandwidthMeter).build();
        // stateLogger must already exist, since registerDownloadListener creates it before
        // playback starts.
        player.addListener(stateLogger);
        player.addListener(new PlayerEventListener());
        player.setPlayWhenReady(autoPlay);

        DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, "Video Status"));
        Uri videoUri = Uri.parse(savedFilePath);

        mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(videoUri);

        // -1 means no saved start position
        boolean haveStartPosition = playbackWindow != C.INDEX_UNSET;
        if (haveStartPosition) {
            player.seekTo(playbackWindow, playbackPosition);
        }
        // With a start position, prepare keeps the seek (resetPosition false); without one it
        // starts from the default position. For example, after a rotation saved window 0 at 12000
        // ms, seekTo(0, 12000) runs before prepare and playback resumes there.
        player.prepare(mediaSource, !haveStartPosition, false);

        playerView.setPlayer(player);
    }

    private void updateTrackParams() {
        if (trackSelector != null) {
            trackParams = trackSelector.getParameters();
        }
    }

    /**
     * Saves the track parameters and resume point before release so the next initializePlayer can
     * continue; afterwards player is null, which the lifecycle checks read as no player existing.
     */
    private void releasePlayer() {
        if (player != null) {
            player.removeListener(stateLogger);
            updateTrackParams();
            updateStateFromPlayer();
            player.release();
            player = null;
            mediaSource = null;
            trackSelector = null;

        }
    }

    private void updateStateFromPlayer() {
        if (player != null) {
            autoPlay = player.getPlayWhenReady();
            playbackWindow = player.getCurrentWindowIndex();
            // Math.max turns a negative content position into 0, so a saved position is never
            // before the start.
            playbackPosition = Math.max(0, player.getContentPosition());
        }
    }

    /**
     * Resets to autoplay with no window, which makes initializePlayer skip seekTo and begin at the
     * default position.
     */
    private void clearStartPosition() {
        autoPlay = true;
        playbackWindow = C.INDEX_UNSET;
        playbackPosition = C.TIME_UNSET;
    }

    /**
     * Registers this fragment for NetworkManager callbacks and creates stateLogger; both must
     * happen before playback or a download starts.
     */
    public void registerDownloadListener() {
        downloadManager.addListener(this, context);
        stateLogger = new PlayerStateLogger();
    }

    public void updateCurrentVideo() {
        // A Video item is used as is; any other item is cast to String and wrapped in a Video
        // titled Saved Video, and currentUrl follows it.
        if (pendingItem instanceof Video) {
            currentVideo = (Video) pendingItem;
        } else {
            currentVideo = new Video();
            currentVideo.setVideoUrlPath((String) pendingItem);
            currentVideo.setVideoTitle("Saved Video");
        }
        currentUrl = currentVideo.getVideoUrlPath();
    }

    /**
     * Shares a local copy if one exists, otherwise starts a download tagged SHARE. Paths from
     * the saved list are used without the category prefix. Errors are logged, not shown.
     */
    public void shareVideo() {
        try {
            String videoTitle =  null;
            String videoPath = null;
            if (currentVideo != null) {
                videoTitle = currentVideo.getVideoTitle();
                videoPath = currentVideo.getVideoUrlPath();
            }

            String fileName = "";
            // For category 3 and .../x/b.mp4 the name is "3_b.mp4"; a saved path .../b.mp4 stays
            // "b.mp4".
            if (savedFilePaths.size() > 0) {
                fileName = videoPath.substring(videoPath.lastIndexOf('/') + 1);
            } else {
                fileName = (categoryId) + "_" + videoPath.substring(videoPath
                        .lastIndexOf('/') + 1);
            }

            if (savedFilePaths.size() > 0 || appHelper.fileExists(fileName,
                    1)) {
                // Falls back to file type 4 when the file is not found as type 1
                int fileType = 1;
                if (!appHelper.fileExists(fileName, 1)) {
                    fileType = 4;
                }
                File file = appHelper.getStatusFile(fileName, fileType);
                // FileProvider turns the file into a content Uri under the app's provider
                // authority, so the file is shared as content rather than as a file path.
                Uri uri = FileProvider.getUriForFile(context, "com.alvalix.videostatus.provider", file);
                final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, videoTitle);
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                        "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("video/*");
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.send_to)));
            } else {
                // When this download finishes, onResponse with tag SHARE calls shareVideo again,
                // which then finds the file.
                downloadManager.downloadFile(this.hashCode(), videoPath, "SHARE",
                        categoryId, 1);
            }
        } catch (Exception e) {
            AppUtils.getInstance().logError(e);
        }
    }

    @Override
    public void onResponse(String tag, Object response) {
        try {
            if (activity instanceof BottomMainActivity) {
                ((BottomMainActivity) activity).setProgressVisible(false);
            }
            if (tag.equals("DOWNLOAD")) {
                appHelper.showToast(activity, getString(R.string.download_completed));
                activity.invalidateOptionsMenu();
            } else if (tag.equals("SHARE")) {
                appHelper.showToast(activity, getString(R.string.download_completed));
                shareVideo();
                activity.invalidateOptionsMenu();
            }
        } catch (Exception e) {
            AppUtils.getInstance().logError(e);
        }
    }

    @Override
    public void onError(Exception exception) {
        if (activity instanceof BottomMainActivity) {
            ((BottomMainActivity) activity).setProgressVisible(false);
        }
        appHelper.showToast(activity, getString(R.string.download_failed));
    }

    @Override
    public void onVolleyError(String tag, VolleyError error, int statusCode) {
        if (activity instanceof BottomMainActivity) {
            ((BottomMainActivity) activity).setProgressVisible(false);
        }
        appHelper.showToast(activity, getString(R.string.download_failed));
    }

    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable sourceException = e.getSourceException();
        while (sourceException != null) {
            sourceException = sourceException.getCause();
        }
        return false;
    }

    /**
     * Second player listener; it is not removed in releasePlayer, but the player it is attached to
     * is released there.
     */
    private class PlayerEventListener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady,
                      int playbackState) {
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            // After an error the current position is recorded, so the next player starts from it.
            if (player.getPlayerError() != null) {
                updateStateFromPlayer();
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            if (isBehindLiveWindow(e)) {
                clearStartPosition();
                initializePlayer(currentUrl);
            } else {
                // Other errors keep the current resume point, so a later start continues where
                // playback failed.
                updateStateFromPlayer();
            }
        }
    }

    /**
     * Logs each state change as a Player_State event; releasePlayer removes it before the player
     * is released.
     */
    private class PlayerStateLogger implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            String stateString;
            switch (playbackState) {
                case Player.STATE_IDLE:
                    // Each state name is padded to the same width so logged lines line up.
                    stateString = "ExoPlayer.STATE_IDLE      -";
                    break;
                case Player.STATE_BUFFERING:
                    stateString = "ExoPlayer.STATE_BUFFERING -";
                    break;
                case Player.STATE_READY:
                    stateString = "ExoPlayer.STATE_READY     -";
                    break;
                case Player.STATE_ENDED:
                    stateString = "ExoPlayer.STATE_ENDED     -";
                    break;
                default:
                    stateString = "UNKNOWN_STATE             -";
                    break;
            }
            AppUtils.getInstance().logEvent("Player_State", "changed state to " + stateString
                    + " playWhenReady: " + playWhenReady);
        }
    }
}

/*
 * Plays one video at a time full screen with ExoPlayer, beside a horizontal list of the other
 * videos or saved files it was opened with. setupList reads the launch arguments, resolves the
 * current entry into videoItem and videoUrl, fills the list and starts playback; onItemUpdated
 * switches entries by releasing the player and playing the new one from the start. startPlayback
 * builds a fresh player and releasePlayer tears it down, copying the play flag, window and
 * position into fields that the next startPlayback and onSaveInstanceState reuse. Downloads go
 * through the shared NetworkManager, whose callbacks to this fragment hide the progress indicator
 * and show a toast.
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
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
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

public class FullScreenVideoPlayFragment extends Fragment implements ItemActionListener, View.OnClickListener, PlaybackPreparer,
        PlayerControlView.VisibilityListener, NetworkCallback {
    private Context context;
    private Activity activity;
    private AppUtils appConfig;
    /**
     * Play-when-ready flag given to each new player; updatePlayerState copies it back from the
     * player, and resetStartPosition sets it to true.
     */
    private boolean autoPlay = true;
    private DefaultTrackSelector trackSelector;
    /**
     * Prefix of downloaded file names: with the default 1 and a URL ending in /clip.mp4 the name
     * is 1_clip.mp4. List mode replaces it with the cat_position argument, which reads as 0 when
     * absent.
     */
    private int categoryId = 1;
    private MediaSource mediaSource;
    private SimpleExoPlayer player;

    /**
     * Paths from the FILE_SAVED_LIST argument. A non-empty list marks saved-file mode:
     * isDownloaded then returns true and shareVideo uses the file name without the category
     * prefix.
     */
    private ArrayList<String> savedFiles = new ArrayList<>();
    /**
     * URL that the lifecycle hooks and playCurrentVideo start; while it is null, nothing is
     * played.
     */
    private String videoUrl = null;
    private NetworkManager downloadManager = null;
    /**
     * Resume point kept across player rebuilds: C.INDEX_UNSET means start from the beginning, and
     * any other window index makes startPlayback seek to positionMs (milliseconds) in that window.
     */
    private int windowIndex;
    private long positionMs;
    /**
     * Taken from trackSelector when the player is released or state is saved, and carried through
     * the saved-state bundle.
     */
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    /**
     * Created once in setupListeners, added to every new player and removed again in
     * releasePlayer.
     */
    private PlayerStateLogger playerStateListener;

    @BindView(R.id.playerView)
    PlayerView playerView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ivLeft)
    AppCompatImageView ivLeft;
    @BindView(R.id.ivRight)
    AppCompatImageView ivRight;
    @BindView(R.id.rlMain)
    RelativeLayout rlMain;

    /**
     * Entry picked from the list: a Video in list mode, or a String path, which resolveVideoItem
     * wraps in a new Video.
     */
    private Object item;
    private int itemPosition;
    /**
     * Video whose URL is played, downloaded and shared; in saved-file mode it carries the path as
     * its thumb image and the title Saved Video.
     */
    private Video videoItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.full_screen_play_activity, container, false);
        // Fills the @BindView fields from the inflated view; every setup step in onViewCreated
        // reads them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The keys read here must match the ones written in onSaveInstanceState(Bundle); a
            // restored windowIndex other than -1 makes startPlayback seek to the saved position.
            trackSelectorParameters = savedInstanceState.getParcelable("track_selector_parameters");
            autoPlay = savedInstanceState.getBoolean("auto_play");
            windowIndex = savedInstanceState.getInt("window");
            positionMs = savedInstanceState.getLong("position");

        } else {
            // No saved state: default track parameters and an unset start position, so the first
            // video plays from its start with autoplay on.
            trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder().build();
            resetStartPosition();
        }

        setupPlayerView(view);
        // setupListeners has to run before setupList, which ends in playCurrentVideo;
        // startPlayback then adds playerStateListener, created here, to the new player.
        setupListeners();
        setupList();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Context and activity are captured once here and used by every later method, including
        // the network callbacks.
        context = getContext();
        activity = getActivity();
        appConfig = AppUtils.getInstance();
        downloadManager = NetworkManager.getInstance();
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This pair of hooks uses opposite branches of the same threshold on Util.SDK_INT, so only
        // one of them restarts an existing player. Either hook starts one when none exists.
        if (Util.SDK_INT > 23 || player == null) {
            if (videoUrl != null) {
                startPlayback(videoUrl);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Util.SDK_INT <= 23 || player == null) {
            if (videoUrl != null) {
                startPlayback(videoUrl);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors the split above: this hook releases on one side of the threshold and onPause()
        // on the other.
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    /**
     * Listener removal and state capture come before release() and nulling, because updatePlayerState
     * and updateTrackSelectorParameters do nothing once player or trackSelector is null.
     */
    private void releasePlayer() {
        if (player != null) {
            player.removeListener(playerStateListener);
            updateTrackSelectorParameters();
            updatePlayerState();
            player.release();
            player = null;
            mediaSource = null;
            trackSelector = null;
        }
    }

    public void setupListeners() {
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        // Registers this fragment with the shared downloader so it receives onResponse, onError
        // and onVolleyError.
        downloadManager.addListener(this, context);
        playerStateListener = new PlayerStateLogger();
    }


    /**
     * Turns item into videoItem and refreshes videoUrl from it; setupList and onItemUpdated call
     * it for list entries.
     */
    public void resolveVideoItem() {
        if (item instanceof Video) {
            videoItem = (Video) item;
        } else {
            videoItem = new Video();
            // Any non-Video item is cast to String, so only Video or String entries are handled.
            videoItem.setVideoThumbImage((String) item);
            videoItem.setVideoTitle("Saved Video");
        }
        videoUrl = videoItem.getVideoUrlPath();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Captures the live player's state first; if the player is already released, the fields
        // still hold what releasePlayer copied.
        updateTrackSelectorParameters();
        updatePlayerState();
        outState.putParcelable("track_selector_parameters", trackSelectorParameters);
        outState.putBoolean("auto_play", autoPlay);
        outState.putInt("window", windowIndex);
        outState.putLong("position", positionMs);
    }

    private void updateTrackSelectorParameters() {
        if (trackSelector != null) {
            trackSelectorParameters = trackSelector.getParameters();
        }
    }

    private void startPlayback(String videoUrl) {
        // Any previous player is released first, which also saves its position, so the fragment
        // holds at most one player.
        if (player != null) {
            releasePlayer();
        }
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        // A new track selector per player; releasePlayer drops it together with the player.
        trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector)
                .setBandwidthMeter(bandwidthMeter).build();
        player.addListener(playerStateListener);
        player.addListener(new PlaybackErrorListener());
        player.setPlayWhenReady(autoPlay);
        playerView.setPlayer(player);

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, "Video Status"));
        Uri uri = Uri.parse(videoUrl);
        mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);

        // Example: windowIndex 0 and positionMs 42000 seek to 42 s and prepare with resetPosition
        // false; with INDEX_UNSET there is no seek and prepare resets to the start.
        boolean haveStartPosition = windowIndex != C.INDEX_UNSET;
        if (haveStartPosition) {
            player.seekTo(windowIndex, positionMs);
        }
        player.prepare(mediaSource, !haveStartPosition, false);
    }

    @Override
    public void onVisibilityChange(int visibility) {

    }

    @Override
    public void preparePlayback() {

    }

    /**
     * Copies the player's play flag, window and content position into the fields; does nothing
     * without a player.
     */
    private void updatePlayerState() {
        if (player != null) {
            autoPlay = player.getPlayWhenReady();
            windowIndex = player.getCurrentWindowIndex();
            // Negative content positions are clamped to 0 so the next seek never receives one.
            positionMs = Math.max(0, player.getContentPosition());
        }
    }

    @Override
    public void onItemStateChanged(Object item, int position, boolean forDownload, int mediaType) {

    }

    @Override
    public void onItemUpdated(Object item, int position) {
        this.item = item;
        itemPosition = position;
        resolveVideoItem();
        // Rebuilds the options menu for the new entry before playback switches over.
        activity.invalidateOptionsMenu();
        // Another video starts from its beginning, not where the released one stopped.
        releasePlayer();
        resetStartPosition();
        playCurrentVideo();
    }

    /**
     * Handles the download and share menu actions by id; other ids do nothing.
     */
    public void handleMenuItem(int id) {
        switch (id) {
            case R.id.action_download:
                // Shows the activity's progress indicator while the download runs; the network
                // callbacks hide it.
                if (activity instanceof BottomMainActivity) {
                    ((BottomMainActivity) activity).setProgressVisible(true);
                }
                String videoUrlPath = videoItem.getVideoUrlPath();
                // Same prefixed name that isDownloaded and shareVideo build, e.g. category 3 and
                // .../clip.mp4 give 3_clip.mp4.
                String fileName = categoryId + "_" + videoUrlPath.substring(videoUrlPath.lastIndexOf('/') + 1);
                if (appConfig.fileExists(fileName, 1)) {
                    appConfig.showToast(context, String.format("Video %s", getString(R.string.already_downloaded)));
                    ((BottomMainActivity) (activity)).setProgressVisible(false);
                } else {
                    // "DOWNLOAD" comes back as the tag in onResponse, which picks the toast
                    // and menu refresh from it.
                    downloadManager.downloadFile(hashCode(), videoUrlPath, "DOWNLOAD", categoryId, 1);
                }
                break;
            case R.id.action_share:
                shareVideo();
                break;
        }
    }

    /**
     * Shares the stored copy of videoItem's file through a chooser, only when a saved-file list
     * exists or the prefixed download is on disk; otherwise nothing happens.
     */
    public void shareVideo() {
        try {
            String videoTitle = null, videoUrlPath = null;
            if (videoItem != null) {
                videoTitle = videoItem.getVideoTitle();
                videoUrlPath = videoItem.getVideoUrlPath();
            }

            String fileName;
            // Saved files keep their plain name; downloads carry the category prefix.
            if (savedFiles.size() > 0) {
                fileName = videoUrlPath.substring(videoUrlPath.lastIndexOf('/') + 1);
            } else {
                fileName = categoryId + "_" + videoUrlPath.substring(videoUrlPath.lastIndexOf('/') + 1);
            }
            if (savedFiles.size() > 0 || appConfig.fileExists(fileName, 1)) {
                int type;
                // Type 1 is used when the file is found under that type; otherwise the saved-file
                // branch falls to type 4.
                if (appConfig.fileExists(fileName, 1)) {
                    type = 1;
                } else {
                    type = 4;

                }
                File statusFileFromStorage = appConfig.getStatusFile(fileName, type);
                // The authority passed here must equal the one declared for the FileProvider, or
                // getUriForFile throws and the catch below logs it.
                Uri contentUri = FileProvider.getUriForFile(context, "com.alvalix.videostatus.provider", statusFileFromStorage);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, videoTitle);
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.rate_us) + activity.getPackageName());
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                shareIntent.setType("video/*");
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.send_to)));
            }
        } catch (Exception ex) {
            // Any failure while building or starting the share is logged and no chooser opens.
            AppUtils.getInstance().logError(ex);
        }
    }

    /**
     * Download failure: hides the progress indicator and shows the failed toast, the same as
     * onVolleyError.
     */
    @Override
    public void onError(Exception ex) {
        if (activity instanceof BottomMainActivity) {
            ((BottomMainActivity) activity).setProgressVisible(false);
        }
        appConfig.showToast(activity, getString(R.string.download_failed));
    }

    @Override
    public void onVolleyError(String tag, VolleyError error, int statusCode) {
        if (activity instanceof BottomMainActivity) {
            ((BottomMainActivity) activity).setProgressVisible(false);
        }
        appConfig.showToast(activity, getString(R.string.download_failed));
    }

    @Override
    public void onResponse(String tag, Object response) {
        try {
            if (activity instanceof BottomMainActivity) {
                ((BottomMainActivity) activity).setProgressVisible(false);
            }
            // The tag must equal the one given to downloadFile; any other value only hides
            // the progress indicator.
            if (tag.equals("DOWNLOAD")) {
                appConfig.showToast(activity, getString(R.string.download_completed));
                activity.invalidateOptionsMenu();
            } else if (tag.equals("SHARE")) {
                appConfig.showToast(activity, getString(R.string.download_completed));
                shareVideo();
                activity.invalidateOptionsMenu();
            }
        } catch (Exception ex) {
            AppUtils.getInstance().logError(ex);
        }
    }

    /**
     * Sets autoplay and an unset window and position, so startPlayback skips the seek and prepares
     * from the beginning.
     */
    private void resetStartPosition() {
        autoPlay = true;
        windowIndex = C.INDEX_UNSET;
        positionMs = C.TIME_UNSET;
    }

    @Override
    public void onClick(View view) {
        // The two arrows toggle rlMain: ivLeft shows it and swaps to ivRight, ivRight hides it and
        // swaps back, so after either tap exactly one arrow is visible.
        switch (view.getId()) {
            case R.id.ivLeft:
                ivLeft.setVisibility(View.GONE);
                ivRight.setVisibility(View.VISIBLE);
                rlMain.setVisibility(View.VISIBLE);
                break;
            case R.id.ivRight:
                ivLeft.setVisibility(View.VISIBLE);
                ivRight.setVisibility(View.GONE);
                rlMain.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Added to each new player in startPlayback; on an error it either restarts from the beginning
     * or keeps the player's last position for the next start.
     */
    private class PlaybackErrorListener implements Player.EventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            if (isBehindLiveWindow(e)) {
                resetStartPosition();
                startPlayback(videoUrl);
            } else {
                // Keeps the failed player's window and position so a later startPlayback resumes
                // there.
                updatePlayerState();
            }
        }

        @Override
        public void onPositionDiscontinuity(int i) {
            // Reads the current player field; a discontinuity while an error is pending updates
            // the saved position.
            if (player.getPlayerError() != null) {
                updatePlayerState();
            }
        }
    }

    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        // The cause chain is walked, but no cause is treated as a match.
        for (Throwable cause = e.getSourceException(); cause != null; cause = cause.getCause()) {

        }
        return false;
    }

    /**
     * Returned as Object; setupList casts it back to ArrayList<Object> for the adapter.
     */
    public Object getSavedFiles() {
        return savedFiles;
    }

    /**
     * True in saved-file mode; otherwise true only if appConfig finds the prefixed download name
     * built from videoItem's URL.
     */
    public boolean isDownloaded() {
        String videoUrlPath = null;
        if (videoItem != null) {
            videoUrlPath = videoItem.getVideoUrlPath();
        }
        if (savedFiles.size() > 0) {
            return true;
        } else {
            String fileName = categoryId + "_" + videoUrlPath.substring(videoUrlPath.lastIndexOf('/') + 1);
            return appConfig.fileExists(fileName, 1);
        }
    }

    public void playCurrentVideo() {
        // Refreshes videoUrl from videoItem before starting, so a newly resolved item is the one
        // played.
        if (videoItem != null) {
            videoUrl = videoItem.getVideoUrlPath();
        }
        if (videoUrl != null) {
            startPlayback(videoUrl);
        }
    }

    public void setupList() {
        Bundle bundle = getArguments();
        ArrayList<Object> mediaItems = null;
        // A FILE_SAVED_LIST extra selects saved-file mode. That mode does not read cat_position,
        // so categoryId stays at its default of 1.
        if (bundle.getStringArrayList("FILE_SAVED_LIST") != null) {
            savedFiles = bundle.getStringArrayList("FILE_SAVED_LIST");
            // position defaults to 0 and must index into the list, since get is called on it
            // directly.
            itemPosition = bundle.getInt("position",0);
            videoItem = new Video();
            videoItem.setVideoThumbImage(savedFiles.get(itemPosition));
            videoItem.setVideoTitle("Saved Video");
        } else {
            mediaItems = (ArrayList<Object>) bundle.getSerializable("ITEM_LIST");
            itemPosition = bundle.getInt("position",0);
            item = mediaItems.get(itemPosition);
            // cat_position defaults to 0 here, unlike the field's own default of 1.
            categoryId = bundle.getInt("cat_position", 0);
            resolveVideoItem();
        }
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // List mode shows the passed items; otherwise the adapter gets the saved-file paths.
        if (mediaItems != null && mediaItems.size() > 0) {
            VideoAdapter videoAdapter = new VideoAdapter(context, mediaItems, 1);
            videoAdapter.setListener(this);
            recyclerView.setAdapter(videoAdapter);
        } else {
            VideoAdapter videoAdapter = new VideoAdapter(context, (ArrayList<Object>) getSavedFiles(), 1);
            videoAdapter.setListener(this);
            recyclerView.setAdapter(videoAdapter);
        }
        if (activity instanceof BottomMainActivity) {
            activity.invalidateOptionsMenu();
        }
        // Position 0 is already in view, so only other positions are scrolled to.
        if (itemPosition != 0) {
            recyclerView.scrollToPosition(itemPosition);
        }
        // Last step, after videoItem is resolved and the list is set up.
        playCurrentVideo();
    }

    public void setupPlayerView(View view) {
        playerView.setControllerVisibilityListener(this);
        playerView.requestFocus();
        recyclerView = view.findViewById(R.id.recyclerView);
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // The list's height is a fixed share of screen width: a 1080-pixel-wide screen gives 1080
        // / 4.8 = 225 pixels. The LayoutParams object is changed in place, before the first
        // layout.
        double height = AppUtils.getInstance().getScreenWidth() / 4.8;
        params.height = (int) height;
    }

    /**
     * Logs each player state change as a Player_State event with a padded label and the
     * play-when-ready flag; unknown states get UNKNOWN_STATE.
     */
    private class PlayerStateLogger implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            String stateString;
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    stateString = "ExoPlayer.STATE_BUFFERING -";
                    break;
                case Player.STATE_ENDED:
                    stateString = "ExoPlayer.STATE_ENDED     -";
                    break;
                case Player.STATE_IDLE:
                    stateString = "ExoPlayer.STATE_IDLE      -";
                    break;
                case Player.STATE_READY:
                    stateString = "ExoPlayer.STATE_READY     -";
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

/*
 * Fills a RecyclerView with cards in one of two modes, chosen by whether the title list is
 * non-empty. In title mode each string is an image source shown under a numbered title. In item
 * mode the list mixes Video, String and DisplayPicture objects, each bound differently. Each
 * holder sets its fixed icons, labels and card height once, when it is created; onBindViewHolder
 * then fills in each row's data. Taps on the card go to the listener as an open action; taps on
 * the action area either toggle a like on the server or ask the listener to download or share, and
 * both depend on login state.
 */
package com.alvalix.videostatus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alvalix.videostatus.R;
import com.alvalix.videostatus.config.AppUtils;
import com.alvalix.videostatus.config.ApplicationClass;
import com.alvalix.videostatus.config.SessionStore;
import com.alvalix.videostatus.listeners.ItemActionListener;
import com.alvalix.videostatus.models.DisplayPicture;
import com.alvalix.videostatus.models.Video;
import com.alvalix.videostatus.network.ApiClient;
import com.alvalix.videostatus.user.UserInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoAdapter2 extends RecyclerView.Adapter<VideoAdapter2.ViewHolder> {

    /**
     * Mixed-object list for item mode; the first constructor stores the caller's list reference
     * itself rather than a copy.
     */
    private ArrayList<Object>items=new ArrayList<>();
    /**
     * When non-empty, this list switches getItem, getItemCount, binding, holder setup and click
     * handling to title mode.
     */
    private ArrayList<String>titles=new ArrayList<>();
    /**
     * Text placed before each 1-based row number in title mode; prefix "Status" at position 0
     * gives "Status 1".
     */
    private String titlePrefix = "";
    private Context context;
    private RequestOptions thumbOptions;
    private RequestOptions userIconOptions;
    /**
     * A value of 1 means like mode, with the user icon and play icon shown; any other value means
     * download-and-share mode.
     */
    private int viewType = 1;
    private AppUtils appConfig;
    private ItemActionListener listener;
    /**
     * Read only while a holder is being built; a value of 20 gives taller cards in like mode.
     */
    private int pageSize = 0;
    private boolean hideActions;

    /**
     * Item-mode constructor; it sets up image options for thumbnails and for round user icons,
     * each with a fallback drawable.
     */
    public VideoAdapter2(Context context, ArrayList<Object> items, int viewType, boolean hideActions){
        this.items=items;
        this.context=context;
        this.viewType = viewType;
        thumbOptions = new RequestOptions().placeholder(R.drawable.graphic).error(R.drawable.graphic).fallback(R.drawable.graphic);
        userIconOptions = new RequestOptions().placeholder(R.drawable.user_icon).circleCrop().error(R.drawable.user_icon).fallback(R.drawable.user_icon);
        appConfig = AppUtils.getInstance();
        this.hideActions = hideActions;
    }
    /**
     * Title-mode constructor; if the given list is empty, the adapter falls back to the empty item
     * list and shows no rows.
     */
    public VideoAdapter2(Context context, ArrayList<String> items, String titlePrefix, int viewType, boolean hideActions){
        this.titles =items;
        this.titlePrefix = titlePrefix;
        this.viewType = viewType;
        this.context=context;
        thumbOptions = new RequestOptions().placeholder(R.drawable.graphic).error(R.drawable.graphic).fallback(R.drawable.graphic);
        appConfig = AppUtils.getInstance();
        this.hideActions = hideActions;
    }
    /**
     * Reads from whichever list the current mode uses, so the position must be in range for that
     * list.
     */
    private Object getItem(int position) {
        if(titles.size() > 0)
            return titles.get(position);
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, not anything tied to the item's content.
        return position;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout; the holder applies the differences between modes using
        // the adapter's viewType field, not this argument.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if(titles.size() > 0){
            // Rows are numbered from 1, so position 2 shows the prefix followed by 3.
            holder.title.setText(titlePrefix+" "+(position+1));
            Glide.with(context)
                    .load(titles.get(position))
                    .apply(thumbOptions.centerCrop())
                    .into(holder.thumbnail);
        }else{
            // An empty item list binds nothing, so the holder keeps the defaults set when it was
            // created.
            if(items.size() <= 0){
                return;
            }
            Object item = items.get(position);

            if(item instanceof Video) {
                    Video video = (Video) item;
                    // A title that looks like a file name is rewritten in the model itself. Over
                    // 10 characters keeps only the first 10, so "holiday_clip.mp4" becomes
                    // "holiday_cl"; shorter titles become "Mix Videos" plus the 1-based position.
                    if(video.getVideoTitle() != null && (video.getVideoTitle().contains(".mp4") || video.getVideoTitle().contains(".MP4"))){
                        video.setVideoTitle(video.getVideoTitle().length() > 10 ? video.getVideoTitle().substring(0, 10) : "Mix Videos"+(position+1));
                    }

                holder.title.setText(video.getVideoTitle());

                // Without a user object, a fixed default avatar image is loaded through the same
                // round-crop options.
                if (video.getUser() != null) {
                    Glide.with(context)
                            .load(video.getUser().getUserImage())
                            .apply(this.userIconOptions)
                            .into(holder.userIcon);
                } else {
                    Glide.with(context)
                            .load("http://www.media-host.example/admin/assets/images/users/user.PNG")
                            .apply(this.userIconOptions)
                            .into(holder.userIcon);
                }
                // If the thumbnail name is empty, the video path itself is handed to Glide instead
                // of a thumbnail path.
                Glide.with(context)
                        .load(!video.getVideoThumbImage().isEmpty() ? video.getVideoThumbImagePath() : video.getVideoUrlPath())
                        .apply(thumbOptions.centerCrop())
                        .into(holder.thumbnail);

                // With no server like count, the label shows 1 or 0 based on the local like state;
                // otherwise it shows the server's count unchanged.
                if(appConfig.isNullOrEmpty(video.getLikes())){
                    if(video.isSelected() || video.getVideoLike().equalsIgnoreCase("TRUE")){
                        holder.shareLabel.setText("1");
                    }else{
                        holder.shareLabel.setText("0");
                    }
                }else{
                    holder.shareLabel.setText(video.getLikes());
                }
                // A video counts as liked if its selected flag is set or its like string equals
                // "TRUE", ignoring case. The same test is used in toggleLike.
                if (video.isSelected() || video.getVideoLike().equalsIgnoreCase("TRUE")) {
                    Glide.with(context)
                            .load(R.drawable.ic_filled_like)
                            .apply(thumbOptions.centerInside())
                            .into(holder.shareIcon);
                }else{
                    Glide.with(context)
                            .load(R.drawable.ic_not_like)
                            .apply(thumbOptions.centerInside())
                            .into(holder.shareIcon);
                }


            }else if(item instanceof String) {
                // Plain string items only get their text as the title; the holder's default icons
                // are left as they were.
                String url = (String) item;
                holder.title.setText(url);
            }else if(item instanceof DisplayPicture){
                DisplayPicture picture = (DisplayPicture) item;
                holder.title.setText(picture.getPhotoName());
                Glide.with(context)
                        .load(picture.getPhotoPath())
                        .apply(thumbOptions.centerCrop())
                        .into(holder.thumbnail);
                // The selected flag marks a download in progress. It is cleared on every bind, so
                // the spinner shows once and then stays hidden until the flag is set again.
                if(isDownloaded(picture, viewType)) {
                    picture.setSelected(false);
                    holder.progressBar.setVisibility(View.GONE);
                    Glide.with(context)
                            .load(R.drawable.ic_share)
                            .apply(thumbOptions.centerInside())
                            .into(holder.shareIcon);
                    holder.shareLabel.setText(context.getResources().getString(R.string.share));
                }else {
                    // Reads the flag before clearing it, so a picture marked as downloading shows
                    // the spinner on this bind only.
                    holder.progressBar.setVisibility(picture.isSelected() ? View.VISIBLE : View.GONE);
                    picture.setSelected(false);
                    Glide.with(context)
                            .load(R.drawable.ic_download)
                            .apply(thumbOptions.centerInside())
                            .into(holder.shareIcon);
                    holder.shareLabel.setText(context.getResources().getString(R.string.download));
                }
            }
        }
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the local file key from the category id and the last path segment. Path ".../abc.jpg"
     * in category 7 gives "7_abc.jpg"; a path with no slash is used whole, because lastIndexOf
     * returns -1. Anything that is not a DisplayPicture counts as not downloaded.
     */
    public boolean isDownloaded(Object object, int mediaType){
        if(object instanceof DisplayPicture){
            DisplayPicture item = (DisplayPicture) object;
            String path = item.getPhotoPath();
            String fileName = path.substring(path.lastIndexOf('/')+1);
            String id = item.getDpCategoryId()+"_"+fileName;
            return appConfig.fileExists(id, mediaType);
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // The count comes from the same list that getItem reads, so the two always agree.
        return titles.size() > 0 ? titles.size() : items.size();
    }

    /**
     * A non-static inner class, so it reads the adapter's lists, mode, page size and listener
     * directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatImageView thumbnail, userIcon, shareIcon, playIcon;
        TextView title;
        RelativeLayout actionView;
        LinearLayout shareLayout;
        TextView shareLabel;
        CardView card;
        ProgressBar progressBar;

        private ViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.ivThumbVideo);
            playIcon = view.findViewById(R.id.ivPlay);
            userIcon = view.findViewById(R.id.ivUser);
            progressBar = view.findViewById(R.id.progressBar);
            title = view.findViewById(R.id.tvTitle);
            actionView = view.findViewById(R.id.rlActionView);
            shareLayout = view.findViewById(R.id.llShare);
            shareIcon = view.findViewById(R.id.ivShare);
            shareLabel = view.findViewById(R.id.tvShare);

            card = view.findViewById(R.id.cardView);

            if(hideActions) {
                actionView.setVisibility(View.GONE);
            }

            title.setTypeface(AppUtils.getInstance().getTypeface());
            title.setVisibility(View.VISIBLE);

            // Sets default icons and labels once per holder; binding later replaces them for Video
            // and DisplayPicture rows.
            if(titles.size() > 0){
                shareLabel.setText(context.getResources().getString(R.string.share));
                Glide.with(context)
                        .load(R.drawable.ic_share)
                        .apply(thumbOptions.centerInside())
                        .into(shareIcon);
            }else {
                if (viewType == 1) {
                    userIcon.setVisibility(View.VISIBLE);
                    playIcon.setVisibility(View.VISIBLE);
                    shareLabel.setText(context.getResources().getString(R.string.like));
                    Glide.with(context)
                            .load(R.drawable.ic_not_like)
                            .apply(thumbOptions.centerInside())
                            .into(shareIcon);
                } else {//For download and share
                    userIcon.setVisibility(View.GONE);
                    playIcon.setVisibility(View.GONE);
                    shareLabel.setText(context.getResources().getString(R.string.share));
                    shareLayout.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(R.drawable.ic_share)
                            .apply(thumbOptions.centerInside())
                            .into(shareIcon);
                }
            }
            // With a 1920 px screen, card heights are 685 px for like mode with page size 20, 600
            // px for like mode otherwise, and 640 px for the other view types.
            if(viewType == 1){
                if(pageSize == 20){
                    card.getLayoutParams().height = (int) (AppUtils.getInstance().getScreenHeight() / 2.8);
                }else {
                    card.getLayoutParams().height = (int) (AppUtils.getInstance().getScreenHeight() / 3.2);
                }
            }else {
                card.getLayoutParams().height = (int) (AppUtils.getInstance().getScreenHeight() / 3);
            }
            card = view.findViewById(R.id.cardView);
            // Only the card and the share area react to taps; both are routed to onClick and told
            // apart by view id.
            card.setOnClickListener(this);
            shareLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // A row being removed has no position, and its taps are ignored.
            if (pos == RecyclerView.NO_POSITION) return;

            switch (v.getId()) {
                case R.id.llShare:
                    if (listener != null){
                        // In title mode the tap always means share, so the download flag passed is
                        // false.
                        if(titles.size() > 0){
                            listener.onItemStateChanged(getItem(pos), getAdapterPosition(), false, viewType);
                        }else {
                            if (viewType == 1) {
                                    // Liking checks the saved session, and toggleLike then also
                                    // needs user data; a download checks only the user data.
                                    if (SessionStore.isLoggedIn(context)) {
                                        toggleLike(getItem(pos), pos);
                                    }else{
                                        appConfig.showToast("Login required for like or download.");
                                    }
                            } else {
                                // A picture not yet on disk asks for a download (flag true) and
                                // needs a logged-in user. A file already on disk is shared (flag
                                // false) without any login check.
                                if(!isDownloaded(getItem(pos), viewType)) {
                                    if(ApplicationClass.getInstance().getUserData() != null){
                                        listener.onItemStateChanged(getItem(pos), getAdapterPosition(), true, viewType);
                                    }else {
                                        appConfig.showToast("Login required for like or download.");
                                    }
                                } else {
                                    listener.onItemStateChanged(getItem(pos), getAdapterPosition(), false, viewType);
                                }
                            }
                        }
                    }
                    break;
                case R.id.cardView:
                    if (listener != null) {
                        // A tap on the card opens the item through the listener, whatever the
                        // mode.
                        listener.onItemUpdated(getItem(pos), getAdapterPosition());
                    }
                    break;
            }
        }
    }

    int pendingPosition = 0;
    /**
     * Only Video objects are handled. The like state flips locally first; the row is redrawn only
     * when the response succeeds with a body, and on failure the error message is shown as a
     * toast.
     */
    public void toggleLike(Object object, int position) {
        if(object instanceof Video) {
            try {
                UserInfo user = ApplicationClass.getInstance().getUserData();
                if (user != null) {
                    Video video = (Video) object;
                    // Flip the like state locally before telling the server
                    if (video.isSelected() || video.getVideoLike().equalsIgnoreCase("TRUE")) {
                        video.setSelected(false);
                        video.setVideoLike("FALSE");
                    } else {
                        video.setSelected(true);
                        video.setVideoLike("TRUE");
                    }
                    // The field holds the most recently toggled position. The response redraws the
                    // row that this request toggled.
                    pendingPosition = position;
                    // User and video ids are parsed as integers; a non-numeric id throws inside
                    // the try after the local flip has already happened, and the request is never
                    // sent.
                    ApiClient.getApiService()
                            .likeVideo(context.getString(R.string.hash_main_key), "application/x-www-form-urlencoded", Integer.parseInt(user.getUserId()), Integer.parseInt(video.getVideoId()))
                            .enqueue(new Callback<Object>() {
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                            if (response.isSuccessful()) {
                                if (response.body() != null) {
                                    // Uses the position captured for this call, not the field, so
                                    // overlapping requests each redraw their own row.
                                    notifyItemChanged(position);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<Object> call, Throwable t) {
                            appConfig.showToast(t.getMessage());
                        }
                    });
                } else {
                    appConfig.showToast("Login required for like or download.");
                }
            } catch (Exception e){
                // Any exception thrown while preparing the request is only printed; no toast is
                // shown.
                e.printStackTrace();
            }
        }
    }

    public void setSelectedCategoryId(int selectedCategoryId) {
    }

    /**
     * Only holders created after this call pick up the new card height, since height is set in the
     * holder constructor.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}

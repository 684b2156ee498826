/*
 * Shows image tiles for a mixed list of display pictures, videos and image path strings, each
 * loaded with Glide into the row's image view. The mode chosen at construction picks the row
 * layout and, for strings, the crop shape. In mode 1 each holder also shows the play icon, sizes
 * its card from the screen and forwards card taps, with the item and its position, to the
 * ItemActionListener set through setListener. Other modes register no click handler, so the
 * listener is never called for them.
 */
package com.alvalix.videostatus.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alvalix.videostatus.R;
import com.alvalix.videostatus.config.AppUtils;
import com.alvalix.videostatus.listeners.ItemActionListener;
import com.alvalix.videostatus.models.DisplayPicture;
import com.alvalix.videostatus.models.Video;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    private ArrayList<Object> items = new ArrayList<>();
    private Context context;
    private ItemActionListener listener;
    private RequestOptions requestOptions;

    // 1 selects the horizontal video card layout
    private int mode;

    public VideoAdapter(Context context, ArrayList<Object> items, int mode) {
        this.context = context;
        // One placeholder drawable covers the loading, failed and null-source cases for every row
        // type.
        requestOptions = new RequestOptions()
                .placeholder(R.drawable.graphic)
                .error(R.drawable.graphic)
                .fallback(R.drawable.graphic);
        this.items = items;
        this.mode = mode;
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        if (mode == 1){
            view = LayoutInflater.from(context).inflate(R.layout.item_video_hor, viewGroup, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_pager_list, viewGroup, false);
        }

        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder viewHolder, int i) {
        Object object = items.get(i);
        RequestBuilder<Drawable> glide = null;
        RequestOptions options = null;
        if (object instanceof DisplayPicture){
            DisplayPicture picture = (DisplayPicture) object;
            glide = Glide.with(context)
                    .load(picture.getPhotoPath());
            options = requestOptions.circleCrop();
        } else if (object instanceof Video){
            Video video = (Video) object;
            // A video with no thumbnail path falls back to loading its video URL instead.
            glide = Glide.with(context)
                    .load(video.getVideoThumbImagePath() != null ?
                            video.getVideoThumbImagePath() : video.getVideoUrlPath());
            options = requestOptions.centerCrop();
        } else if (object instanceof String){
            String imagePath = (String) object;
            glide = Glide.with(context)
                    .load(imagePath);

            // Strings are circle-cropped except in mode 1, where they fill the horizontal card
            // with a centre crop.
            if (mode != 1){
                options = requestOptions.circleCrop();
            } else {
                options = requestOptions.centerCrop();
            }
        }

        // Any other item type loads nothing and leaves the image view as the recycled holder had
        // it.
        if (glide == null || options == null) return;
        glide.apply(options)
                .into(viewHolder.image);
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardView card;
        RelativeLayout rootView;
        AppCompatImageView image, playIcon;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.rlMainView);
            image = itemView.findViewById(R.id.ivImage);
            playIcon = itemView.findViewById(R.id.ivPlay);

            // card is looked up only in mode 1, so it stays null in the other modes.
            if (mode == 1){
                playIcon.setVisibility(View.VISIBLE);
                card = itemView.findViewById(R.id.cardView);

                ViewGroup.LayoutParams cardParams = card.getLayoutParams();
                // The card takes a fifth of the screen height and the screen width divided by 1.9.
                // On a screen 1080 wide and 1920 high that gives 384 high and 568 wide, since the
                // int cast cuts 1080 / 1.9 = 568.4 down to 568.
                cardParams.height = AppUtils.getInstance().getScreenHeight() / 5;
                cardParams.width = (int) (AppUtils.getInstance().getScreenWidth() / 1.9);

                card.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // A row being removed has no position, and its tap is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // The id check matches the card, the only view this holder registers.
            if (v.getId() == R.id.cardView){
                if (listener != null){
                    listener.onItemUpdated(items.get(getAdapterPosition()), getAdapterPosition());
                }
            }
        }
    }
}

/*
 * Shows a list of mixed objects as round image tiles with a coloured name, and draws only the
 * objects that are Option instances. Each Option gives its name as the label text, its description
 * as a colour string and its count as the image source that Glide loads. Taps on a tile's
 * container reach the holder, which hands the item and its position to the listener given through
 * setListener.
 */
package com.alvalix.videostatus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvalix.videostatus.R;
import com.alvalix.videostatus.config.AppUtils;
import com.alvalix.videostatus.customview.CircularImageView;
import com.alvalix.videostatus.listeners.ItemClickListener;
import com.alvalix.videostatus.models.Option;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class MainCategoryAdapter extends RecyclerView.Adapter<MainCategoryAdapter.MainCategoryViewHolder> {
    private List<Object> items = new ArrayList<>();
    private Context context;
    private RequestOptions requestOptions;
    private ItemClickListener listener;

    public MainCategoryAdapter(Context context, List<Object> items) {
        this.items = items;
        this.context = context;
        // One placeholder drawable serves the loading, error and null-source cases, so a tile
        // shows the same image while loading, after a failed load and when the source is null.
        requestOptions = new RequestOptions()
                .placeholder(R.drawable.icon_main_bg)
                .error(R.drawable.icon_main_bg)
                .fallback(R.drawable.icon_main_bg);
    }

    private Object getItem(int position) {
        return items.get(position);
    }

    @NonNull
    @Override
    public MainCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MainCategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_main_category, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MainCategoryViewHolder viewholder, final int position) {
        final Object object = items.get(position);
        // Rows that are not Option keep what their recycled view already had, because no text or
        // image is set for them.
        if (object instanceof Option) {
            Option option = (Option) object;
            viewholder.name.setText(option.getName());
            // Color.parseColor throws IllegalArgumentException unless the description is a colour
            // string such as #FF0000 or a known colour name.
            viewholder.name.setTextColor(Color.parseColor(option.getDescription()));

            if (option.getName() != null) {
                Glide.with(context).load(
                        option.getCount()
                ).apply(requestOptions.centerCrop()).into(viewholder.image);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MainCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name;
        CircularImageView image;
        RelativeLayout container;

        private MainCategoryViewHolder(@NonNull View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.txtName);
            name.setGravity(Gravity.CENTER_HORIZONTAL);
            name.setTypeface(AppUtils.getInstance().getTypeface());
            image = itemView.findViewById(R.id.imgDefault);
            container = itemView.findViewById(R.id.rlCategory);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();

            // Only rlCategory is registered in this holder, so of the two ids only that one
            // reaches this handler from here.
            if (v.getId() == R.id.cardView || v.getId() == R.id.rlCategory) {
                if (listener != null) {
                    listener.onItemClick(getItem(position), position);
                }
            }
        }
    }
}

/*
 * Shows a list of Category entries as tappable title rows and highlights each entry whose
 * isSelected flag is set. RecyclerView creates holders from one layout. onBindViewHolder paints
 * the title and highlight from the item. A tap on a row's container reaches the holder, which
 * passes the item and its position to the listener set through setListener. The adapter never
 * changes isSelected itself, so code that moves the selection must update the models and notify
 * the adapter.
 */
package com.alvalix.videostatus.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvalix.videostatus.R;
import com.alvalix.videostatus.config.AppUtils;
import com.alvalix.videostatus.listeners.ItemClickListener;
import com.alvalix.videostatus.models.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private List<Category> items = new ArrayList<>();
    private Context context;
    private ItemClickListener listener;

    /**
     * The passed list itself is kept, so later changes to it show only after the adapter is
     * notified.
     */
    public CategoryAdapter(Context context, ArrayList<Category> items) {
        this.items = items;
        this.context = context;
    }

    private Object getItem(int position) {
        return items.get(position);
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_cat_hor, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final CategoryViewHolder viewholder, final int position) {
        final Category item = items.get(position);

        viewholder.title.setText(item.getCategoryTitle());
        // Both branches set the background and the text colour, because a recycled holder may
        // still carry the other state from an earlier row.
        if (item.isSelected()){
            viewholder.container.setBackgroundResource(R.drawable.category_selected);
            viewholder.title.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        } else {
            viewholder.container.setBackground(null);
            viewholder.title.setTextColor(context.getResources().getColor(R.color.textwhite));
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when rows before it are added or
        // removed.
        return position;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        LinearLayout container;

        private CategoryViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.tvName);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setTypeface(AppUtils.getInstance().getTypeface());
            container = itemView.findViewById(R.id.llCategory);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A row being removed has no position, and its tap is ignored.
            if (position == RecyclerView.NO_POSITION) return;

            // The id check limits the handler to the container, the one view the constructor
            // registers.
            if (v.getId() == R.id.llCategory ){
                if (listener != null){
                    listener.onItemClick(getItem(position), position);
                }
            }
        }
    }
}

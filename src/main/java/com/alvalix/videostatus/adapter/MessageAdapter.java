/*
 * Lists status messages, which may be plain strings or Category entries, and lets the user copy or
 * share a string row or tap its card. onBindViewHolder shows either the category title or the
 * string itself. Each holder decides once, from the hideActions flag given at construction,
 * whether its copy and share bar is visible. The holder's single onClick handler branches on the
 * tapped view. Copy puts the text on the system clipboard and shows a toast, share opens a chooser
 * for a plain-text send, and the card forwards the item and its position to the
 * ItemLongClickListener.
 */
package com.alvalix.videostatus.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alvalix.videostatus.R;
import com.alvalix.videostatus.config.AppUtils;
import com.alvalix.videostatus.listeners.ItemLongClickListener;
import com.alvalix.videostatus.models.Category;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    private ArrayList<Object> items = new ArrayList<>();
    private Context context;
    private ItemLongClickListener listener;
    private boolean hideActions;
    private AppUtils appConfig;

    public MessageAdapter(Context context, ArrayList<Object> items, boolean hideActions) {
        this.items = items;
        this.context = context;
        this.hideActions = hideActions;
        appConfig = AppUtils.getInstance();
    }

    /**
     * Tries the ClipData API first; if that throws, it falls back to the older setText call on the
     * same service, and the toast follows once either path completes.
     */
    private void copyToClipboard(String text) {
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.app_name), text));
        } catch (Exception exception) {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(text);
        }
        appConfig.showToast("Status Copied.");
    }

    private void share(String text) {
        Intent intent;
        // ACTION_SEND with type text/plain offers the message to any app that accepts plain text,
        // and the chooser is titled with the app name.
        intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.status_header));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.app_name)));
    }

    private Object getItem(int position) {
        return items.get(position);
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MessageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_messages, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder viewholder, int position) {
        Object object = getItem(position);

        // A Category shows its title and a String shows itself; any other type leaves the recycled
        // text unchanged.
        if (object instanceof Category) {
            Category category = (Category) items.get(position);
            viewholder.title.setText(category.getCategoryTitle());
        } else if (object instanceof String) {
            String message = (String) items.get(position);
            viewholder.title.setText(message);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setListener(ItemLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        LinearLayout copyButton, shareButton;
        RelativeLayout actionView;
        CardView card;

        private MessageViewHolder(@NonNull View itemView) {
            super(itemView);

            copyButton = itemView.findViewById(R.id.llCopy);
            shareButton = itemView.findViewById(R.id.llShare);
            actionView = itemView.findViewById(R.id.rlActionView);
            title = itemView.findViewById(R.id.tvTitle);
            card = itemView.findViewById(R.id.cardView);

            // The flag is read only here, when a holder is created; hiding the bar also centres
            // the title, while a visible bar leaves the gravity the layout set.
            if (hideActions) {
                actionView.setVisibility(View.GONE);
                title.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                actionView.setVisibility(View.VISIBLE);
            }
            title.setTypeface(AppUtils.getInstance().getTypeface());
            copyButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            card.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A row being removed has no position, and its taps are ignored.
            if (position == RecyclerView.NO_POSITION) return;

            switch (v.getId()) {
                case R.id.llCopy:
                    Object object = items.get(position);
                    // Copy and share act only on String rows, so a tap on either button of a
                    // Category row does nothing.
                    if (object instanceof String) {
                        String message = (String) object;
                        copyToClipboard(message);
                    }
                    break;
                case R.id.llShare:
                    Object objectShare = items.get(position);
                    if (objectShare instanceof String) {
                        String message = (String) objectShare;
                        share(message);
                    }
                    break;
                // A plain tap on the card, not a long press, is what reaches onItemLongClick here.
                case R.id.cardView:
                    if (listener != null)
                        listener.onItemLongClick(items.get(getAdapterPosition()), getAdapterPosition());
                    break;
            }
        }
    }
}

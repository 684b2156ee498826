/*
 * Callback for a long press on a list item, given its data and position.
 */
package com.alvalix.videostatus.listeners;

public interface ItemLongClickListener {

    void onItemLongClick(Object data, int position);
}

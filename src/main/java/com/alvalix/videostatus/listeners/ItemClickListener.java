/*
 * Callback for a tap on a list item, given its data and position.
 */
package com.alvalix.videostatus.listeners;

public interface ItemClickListener {

    void onItemClick(Object data, int position);

}

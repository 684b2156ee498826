package com.alvalix.videostatus.listeners;

/**
 * The action and actionType codes are set by callers; no constants are declared here.
 */
public interface ItemActionListener {

    void onItemUpdated(Object item, int action);

    void onItemStateChanged(Object clicked, int position, boolean isSelected, int actionType);
}

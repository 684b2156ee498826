package com.alvalix.videostatus.listeners;

/**
 * The mediaType codes are set by callers; no constants are declared here.
 */
public interface ItemActionListener {

    void onItemUpdated(Object item, int position);

    void onItemStateChanged(Object item, int position, boolean forDownload, int mediaType);
}

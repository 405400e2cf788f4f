/*
 * Declares one no-argument callback, retryPageLoad, for an implementer to define.
 */
package com.hd.videoplayer.blackvideoplayers.onlinevideos.fragment;

public interface PaginationAdapterCallback {

    void retryPageLoad();
}

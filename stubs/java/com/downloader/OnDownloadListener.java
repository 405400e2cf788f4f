// Replacement for PRDownloader (com.downloader), which no registry serves here, written from
// the app's calls: hears how a download ended.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}

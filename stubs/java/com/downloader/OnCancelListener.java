// Replacement for PRDownloader (com.downloader), which no registry serves here, written from
// the app's calls: a listener of a DownloadRequest.
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}

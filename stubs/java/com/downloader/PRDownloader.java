// Replacement for PRDownloader (com.downloader), which no registry serves here, written from
// the app's calls: downloads over HTTP into a folder, off the main thread.
package com.downloader;

import android.content.Context;

public class PRDownloader {
    static PRDownloaderConfig config = PRDownloaderConfig.newBuilder().build();

    public static void initialize(Context context, PRDownloaderConfig downloaderConfig) {
        config = downloaderConfig;
    }

    /**
     * A download of url into dirPath/fileName, set up by the builder and begun by start().
     */
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}

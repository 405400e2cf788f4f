// Replacement for PRDownloader (com.downloader), which no registry serves here, written from
// the app's calls: one download. It runs on a thread of its own and calls its listeners on the main thread.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {
    private final String url;
    private final String dirPath;
    private final String fileName;
    private final PRDownloaderConfig config;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener startListener;
    private OnProgressListener progressListener;

    DownloadRequest(String url, String dirPath, String fileName, PRDownloaderConfig config) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.config = config;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        startListener = listener;
        return this;
    }

    /**
     * Downloads here are never paused, so this listener is never called.
     */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    /**
     * Downloads here are never cancelled, so this listener is never called.
     */
    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
        return this;
    }

    /**
     * Starts the download; the file appears under its name only once all of it has arrived.
     */
    public void start(final OnDownloadListener listener) {
        if (startListener != null) {
            mainThread.post(startListener::onStartOrResume);
        }
        Thread thread = new Thread(() -> {
            File part = new File(dirPath, fileName + ".temp");
            try {
                fetch(part);
                if (!part.renameTo(new File(dirPath, fileName))) {
                    throw new IOException("cannot name " + fileName);
                }
                mainThread.post(listener::onDownloadComplete);
            } catch (IOException e) {
                part.delete();
                mainThread.post(() -> listener.onError(new Error()));
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private void fetch(File part) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(config.connectTimeout);
        connection.setReadTimeout(config.readTimeout);
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            final long total = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (progressListener != null) {
                        final Progress progress = new Progress(done, total);
                        mainThread.post(() -> progressListener.onProgress(progress));
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}

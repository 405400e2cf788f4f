// Replacement for PRDownloader (com.downloader), which no registry serves here, written from
// the app's calls: a download that failed.
package com.downloader;

public class Error {
}

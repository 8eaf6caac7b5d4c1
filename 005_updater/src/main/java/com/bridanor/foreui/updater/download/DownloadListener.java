/*
 * Callbacks a downloader fires on progress, completion and pause.
 */
package com.bridanor.foreui.updater.download;

public interface DownloadListener {
    void onProgress();

    void onComplete();

    void onPause();
}

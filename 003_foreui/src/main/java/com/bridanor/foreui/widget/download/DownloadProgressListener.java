/*
 * Callback for reporting a download's progress as current and total counts.
 */
package com.bridanor.foreui.widget.download;

public interface DownloadProgressListener {

    public void progressChanged(int current, int total);

}

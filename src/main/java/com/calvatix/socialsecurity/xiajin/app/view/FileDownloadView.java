/*
 * Callbacks for an update check and a file download: up to date, an available update with its URL,
 * description and force flag, progress, the downloaded file or a failure message.
 */
package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;

import java.io.File;

public interface FileDownloadView {
    void onDownloadFailed(String message);
    void showUpdateCheckError(String message);
    void updateProgress(int process, long total);
    Context getViewContext();
    void onDownloaded(File file);
    void onUpdateAvailable(String downloadUrl, String description, boolean force);
    void onUpdateCheckFailed(String message);
    void onUpToDate();
}

package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;

import java.io.File;

public interface FileDownloadView {
    void setDownloadUrl(String url);
    void setFileName(String name);
    /**
     * total is a long so that sizes beyond the int range still fit.
     */
    void updateProgress(int process, long total);
    Context getViewContext();
    void onDownloaded(File file);
    void onDownloadResult(String category, String month, boolean flag);
    void showDownloadError(String message);
    void dismissProgress();
}

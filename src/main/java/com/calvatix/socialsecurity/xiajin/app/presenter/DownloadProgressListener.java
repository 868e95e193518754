/*
 * Converts raw download progress into a whole percentage for the view. Updates are dropped while
 * the view is null, and any exception the view throws is printed. For example, 512 of 2048 bytes
 * gives 25.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import com.calvatix.socialsecurity.module_common.util.log.AppLogger;
import com.calvatix.socialsecurity.xiajin.app.network.transfer.DownloadListener;

final class DownloadProgressListener implements DownloadListener {
    private final VersionUpdatePresenter presenter;

    @Override
    public void onProgress(long progress, long total, boolean done) {
        AppLogger.d("progress / total / done " + progress + "/" + total + "/" + done);
        if (presenter.view != null) {
            try {
                // A total of 0 yields NaN or infinity, which the int cast turns into 0 or
                // Integer.MAX_VALUE.
                presenter.view.updateProgress((int) (((float)progress / (float)total) * 100f), total);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private DownloadProgressListener(VersionUpdatePresenter presenter) {
        this.presenter = presenter;
    }

    public static DownloadListener create(VersionUpdatePresenter presenter) {
        return new DownloadProgressListener(presenter);
    }
}

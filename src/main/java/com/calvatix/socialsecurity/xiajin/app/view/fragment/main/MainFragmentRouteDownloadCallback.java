/*
 * Download-completion callback that calls its fragment's loadDefaultLocation each time onComplete
 * is invoked.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import com.calvatix.dolphin.module_route.data.DownloadComplete;

/**
 * fragment回调类实现
 */
final class MainFragmentRouteDownloadCallback implements DownloadComplete {

    /**
     * Kept strongly, so the fragment stays reachable until the downloader drops this callback.
     */
    private final MainFragment fragment;

    private MainFragmentRouteDownloadCallback(MainFragment fragment) {
        this.fragment = fragment;
    }

    public static DownloadComplete create(MainFragment fragment) {
        return new MainFragmentRouteDownloadCallback(fragment);
    }

    @Override
    public void onComplete() {
        // Runs the default-location load only once the download signals completion.
        fragment.loadDefaultLocation();
    }
}

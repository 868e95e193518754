/*
 * Connects a button click to the static SplashActivity.onRetryClick and supplies the splash
 * activity, which the view callback does not provide.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.view.View;

/**
 * Keeps the splash activity and passes each click, with its view, to onRetryClick.
 */
final class SplashRetryClickListener implements View.OnClickListener {
    /**
     * Strong reference: the activity stays reachable for as long as a view holds this listener.
     */
    private final SplashActivity activity;

    private SplashRetryClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(SplashActivity activity) {
        return new SplashRetryClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        SplashActivity.onRetryClick(this.activity, view);
    }
}

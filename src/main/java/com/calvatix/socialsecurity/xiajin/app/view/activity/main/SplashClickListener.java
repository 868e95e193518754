package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.view.View;

/**
 * Keeps the splash activity and passes each click, with its view, to the static splash handler.
 */
final class SplashClickListener implements View.OnClickListener {
    private final SplashActivity activity;

    private SplashClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(SplashActivity activity) {
        return new SplashClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        SplashActivity.handleSplashClick(this.activity, view);
    }
}

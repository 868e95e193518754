package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import io.reactivex.functions.Consumer;

/**
 * Hands each emission to SplashActivity.onStoragePermissionResult. Any value that is not a Boolean makes
 * accept throw ClassCastException.
 */
final class SplashPermissionConsumer implements Consumer {
    private final SplashActivity activity;

    private SplashPermissionConsumer(SplashActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(SplashActivity activity) {
        return new SplashPermissionConsumer(activity);
    }

    @Override
    public void accept(Object o) throws Exception {
        SplashActivity.onStoragePermissionResult(activity, (Boolean) o);
    }
}

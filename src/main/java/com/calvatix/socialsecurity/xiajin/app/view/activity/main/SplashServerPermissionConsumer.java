/*
 * Hands each Boolean from an RxJava permission stream to the static
 * SplashActivity.onStoragePermissionResult, together with the activity captured at creation.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import io.reactivex.functions.Consumer;

/**
 * Same as the retry consumer, for the permission request made after a server is chosen.
 */
final class SplashServerPermissionConsumer implements Consumer {
    private final SplashActivity activity;

    private SplashServerPermissionConsumer(SplashActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(SplashActivity activity) {
        return new SplashServerPermissionConsumer(activity);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // accept declares throws Exception, so RxJava catches a ClassCastException from this cast
        // and sends it to the subscriber's error path.
        SplashActivity.onStoragePermissionResult(this.activity, (Boolean) obj);
    }
}

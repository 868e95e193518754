/*
 * Delivers a permission outcome from an RxJava stream to the static
 * SplashActivity.onStoragePermissionResult, together with the activity captured when the consumer
 * was built.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import io.reactivex.functions.Consumer;

/**
 * RxJava consumer for the splash activity. Each emitted item must be a Boolean, or the cast
 * throws.
 */
final class SplashRetryPermissionConsumer implements Consumer {
    private final SplashActivity activity;

    private SplashRetryPermissionConsumer(SplashActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(SplashActivity activity) {
        return new SplashRetryPermissionConsumer(activity);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // A null item would pass the cast unchanged, but RxJava 2 streams never emit null.
        SplashActivity.onStoragePermissionResult(this.activity, (Boolean) obj);
    }
}

package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import io.reactivex.functions.Consumer;

/**
 * Hands each emission to SplashActivity$2.onSubscribe. Any value that is not a Boolean makes
 * accept throw ClassCastException.
 */
final class SplashPermissionConsumer implements Consumer {
    private final SplashActivity$2 activity;

    private SplashPermissionConsumer(SplashActivity$2 activity) {
        this.activity = activity;
    }

    public static Consumer create(SplashActivity$2 activity) {
        return new SplashPermissionConsumer(activity);
    }

    @Override
    public void accept(Object o) throws Exception {
        SplashActivity$2.onSubscribe(activity, (Boolean) o);
    }
}

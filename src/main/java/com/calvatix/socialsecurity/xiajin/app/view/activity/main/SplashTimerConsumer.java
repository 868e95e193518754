package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import io.reactivex.functions.Consumer;

/**
 * Passes each emitted value, which must be a Long, to SplashActivity.onLoadTimeout together with the
 * held instance.
 */
final class SplashTimerConsumer implements Consumer {
    private final SplashActivity activity;

    private SplashTimerConsumer(SplashActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(SplashActivity activity) {
        return new SplashTimerConsumer(activity);
    }

    @Override
    public void accept(Object o) throws Exception {
        SplashActivity.onLoadTimeout(activity, (Long) o);
    }
}

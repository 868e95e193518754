package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import io.reactivex.functions.Consumer;

/**
 * Passes each emitted value, which must be a Long, to SplashActivity$2.onNext together with the
 * held instance.
 */
final class SplashTimerConsumer implements Consumer {
    private final SplashActivity$2 activity;

    private SplashTimerConsumer(SplashActivity$2 activity) {
        this.activity = activity;
    }

    public static Consumer create(SplashActivity$2 activity) {
        return new SplashTimerConsumer(activity);
    }

    @Override
    public void accept(Object o) throws Exception {
        SplashActivity$2.onNext(activity, (Long) o);
    }
}

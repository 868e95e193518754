package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import io.reactivex.functions.Consumer;

/**
 * Routes each error, cast to Throwable, to SplashActivity.onLoadTimeoutError together with the held
 * instance.
 */
final class SplashErrorConsumer implements Consumer {
    private final SplashActivity activity;

    private SplashErrorConsumer(SplashActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(SplashActivity activity) {
        return new SplashErrorConsumer(activity);
    }

    @Override
    public void accept(Object o) throws Exception {
        SplashActivity.onLoadTimeoutError(activity, (Throwable) o);
    }
}

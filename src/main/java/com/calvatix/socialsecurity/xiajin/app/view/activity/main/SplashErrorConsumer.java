package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import io.reactivex.functions.Consumer;

/**
 * Routes each error, cast to Throwable, to SplashActivity$2.onError together with the held
 * instance.
 */
final class SplashErrorConsumer implements Consumer {
    private final SplashActivity$2 activity;

    private SplashErrorConsumer(SplashActivity$2 activity) {
        this.activity = activity;
    }

    public static Consumer create(SplashActivity$2 activity) {
        return new SplashErrorConsumer(activity);
    }

    @Override
    public void accept(Object o) throws Exception {
        SplashActivity$2.onError(activity, (Throwable) o);
    }
}

package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import io.reactivex.functions.Consumer;

/**
 * Same shape as the Boolean consumer, but routes the emitted Boolean to setSplashFlag instead.
 */
final class SplashFlagConsumer implements Consumer {
    private final SplashActivity activity;

    private SplashFlagConsumer(SplashActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(SplashActivity activity) {
        return new SplashFlagConsumer(activity);
    }

    @Override
    public void accept(Object obj) throws Exception {
        SplashActivity.setSplashFlag(this.activity, (Boolean) obj);
    }
}

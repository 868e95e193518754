package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

/**
 * The position is fixed at creation. A later run passes that value to showBannerDetails, whatever
 * the position is by then.
 */
final class MainDelayedRunnable implements Runnable {
    private final MainActivity activity;
    private final int position;

    private MainDelayedRunnable(MainActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    public static Runnable create(MainActivity activity, int position) {
        return new MainDelayedRunnable(activity, position);
    }

    @Override
    public void run() {
        MainActivity.showBannerDetails(activity, position);
    }
}

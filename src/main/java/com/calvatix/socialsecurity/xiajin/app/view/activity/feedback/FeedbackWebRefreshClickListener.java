/*
 * Turns a click into a call to FeedbackWebActivity.onRefreshClick, passing along the activity it
 * was built with and the clicked view.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.view.View;

final class FeedbackWebRefreshClickListener implements View.OnClickListener {
    private final FeedbackWebActivity activity;

    private FeedbackWebRefreshClickListener(FeedbackWebActivity activity) {
        this.activity = activity;
    }

    /**
     * Only way to build one, since the constructor is private.
     */
    public static View.OnClickListener create(FeedbackWebActivity activity) {
        return new FeedbackWebRefreshClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        FeedbackWebActivity.onRefreshClick(activity, v);
    }
}

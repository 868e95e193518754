/*
 * Forwards view clicks to FeedbackResultActivity's static onRetryClick handler, passing the
 * activity captured at creation and the clicked view.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.view.View;

final class FeedbackResultRetryClickListener implements View.OnClickListener {
    private final FeedbackResultActivity activity;

    private FeedbackResultRetryClickListener(FeedbackResultActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(FeedbackResultActivity activity) {
        return new FeedbackResultRetryClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        // Holds no state beyond the activity; all behaviour lives in the activity's handler.
        FeedbackResultActivity.onRetryClick(activity, v);
    }
}

/*
 * Forwards view clicks to FeedbackResultActivity's static onHomeClick handler, passing the
 * activity captured at creation and the clicked view.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.view.View;

final class FeedbackResultHomeClickListener implements View.OnClickListener {
    private final FeedbackResultActivity activity;

    private FeedbackResultHomeClickListener(FeedbackResultActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(FeedbackResultActivity activity) {
        return new FeedbackResultHomeClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        // Holds no state beyond the activity; all behaviour lives in the activity's handler.
        FeedbackResultActivity.onHomeClick(activity, v);
    }
}

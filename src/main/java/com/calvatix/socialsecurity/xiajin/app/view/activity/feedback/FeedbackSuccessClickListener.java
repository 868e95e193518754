/*
 * Forwards view clicks to FeedbackSuccessActivity's static onSuccessClick handler along with the
 * activity captured at creation.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.view.View;

final class FeedbackSuccessClickListener implements View.OnClickListener {
    private final FeedbackSuccessActivity activity;

    private FeedbackSuccessClickListener(FeedbackSuccessActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(FeedbackSuccessActivity activity) {
        return new FeedbackSuccessClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        // Keeps no state beyond the activity, so one instance can serve several views.
        FeedbackSuccessActivity.onSuccessClick(activity, v);
    }
}

/*
 * Routes view clicks to FeedbackSubmitActivity's static onSubmitClick handler, supplying the
 * activity captured at creation and the clicked view.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.view.View;

final class FeedbackSubmitClickListener implements View.OnClickListener {
    private final FeedbackSubmitActivity activity;

    private FeedbackSubmitClickListener(FeedbackSubmitActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(FeedbackSubmitActivity activity) {
        return new FeedbackSubmitClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        // The handler receives the view, so one listener can serve several views.
        FeedbackSubmitActivity.onSubmitClick(activity, v);
    }
}

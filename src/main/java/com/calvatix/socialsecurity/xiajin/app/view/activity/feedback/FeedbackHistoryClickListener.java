/*
 * Sends view clicks to FeedbackHistoryActivity's static click handler with the activity captured
 * at creation; since the view is passed along, one instance may serve several views.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.view.View;

final class FeedbackHistoryClickListener implements View.OnClickListener {
    private final FeedbackHistoryActivity activity;

    private FeedbackHistoryClickListener(FeedbackHistoryActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(FeedbackHistoryActivity activity) {
        return new FeedbackHistoryClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        FeedbackHistoryActivity.onHistoryClick(activity, v);
    }
}

/*
 * Turns FeedbackSubmitAdapter refresh events into calls to FeedbackSubmitActivity's static
 * onRefreshAction handler for the activity captured at creation.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import com.calvatix.socialsecurity.xiajin.app.adapter.FeedbackSubmitAdapter.RefreshListener;

final class FeedbackSubmitRefreshListener implements RefreshListener {
    private final FeedbackSubmitActivity activity;

    private FeedbackSubmitRefreshListener(FeedbackSubmitActivity activity) {
        this.activity = activity;
    }

    public static RefreshListener create(FeedbackSubmitActivity activity) {
        return new FeedbackSubmitRefreshListener(activity);
    }

    @Override
    public void onRefresh() {
        // Only the activity is passed; the refresh event itself carries no data.
        FeedbackSubmitActivity.onRefreshAction(activity);
    }
}

/*
 * Delivers the list returned by a network call to FeedbackHistoryActivity's static history list
 * handler with the activity captured at creation.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

import java.util.ArrayList;

final class FeedbackHistoryListCallback implements ResultCallback {
    private final FeedbackHistoryActivity activity;

    private FeedbackHistoryListCallback(FeedbackHistoryActivity activity) {
        this.activity = activity;
    }

    public static ResultCallback create(FeedbackHistoryActivity activity) {
        return new FeedbackHistoryListCallback(activity);
    }

    @Override
    public void onResult(Object object) {
        // The result is cast to ArrayList; any other type throws ClassCastException.
        FeedbackHistoryActivity.handleHistoryList(activity, (ArrayList) object);
    }
}

/*
 * Passes a network result, uncast, with the activity captured at creation to FeedbackWebActivity's
 * static handleResult handler.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

final class FeedbackWebResultCallback implements ResultCallback {
    private final FeedbackWebActivity activity;

    private FeedbackWebResultCallback(FeedbackWebActivity activity) {
        this.activity = activity;
    }

    public static ResultCallback create(FeedbackWebActivity activity) {
        return new FeedbackWebResultCallback(activity);
    }

    @Override
    public void onResult(Object object) {
        // No cast here, so any result type, including null, reaches the handler as the call
        // produced it.
        FeedbackWebActivity.handleResult(activity, object);
    }
}

/*
 * Passes a network result, cast to ResponseEntity, with the activity captured at creation to
 * FeedbackSubmitActivity's static handleSubmitStatus handler.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

final class FeedbackSubmitStatusCallback implements ResultCallback {
    private final FeedbackSubmitActivity activity;

    private FeedbackSubmitStatusCallback(FeedbackSubmitActivity activity) {
        this.activity = activity;
    }

    public static ResultCallback create(FeedbackSubmitActivity activity) {
        return new FeedbackSubmitStatusCallback(activity);
    }

    @Override
    public void onResult(Object object) {
        // The cast throws ClassCastException for any other type; a null result reaches the handler
        // as null.
        FeedbackSubmitActivity.handleSubmitStatus(activity, (ResponseEntity) object);
    }
}

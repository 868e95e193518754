/*
 * Casts the network result to ResponseEntity and passes it, with the activity given at creation,
 * to FeedbackSubmitActivity's static handleSubmitResponse handler.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

final class FeedbackSubmitResponseCallback implements ResultCallback {
    private final FeedbackSubmitActivity activity;

    private FeedbackSubmitResponseCallback(FeedbackSubmitActivity activity) {
        this.activity = activity;
    }

    public static ResultCallback create(FeedbackSubmitActivity activity) {
        return new FeedbackSubmitResponseCallback(activity);
    }

    @Override
    public void onResult(Object object) {
        // Unlike the Boolean path through FeedbackSubmitResultConsumer, this one expects a
        // ResponseEntity; any other type throws ClassCastException.
        FeedbackSubmitActivity.handleSubmitResponse(activity, (ResponseEntity) object);
    }
}

/*
 * Receives a network result, casts it to ResponseEntity and passes it, with the activity captured
 * at creation, to FeedbackSubmitActivity's static handleFinish handler.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

final class FeedbackSubmitFinishCallback implements ResultCallback {
    private final FeedbackSubmitActivity activity;

    private FeedbackSubmitFinishCallback(FeedbackSubmitActivity activity) {
        this.activity = activity;
    }

    public static ResultCallback create(FeedbackSubmitActivity activity) {
        return new FeedbackSubmitFinishCallback(activity);
    }

    @Override
    public void onResult(Object object) {
        // A result of another type throws ClassCastException; null passes through.
        FeedbackSubmitActivity.handleFinish(activity, (ResponseEntity) object);
    }
}

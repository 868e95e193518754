/*
 * Hands a submission result to FeedbackWebActivity.onSubmitResult after casting it to
 * ResponseEntity.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

final class FeedbackWebSubmitCallback implements ResultCallback {
    private final FeedbackWebActivity activity;

    private FeedbackWebSubmitCallback(FeedbackWebActivity activity) {
        this.activity = activity;
    }

    public static ResultCallback create(FeedbackWebActivity activity) {
        return new FeedbackWebSubmitCallback(activity);
    }

    @Override
    public void onResult(Object o) {
        // Any result that is not a ResponseEntity makes this cast throw ClassCastException before
        // onSubmitResult runs.
        FeedbackWebActivity.onSubmitResult(activity, (ResponseEntity) o);
    }
}

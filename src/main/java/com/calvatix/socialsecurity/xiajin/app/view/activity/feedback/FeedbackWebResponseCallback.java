/*
 * Hands a network result to FeedbackWebActivity.onRequestResult after casting it to
 * ResponseEntity.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

final class FeedbackWebResponseCallback implements ResultCallback {
    private final FeedbackWebActivity activity;

    private FeedbackWebResponseCallback(FeedbackWebActivity activity) {
        this.activity = activity;
    }

    public static ResultCallback create(FeedbackWebActivity activity) {
        return new FeedbackWebResponseCallback(activity);
    }

    @Override
    public void onResult(Object o) {
        // Any result that is not a ResponseEntity makes this cast throw ClassCastException before
        // the activity is reached.
        FeedbackWebActivity.onRequestResult(activity, (ResponseEntity) o);
    }
}

/*
 * Sends the result of a network request to the static FeedbackWebActivity.handleUrgeResult through
 * one shared ResultCallback. Callers can only reach it through getInstance, because the
 * constructor is private.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

final class FeedbackWebUrgeCallback implements ResultCallback {
    /**
     * This callback holds no state, so one shared instance serves every caller and no activity
     * reference is kept.
     */
    private static final FeedbackWebUrgeCallback INSTANCE = new FeedbackWebUrgeCallback();

    private FeedbackWebUrgeCallback() {
    }

    /**
     * Returns the same object on every call, so callbacks obtained by different callers compare
     * equal by identity.
     */
    public static ResultCallback getInstance() {
        return INSTANCE;
    }

    @Override
    public void onResult(Object object) {
        // A response that is not a ResponseEntity throws ClassCastException here. A null response
        // passes the cast unchanged.
        FeedbackWebActivity.handleUrgeResult((ResponseEntity) object);
    }
}

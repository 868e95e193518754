/*
 * Carries a list chosen at request time so that, when the network call answers,
 * FeedbackWebActivity's static handleListResponse handler gets the activity, that list and the
 * result cast to ResponseEntity.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

import java.util.List;

final class FeedbackWebListCallback implements ResultCallback {
    private final FeedbackWebActivity activity;
    /**
     * Stored by reference, not copied, so changes made to it before the result arrives are seen by
     * the handler.
     */
    private final List list;

    private FeedbackWebListCallback(FeedbackWebActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    public static ResultCallback create(FeedbackWebActivity activity, List list) {
        return new FeedbackWebListCallback(activity, list);
    }

    @Override
    public void onResult(Object object) {
        FeedbackWebActivity.handleListResponse(activity, list, (ResponseEntity) object);
    }
}

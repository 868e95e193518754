/*
 * Adapts an RxJava Consumer so each emitted value is cast to Boolean and passed, with the captured
 * activity, to FeedbackSubmitActivity's static handleSubmitFlag handler.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import io.reactivex.functions.Consumer;

final class FeedbackSubmitResultConsumer implements Consumer {
    private final FeedbackSubmitActivity activity;

    private FeedbackSubmitResultConsumer(FeedbackSubmitActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(FeedbackSubmitActivity activity) {
        return new FeedbackSubmitResultConsumer(activity);
    }

    @Override
    public void accept(Object object) throws Exception {
        // A non-Boolean emission makes this cast throw ClassCastException out of accept.
        FeedbackSubmitActivity.handleSubmitFlag(activity, (Boolean) object);
    }
}

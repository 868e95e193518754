/*
 * RxJava consumer that puts FeedbackUserDetailActivity into its already-evaluated state by hiding
 * the evaluation controls and showing the evaluated text.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.view.View;

import io.reactivex.functions.Consumer;

final class EvaluatedStatusConsumer implements Consumer {
    private final FeedbackUserDetailActivity activity;

    private EvaluatedStatusConsumer(FeedbackUserDetailActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(FeedbackUserDetailActivity activity) {
        return new EvaluatedStatusConsumer(activity);
    }

    @Override
    public void accept(Object o) throws Exception {
        activity.evaluationContainer.setVisibility(View.GONE);
        activity.evaluatedText.setVisibility(View.VISIBLE);
    }
}

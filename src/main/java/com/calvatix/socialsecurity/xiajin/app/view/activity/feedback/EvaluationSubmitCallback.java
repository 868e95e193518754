/*
 * Reacts to a successful evaluation submission by switching the activity to its evaluated state
 * one second later, using EvaluatedStatusConsumer for the view change.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

import java.util.concurrent.TimeUnit;

final class EvaluationSubmitCallback implements ResultCallback {
    private final FeedbackUserDetailActivity activity;

    private EvaluationSubmitCallback(FeedbackUserDetailActivity activity) {
        this.activity = activity;
    }

    public static ResultCallback create(FeedbackUserDetailActivity activity) {
        return new EvaluationSubmitCallback(activity);
    }

    @Override
    public void onResult(Object o) {
        // The server result and the emitted "1" are both ignored, since only the timing matters.
        // delay emits on a background scheduler, so observeOn(mainThread) is what lets the
        // consumer change views.
        Observable.just("1")
                .delay(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(EvaluatedStatusConsumer.create(activity));
    }
}

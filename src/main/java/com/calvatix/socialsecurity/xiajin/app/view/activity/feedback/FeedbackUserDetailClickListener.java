/*
 * Routes clicks to FeedbackUserDetailActivity's static onUserDetailClick handler, passing the
 * activity given at creation and the clicked view.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.view.View;

final class FeedbackUserDetailClickListener implements View.OnClickListener {
    private final FeedbackUserDetailActivity activity;

    private FeedbackUserDetailClickListener(FeedbackUserDetailActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(FeedbackUserDetailActivity activity) {
        return new FeedbackUserDetailClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        // The activity reference is fixed at creation and never replaced.
        FeedbackUserDetailActivity.onUserDetailClick(activity, v);
    }
}

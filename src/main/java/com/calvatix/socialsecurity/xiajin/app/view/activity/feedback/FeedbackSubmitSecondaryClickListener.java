/*
 * Sends view clicks to FeedbackSubmitActivity's static onSecondaryClick handler, together with the
 * activity captured at creation.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.view.View;

final class FeedbackSubmitSecondaryClickListener implements View.OnClickListener {
    private final FeedbackSubmitActivity activity;

    private FeedbackSubmitSecondaryClickListener(FeedbackSubmitActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(FeedbackSubmitActivity activity) {
        return new FeedbackSubmitSecondaryClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        // Holds only the activity; the handler gets it and the view, nothing more.
        FeedbackSubmitActivity.onSecondaryClick(activity, v);
    }
}

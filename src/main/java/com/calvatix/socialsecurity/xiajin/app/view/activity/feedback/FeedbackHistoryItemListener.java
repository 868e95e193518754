/*
 * Passes the QuestionWithUser of a clicked history row from QuestionHistoryAdapter to
 * FeedbackHistoryActivity's static item handler, with the activity captured at creation.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import com.calvatix.socialsecurity.xiajin.app.adapter.QuestionHistoryAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.QuestionWithUser;

final class FeedbackHistoryItemListener implements QuestionHistoryAdapter.ItemClickListener {
    private final FeedbackHistoryActivity activity;

    private FeedbackHistoryItemListener(FeedbackHistoryActivity activity) {
        this.activity = activity;
    }

    public static QuestionHistoryAdapter.ItemClickListener create(FeedbackHistoryActivity activity) {
        return new FeedbackHistoryItemListener(activity);
    }

    @Override
    public void onItemClick(QuestionWithUser question) {
        // The question goes through unchanged and unchecked, so a null from the adapter reaches
        // the handler as null.
        FeedbackHistoryActivity.onHistoryItemClick(activity, question);
    }
}

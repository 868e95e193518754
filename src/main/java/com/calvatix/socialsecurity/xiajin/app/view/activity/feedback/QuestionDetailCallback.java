/*
 * Receives the question-detail result that FeedbackUserDetailActivity requests in
 * loadQuestionDetail and hands it to showQuestionDetail.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import com.calvatix.socialsecurity.xiajin.app.bean.QuestionDetail;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

final class QuestionDetailCallback implements ResultCallback {
    private final FeedbackUserDetailActivity activity;

    private QuestionDetailCallback(FeedbackUserDetailActivity activity) {
        this.activity = activity;
    }

    public static ResultCallback create(FeedbackUserDetailActivity activity) {
        return new QuestionDetailCallback(activity);
    }

    @Override
    public void onResult(Object o) {
        // The result must be a QuestionDetail, or the cast throws before any view is touched.
        activity.showQuestionDetail((QuestionDetail) o);
    }
}

/*
 * Ties one question to its adapter so a click on a view reports that question and the view to
 * QuestionListAdapter.onQuestionClick.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.view.View;

import com.calvatix.socialsecurity.xiajin.app.bean.Question;

/**
 * Forwards a click to the owning QuestionListAdapter together with the question it was created for.
 */
final class QuestionClickListener implements View.OnClickListener {

    private final QuestionListAdapter owner;
    private final Question question;

    private QuestionClickListener(final QuestionListAdapter owner, final Question question) {
        this.owner = owner;
        this.question = question;
    }

    /**
     * The question is fixed when the listener is created, so a view that shows a different
     * question needs a new listener.
     */
    public static View.OnClickListener create(final QuestionListAdapter owner, final Question question) {
        return new QuestionClickListener(owner, question);
    }

    @Override
    public void onClick(final View view) {
        owner.onQuestionClick(question, view);
    }
}

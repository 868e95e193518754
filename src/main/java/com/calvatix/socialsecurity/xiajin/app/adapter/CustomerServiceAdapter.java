/*
 * Lists questions by title. Each row's click listener comes from QuestionClickListener.create with
 * that row's question. onQuestionClick passes the question's id, title and path to the
 * ItemActionListener under the category "question". The given list is used as it is, without
 * copying.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.Question;

import java.util.List;

/**
 * Help-centre questions. A row click goes to the ItemActionListener as a "question" action.
 */
public class CustomerServiceAdapter extends QuestionListAdapter {

    private final List<Question> questions;
    private final ItemActionListener listener;

    public CustomerServiceAdapter(List<Question> questions, ItemActionListener listener) {
        this.questions = questions;
        this.listener = listener;
    }

    @Override
    public QuestionListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuestionListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.question_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(QuestionListViewHolder holder, int position) {
        holder.questionsTitle.setText(questions.get(position).getTitle());
        // The listener is rebuilt on every bind, so a recycled row reports the question at its new
        // position.
        holder.itemView.setOnClickListener(QuestionClickListener.create(this, questions.get(position)));
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    @Override
    void onQuestionClick(Question question, View view) {
        // The path goes in as questionId. listener is called without a null check, so the
        // constructor must receive a non-null listener.
        listener.onItemAction(question.getId(), "question", question.getTitle(), question.getPath());
    }

    /**
     * id: the keyword's or question's id; category: "keyword" or "question"; key: its text;
     * questionId: the question's answer page (null for a keyword or a question with child questions).
     */
    public interface ItemActionListener {
        void onItemAction(Long id, String category, String key, String questionId);
    }
}

/*
 * Base adapter for a question list that declares a row holder with title and unread-marker views,
 * plus an abstract click hook taking the question and its row view. Subclasses supply row
 * creation, binding and item count.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvatix.dolphin.module_route.R;
import com.calvatix.socialsecurity.xiajin.app.bean.Question;

public abstract class QuestionListAdapter extends RecyclerView.Adapter<QuestionListAdapter.QuestionListViewHolder> {

    class QuestionListViewHolder extends RecyclerView.ViewHolder {

        @Nullable
        @BindView(R.id.questions_title)
        TextView questionsTitle;

        @Nullable
        @BindView(R.id.is_read)
        ImageView isRead;

        protected QuestionListViewHolder(View itemView) {
            super(itemView);
            // Fills both view fields from the row, and either one stays null when the layout has
            // no view with its id.
            ButterKnife.bind(this, itemView);
        }

    }

    /** A click on a question row (QuestionClickListener). */
    abstract void onQuestionClick(Question question, View view);

}

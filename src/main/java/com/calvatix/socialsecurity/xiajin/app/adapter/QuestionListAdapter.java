package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.calvatix.dolphin.module_route.R;

/**
 * Abstract base for question lists. Subclasses create, bind and count the rows.
 */
public abstract class QuestionListAdapter extends RecyclerView.Adapter<QuestionListAdapter.QuestionListViewHolder> {

    /**
     * Holds a question's title and its unread marker. Either may stay null.
     */
    class QuestionListViewHolder extends RecyclerView.ViewHolder {

        @Nullable
        @BindView(com.calvatix.socialsecurity.taian.R.id.dialog_content)
        TextView questionsTitle;

        @Nullable
        @BindView(R.id.feedback_container)
        ImageView isRead;

        protected QuestionListViewHolder() {
            super(null);
        }

    }

}

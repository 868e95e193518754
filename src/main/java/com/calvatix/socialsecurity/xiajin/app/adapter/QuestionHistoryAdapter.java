/*
 * Lists a user's submitted questions, one non-recycled row each, and reports a tapped question to
 * a listener. The adapter keeps the caller's list itself rather than a copy, so the item count and
 * later binds see changes made to that list. Binding sets an unread marker from the reply and read
 * flags and fills the title, code and submit time. It also wires a row click that hides the marker
 * and passes the current question to the listener set through setOnItemClickEvent.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.QuestionWithUser;

import java.util.ArrayList;
import java.util.List;

public class QuestionHistoryAdapter extends RecyclerView.Adapter {

    List<QuestionWithUser> questions;
    /**
     * Stays null until setOnItemClickEvent is called, and clicks before then do nothing.
     */
    ItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindQuestionHistoryViewHolder((QuestionHistoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createQuestionHistoryViewHolder(parent, viewType);
    }

    public QuestionHistoryAdapter(ArrayList<QuestionWithUser> questions) {
        this.questions = questions;
    }


    public QuestionHistoryViewHolder createQuestionHistoryViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.questions_list_item, parent, false);
        QuestionHistoryViewHolder viewHolder = new QuestionHistoryViewHolder(itemView);
        // The row is never handed to another position, so the marker visibility set in bind
        // belongs to this row only.
        viewHolder.setIsRecyclable(false);
        return viewHolder;
    }


    public void bindQuestionHistoryViewHolder(QuestionHistoryViewHolder holder, final int position) {
        // The marker shows only when the reply flag is "1" and the read flag is "0", that is,
        // replied but not yet opened. A pair of "1" and "1", or a reply flag of "0", hides it.
        if (questions.get(position).getIsReply().equals("1") && questions.get(position).getIsRead().equals("0")) {
            holder.isRead.setVisibility(View.VISIBLE);
        } else {
            holder.isRead.setVisibility(View.GONE);
        }

        holder.questionsTitle.setText(questions.get(holder.getAdapterPosition()).getContent());
        holder.questionsCode.setText("问题编号：" + questions.get(holder.getAdapterPosition()).getQuestionCode());
        holder.questionsTime.setText("提交时间：" + questions.get(holder.getAdapterPosition()).getFeedbackTime());
        // The listener field is read at click time, so a listener set after binding still receives
        // the click.
        holder.itemView.setOnClickListener(view -> {
            if (itemClickListener != null) {
                // opening an item marks its reply as read
                holder.isRead.setVisibility(View.GONE);
                itemClickListener.onItemClick(questions.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    class QuestionHistoryViewHolder extends RecyclerView.ViewHolder {
        @Nullable
        @BindView(R.id.questions_title)
        TextView questionsTitle;

        @Nullable
        @BindView(R.id.questions_code)
        TextView questionsCode;

        @Nullable
        @BindView(R.id.questions_time)
        TextView questionsTime;

        @Nullable
        @BindView(R.id.is_read)
        ImageView isRead;



        public QuestionHistoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface ItemClickListener {
        void onItemClick(QuestionWithUser item);
    }

    public void setOnItemClickEvent(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}

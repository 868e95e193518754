/*
 * Shows a list of comment replies in a RecyclerView, one inflated row per entry. The constructor
 * copies the given list, so later changes to the caller's list do not reach the rows. Creation
 * inflates a row and binds its views through the holder. Binding fills the user name, the content,
 * an optional photo loaded by Picasso and a reply date, each read from the entry at the holder's
 * current adapter position.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.CommentDetail;
import com.vatsal.imagezoomer.ImageZoomButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AnswerAdapter extends RecyclerView.Adapter {

    private ArrayList<CommentDetail> comments;

    public AnswerAdapter(List<CommentDetail> comments) {
        this.comments = new ArrayList<>(comments);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAnswerViewHolder((AnswerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAnswerViewHolder(parent, viewType);
    }


    public AnswerViewHolder createAnswerViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.answer_list_item, parent, false);
        AnswerViewHolder viewHolder = new AnswerViewHolder(itemView);
        // Holders are never reused for another position, so a photo hidden in one bind cannot
        // leave another row without its photo.
        viewHolder.setIsRecyclable(false);
        return viewHolder;
    }


    public void bindAnswerViewHolder(AnswerViewHolder holder, final int position) {
        holder.answerUserName.setText("反馈人：" + comments.get(holder.getAdapterPosition()).getUserName());
        // A null content shows as the bare label instead of the text null.
        holder.answerContent.setText("内容：" + (comments.get(holder.getAdapterPosition()).getContent() == null ? "" : comments.get(holder.getAdapterPosition()).getContent()));

        // With no photo URL the zoom button is hidden. With a URL, Picasso fetches the image and
        // sets it on the button.
        if (!TextUtils.isEmpty(comments.get(holder.getAdapterPosition()).getUrl())) {
            com.squareup.picasso.Picasso.get()
                    .load(comments.get(holder.getAdapterPosition()).getUrl())
                    .into(holder.answerExtraPhoto);
        } else {
            holder.answerExtraPhoto.setVisibility(View.GONE);
        }

        // The create time is taken as epoch milliseconds and printed as year-month-day only.
        // Without a create time, the time view keeps whatever text the layout gives it.
        if (comments.get(holder.getAdapterPosition()).getCreateTime() != null) {
            holder.answerTime.setText("回复时间：" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(new Date(comments.get(holder.getAdapterPosition()).getCreateTime())));
        }
    }


    @Override
    public int getItemCount() {
        return comments.size();
    }

    class AnswerViewHolder extends RecyclerView.ViewHolder {
        @Nullable
        @BindView(R.id.answer_user_name)
        TextView answerUserName;

        @Nullable
        @BindView(R.id.answer_extra_photo)
        ImageZoomButton answerExtraPhoto;

        @Nullable
        @BindView(R.id.answer_content)
        TextView answerContent;

        @Nullable
        @BindView(R.id.answer_time)
        TextView answerTime;

        AnswerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

}

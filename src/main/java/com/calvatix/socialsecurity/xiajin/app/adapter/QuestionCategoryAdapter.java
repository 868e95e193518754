/*
 * Base adapter for a category list that declares only the row holder binding an icon and a name
 * view, while subclasses supply row creation, binding and item count.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvatix.socialsecurity.xiajin.app.R;

public abstract class QuestionCategoryAdapter extends RecyclerView.Adapter<QuestionCategoryAdapter.QuestionCategoryViewHolder> {

    class QuestionCategoryViewHolder extends RecyclerView.ViewHolder {

        @Nullable
        @BindView(R.id.category_icon)
        ImageView icon;

        @Nullable
        @BindView(R.id.category_name)
        TextView name;

        protected QuestionCategoryViewHolder(View itemView) {
            super(itemView);
            // Fills icon and name from the row, and either field stays null when the layout lacks
            // its id.
            ButterKnife.bind(this, itemView);
        }

    }

}

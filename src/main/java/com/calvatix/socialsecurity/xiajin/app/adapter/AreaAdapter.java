/*
 * Lists areas as cards and highlights the one tapped last. A tap passes the area to the subclass's
 * onAreaClick, records the holder's position as the selection, and rebinds every row so that only
 * that card is blue with white text.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.dolphin.module_route.data.bean.AreaBean;

import java.util.ArrayList;

public abstract class AreaAdapter extends RecyclerView.Adapter<AreaAdapter
        .AreaViewHolder> {

    private ArrayList<AreaBean> areas;
    /**
     * Stays null until the first tap, so no card is highlighted at first. It holds an index, so
     * after the list changes the highlight stays on the same position.
     */
    private Integer selectedPosition;

    public AreaAdapter(ArrayList<AreaBean> areas) {
        this.areas = areas;
    }

    @Override
    public AreaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.simple_recycler_item, parent, false);
        AreaViewHolder viewHolder = new AreaViewHolder(itemView);
        viewHolder.setIsRecyclable(false);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AreaViewHolder holder, final int position) {
        // An area with an empty name shows its group name instead.
        if (TextUtils.isEmpty(areas.get(position).getName())) {
            holder.nameView.setText(areas.get(position).getGroupName());
        } else {
            holder.nameView.setText(areas.get(position).getName());
        }
        if (selectedPosition != null && selectedPosition == position) {
            // The item layout's root must be a CardView for these casts to work.
            holder.nameView.setTextColor(Color.WHITE);
            ((CardView) holder.itemView).setCardBackgroundColor(holder.itemView
                    .getResources().getColor(R.color.blue_light));
        } else {
            holder.nameView.setTextColor(Color.GRAY);
            ((CardView) holder.itemView).setCardBackgroundColor(holder.itemView
                    .getResources().getColor(R.color.white));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onAreaClick runs before the new position is stored, so during that call
                // selectedPosition still holds the previous choice.
                if (!areas.isEmpty()) {
                    onAreaClick(holder.itemView, areas.get(holder
                            .getAdapterPosition()));
                    selectedPosition = holder.getAdapterPosition();
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return areas.size();
    }

    class AreaViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        public AreaViewHolder(final View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.simple_recycle_text);
        }
    }

    public abstract void onAreaClick(View view, AreaBean area);
}

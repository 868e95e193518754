/*
 * Shows the people who added the user in the same rela_item rows and holder as
 * RelativeMemberAdapter, so both lists look alike. The info line here carries only the remark,
 * with no ID number.
 */
package com.calvatix.socialsecurity.module_reletive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.calvatix.socialsecurity.module_reletive.R;
import com.calvatix.socialsecurity.module_reletive.bean.WhoAddMeEntity;

import java.util.ArrayList;

/** Rows of the people who added the user: name and the relation they gave. */
public class WhoAddMeAdapter extends RecyclerView.Adapter<RelativeMemberAdapter.Holder> {
    private final Context context;
    /**
     * Kept by reference; setData replaces it.
     */
    private ArrayList<WhoAddMeEntity> data;

    public WhoAddMeAdapter(Context context, RecyclerView list, ArrayList<WhoAddMeEntity> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(ArrayList<WhoAddMeEntity> data) {
        // Every row is rebound, since no change is reported for single items.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public RelativeMemberAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RelativeMemberAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.rela_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RelativeMemberAdapter.Holder holder, int position) {
        WhoAddMeEntity item = data.get(position);
        holder.name.setText(item.getUserName());
        holder.info.setText(item.getRemark());
        // Bound only for the string "1"; null or any other value shows unbound.
        holder.action.setText("1".equals(item.getBindStatus()) ? "已绑定" : "未绑定");
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}

/*
 * Shows the user's relatives in rela_item rows, filling in the name, a remark with the ID number,
 * and a bound/unbound label from each entry. setData swaps in a new list and redraws every row.
 */
package com.calvatix.socialsecurity.module_reletive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.socialsecurity.module_reletive.R;
import com.calvatix.socialsecurity.module_reletive.bean.MeAddWhoEntity;

import java.util.ArrayList;

/** Rows of the relatives the user added: name, relation and ID number, bound or not. */
public class RelativeMemberAdapter extends RecyclerView.Adapter<RelativeMemberAdapter.Holder> {
    private final Context context;
    /**
     * Held by reference, not copied, so changes to the caller's list show only after a notify call
     * such as the one in setData.
     */
    private ArrayList<MeAddWhoEntity> data;

    public RelativeMemberAdapter(Context context, RecyclerView list, ArrayList<MeAddWhoEntity> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(ArrayList<MeAddWhoEntity> data) {
        this.data = data;
        // Redraws all rows, because the old and new lists aren't compared.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.rela_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MeAddWhoEntity item = data.get(position);
        holder.name.setText(item.getUserName());
        holder.info.setText(item.getRemark() + "  " + item.getIdNumber());
        // Only the string "1" counts as bound; null or any other value shows the unbound label.
        holder.action.setText("1".equals(item.getBindStatus()) ? "已绑定" : "未绑定");
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView info;
        public final TextView action;

        /**
         * Views are looked up once per row view and reused whenever RecyclerView recycles it.
         */
        public Holder(View view) {
            super(view);
            name = view.findViewById(R.id.rela_item_name);
            info = view.findViewById(R.id.rela_item_info);
            action = view.findViewById(R.id.rela_item_action);
        }
    }
}

/*
 * Shows each PayCategory's payMoney in a pay_tier_item row and keeps one selected index. A tap
 * stores that row's current adapter position, rebinds every row so that only it shows as selected,
 * then reports the index to the listener.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.PayCategory;

import java.util.ArrayList;

/** Grid of payment tiers; the tapped tier is marked selected and reported by position. */
public class PayCategoryAdapter extends RecyclerView.Adapter<PayCategoryAdapter.TierViewHolder> {
    public interface OnCategorySelectedListener {
        void onCategorySelected(int position);
    }

    private final LayoutInflater inflater;
    private final ArrayList<PayCategory> categories;
    private OnCategorySelectedListener listener;
    /**
     * Index into categories; 0 marks the first tier selected before any tap, even when the list is
     * empty.
     */
    private int selected = 0;

    public PayCategoryAdapter(Context context, ArrayList<PayCategory> categories) {
        this.inflater = LayoutInflater.from(context);
        this.categories = categories;
    }

    public void setOnItemSelectListener(OnCategorySelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public TierViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TierViewHolder(inflater.inflate(R.layout.pay_tier_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TierViewHolder holder, int position) {
        PayCategory tier = categories.get(position);
        // toEngineeringString keeps ordinary amounts in plain form, e.g. 100.50 reads 100.50元; a
        // null amount leaves the row blank.
        holder.money.setText(tier.getPayMoney() == null ? "" : tier.getPayMoney().toEngineeringString() + "元");
        holder.money.setSelected(position == selected);
        holder.money.setOnClickListener(v -> {
            // Read at tap time rather than taken from position, which can be stale once rows move.
            selected = holder.getAdapterPosition();
            // A full rebind also clears the selected state of the row chosen before.
            notifyDataSetChanged();
            if (listener != null) listener.onCategorySelected(selected);
        });
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    static class TierViewHolder extends RecyclerView.ViewHolder {
        final TextView money;

        TierViewHolder(View itemView) {
            super(itemView);
            money = itemView.findViewById(R.id.pay_tier_money);
        }
    }
}

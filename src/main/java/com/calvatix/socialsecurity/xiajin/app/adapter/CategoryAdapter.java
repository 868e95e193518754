/*
 * Lists insurance categories, one row each, filled with one inflated text button per insurance
 * type in the category's sub list. Clicking a button hands that type to the listener set through
 * setOnTypeSelectListener. Rows are rebuilt from scratch on every bind, so a recycled row shows
 * only its new category's types.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.insurance.PayInsuranceTypeCallback;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceCategory;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceType;

import java.util.ArrayList;

/** One row per insurance category, holding a button per insurance type. */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private final ArrayList<PayInsuranceCategory> categories;
    /**
     * Read when a click happens, so the listener can be set after binding; while it is null,
     * clicks are ignored.
     */
    private PayInsuranceTypeCallback typeSelectListener;

    public CategoryAdapter(ArrayList<PayInsuranceCategory> categories) {
        // A null list becomes an empty one, so getItemCount returns 0. Otherwise the caller's list
        // is kept by reference.
        this.categories = categories == null ? new ArrayList<>() : categories;
    }

    public void setOnTypeSelectListener(PayInsuranceTypeCallback listener) {
        this.typeSelectListener = listener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pay_category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // Removing the old buttons first stops a recycled row from keeping another category's
        // types.
        holder.types.removeAllViews();
        // A category whose sub list is null shows an empty row.
        if (categories.get(position).getSub() == null) return;
        for (PayInsuranceType type : categories.get(position).getSub()) {
            TextView typeView = (TextView) LayoutInflater.from(holder.itemView.getContext())
                    .inflate(R.layout.pay_type_item, holder.types, false);
            typeView.setText(type.getInsuranceName());
            typeView.setOnClickListener(v -> {
                if (typeSelectListener != null) typeSelectListener.onInsuranceTypeSelected(type);
            });
            holder.types.addView(typeView);
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout types;

        CategoryViewHolder(View itemView) {
            super(itemView);
            types = itemView.findViewById(R.id.pay_category_types);
        }
    }
}

package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;
import android.content.Context;

import com.calvatix.socialsecurity.xiajin.app.bean.LawsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Laws list: one line of text per entry.
 */
public class LawsAdapter extends RecyclerView.Adapter<LawsAdapter.Holder> {
    private final List<LawsBean> items;
    private LawsItemListener listener;

    public interface LawsItemListener {
        void onLawSelected(LawsBean lawsBean);
    }

    public LawsAdapter(Context context, List<LawsBean> items) {
        this.items = items;
    }

    public void setOnItemClickListener(LawsItemListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_text_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        LawsBean item = items.get(position);
        holder.text.setText(item.getContent());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onLawSelected(item);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.main_item_text);
        }
    }
}

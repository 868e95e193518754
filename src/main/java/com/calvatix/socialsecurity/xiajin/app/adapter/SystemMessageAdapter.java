package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.SystemMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * SystemMessage list: one line of text per entry.
 */
public class SystemMessageAdapter extends RecyclerView.Adapter<SystemMessageAdapter.Holder> {
    private final List<SystemMessage> items;

    public SystemMessageAdapter(List<SystemMessage> items) {
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_text_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SystemMessage item = items.get(position);
        holder.text.setText(item.getTitle() + "  " + item.getCreateTime() + "\n" + item.getContent());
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

package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ContactUs list: one line of text per entry.
 */
public class ContactUsAdapter extends RecyclerView.Adapter<ContactUsAdapter.Holder> {
    private final List<?> items;
    private OnServicePhoneClickListener listener;

    public interface OnServicePhoneClickListener {
        void onServicePhoneClick();
    }

    public ContactUsAdapter(List<?> items) {
        this.items = items;
    }

    public void setOnServicePhoneClickListener(OnServicePhoneClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_text_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Object item = items.get(position);
        holder.text.setText(String.valueOf(item));
        // an entry offers the service phones
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onServicePhoneClick();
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

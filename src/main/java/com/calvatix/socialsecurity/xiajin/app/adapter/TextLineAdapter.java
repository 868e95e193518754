/*
 * Each row inflates main_text_item and gets its text from the subclass's textOf. When the
 * constructor's tappable flag is set, a tap calls onItemClick with the item bound to that row. The
 * list is held by reference and a subclass may replace it through the protected field.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;

import java.util.List;

/**
 * A list whose rows are one text each (main_text_item); a subclass says what a row reads and
 * what a tap on it does.
 */
abstract class TextLineAdapter<T> extends RecyclerView.Adapter<TextLineAdapter.Holder> {
    /**
     * Protected so a subclass such as NoticeHistoryAdapter can swap the list; whoever swaps it
     * must then call notifyDataSetChanged.
     */
    protected List<T> items;
    private final boolean tappable;

    /** @param tappable whether a tap on a row goes to onItemClick */
    TextLineAdapter(List<T> items, boolean tappable) {
        this.items = items;
        this.tappable = tappable;
    }

    abstract CharSequence textOf(T item);

    /**
     * Does nothing by default, so a tappable subclass that doesn't override it ignores taps.
     */
    void onItemClick(T item) {
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_text_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        T item = items.get(position);
        holder.text.setText(textOf(item));
        if (tappable) {
            holder.itemView.setOnClickListener(v -> onItemClick(item));
        }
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

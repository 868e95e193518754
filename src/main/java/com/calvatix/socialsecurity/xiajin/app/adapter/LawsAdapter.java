/*
 * Shows each LawsBean's content as one tappable TextLineAdapter row and hands the tapped bean to
 * whatever listener setOnItemClickListener last stored.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.content.Context;

import com.calvatix.socialsecurity.xiajin.app.bean.LawsBean;

import java.util.List;

/**
 * Laws list: one line of text per entry.
 */
public class LawsAdapter extends TextLineAdapter<LawsBean> {
    private LawsItemListener listener;

    public interface LawsItemListener {
        void onLawSelected(LawsBean lawsBean);
    }

    public LawsAdapter(Context context, List<LawsBean> items) {
        // Passing true makes TextLineAdapter attach a click listener to each row that calls
        // onItemClick below.
        super(items, true);
    }

    public void setOnItemClickListener(LawsItemListener listener) {
        this.listener = listener;
    }

    @Override
    CharSequence textOf(LawsBean item) {
        return item.getContent();
    }

    @Override
    void onItemClick(LawsBean item) {
        // A tap that comes before any listener is set is dropped, not queued.
        if (listener != null) listener.onLawSelected(item);
    }
}

/*
 * Shows each entry as its String.valueOf text through TextLineAdapter. Any row click reports to
 * the service-phone listener, without passing the entry that was clicked.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import java.util.List;

/**
 * ContactUs list: one line of text per entry.
 */
public class ContactUsAdapter extends TextLineAdapter<Object> {
    private OnServicePhoneClickListener listener;

    public interface OnServicePhoneClickListener {
        void onServicePhoneClick();
    }

    @SuppressWarnings("unchecked")
    public ContactUsAdapter(List<?> items) {
        // The unchecked cast widens List<?> to List<Object>; it holds because this adapter reads
        // items only as Object.
        super((List<Object>) items, true);
    }

    public void setOnServicePhoneClickListener(OnServicePhoneClickListener listener) {
        this.listener = listener;
    }

    @Override
    CharSequence textOf(Object item) {
        return String.valueOf(item);
    }

    /** an entry offers the service phones */
    @Override
    void onItemClick(Object item) {
        if (listener != null) listener.onServicePhoneClick();
    }
}

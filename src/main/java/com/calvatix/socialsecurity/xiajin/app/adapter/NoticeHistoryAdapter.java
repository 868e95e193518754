/*
 * Lists SystemNotification entries as rows that can't be tapped, with the release time above the
 * content; the list starts empty and setNoticeList replaces it whole.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import com.calvatix.socialsecurity.xiajin.app.bean.SystemNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * NoticeHistory list: one line of text per entry.
 */
public class NoticeHistoryAdapter extends TextLineAdapter<SystemNotification> {

    public NoticeHistoryAdapter() {
        super(new ArrayList<>(), false);
    }

    public void setNoticeList(List<SystemNotification> notices) {
        items = notices;
        notifyDataSetChanged();
    }

    @Override
    CharSequence textOf(SystemNotification item) {
        // Java string concatenation prints a missing time or content as the word null.
        return item.getReleaseTime() + "\n" + item.getContent();
    }
}

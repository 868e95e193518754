/*
 * Lists SystemMessage entries as rows that can't be tapped, with title and createTime on the first
 * line and content on the second.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import com.calvatix.socialsecurity.xiajin.app.bean.SystemMessage;

import java.util.List;

/**
 * SystemMessage list: one line of text per entry.
 */
public class SystemMessageAdapter extends TextLineAdapter<SystemMessage> {

    public SystemMessageAdapter(List<SystemMessage> items) {
        super(items, false);
    }

    @Override
    CharSequence textOf(SystemMessage item) {
        // A null part prints as the word null.
        return item.getTitle() + "  " + item.getCreateTime() + "\n" + item.getContent();
    }
}

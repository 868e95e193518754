/*
 * Click listener that forwards clicks from whichever views it is set on to its fragment.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.view.View;

/**
 * 点击事件监听器
 */
final class MainFragmentNoticeHistoryListener implements View.OnClickListener {
    private final MainFragment fragment;

    private MainFragmentNoticeHistoryListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each call returns a new listener bound to the given fragment, which stays referenced while a
     * view holds the listener.
     */
    public static View.OnClickListener create(MainFragment fragment) {
        return new MainFragmentNoticeHistoryListener(fragment);
    }

    @Override
    public void onClick(View v) {
        // All clicks go to the fragment's onNoticeHistoryClick, with the clicked view passed
        // unchanged.
        fragment.onNoticeHistoryClick(v);
    }
}

/*
 * Click listener that passes every click, with the clicked view, to its fragment's
 * onContactUsClick.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.view.View;

/**
 * Same shape as MainFragmentNoticeHistoryListener but targets onContactUsClick, so the two must
 * not be swapped when wiring views.
 */
final class MainFragmentContactUsListener implements View.OnClickListener {
    private final MainFragment fragment;

    private MainFragmentContactUsListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each call returns a new listener that holds the fragment for as long as a view keeps it.
     */
    public static View.OnClickListener create(MainFragment fragment) {
        return new MainFragmentContactUsListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onContactUsClick(v);
    }
}

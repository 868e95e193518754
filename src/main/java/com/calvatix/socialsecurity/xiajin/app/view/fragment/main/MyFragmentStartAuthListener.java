/*
 * Click listener that forwards each click to the fragment's start-authentication handler.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.view.View;

/**
 * 点击事件监听
 */
final class MyFragmentStartAuthListener implements View.OnClickListener {

    private final MyFragment fragment;

    private MyFragmentStartAuthListener(MyFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each call returns a new listener that holds the fragment while a view keeps it.
     */
    public static View.OnClickListener create(MyFragment fragment) {
        return new MyFragmentStartAuthListener(fragment);
    }

    @Override
    public void onClick(View v) {
        // Clicks go to onStartAuthClick, with the clicked view handed over unchanged.
        fragment.onStartAuthClick(v);
    }
}

package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.view.View;

/**
 * 点击事件监听
 */
final class MyFragmentActionClickListener implements View.OnClickListener {

    private final MyFragment fragment;

    private MyFragmentActionClickListener(MyFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(MyFragment fragment) {
        return new MyFragmentActionClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        // Clicks go to onGoWorkClick, with the clicked view handed over unchanged.
        fragment.onGoWorkClick(v);
    }
}

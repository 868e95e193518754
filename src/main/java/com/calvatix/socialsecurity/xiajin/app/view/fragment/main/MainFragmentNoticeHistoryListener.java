package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.view.View;

/**
 * 点击事件监听器
 */
final class MainFragmentClickListener implements View.OnClickListener {
    private final MainFragment fragment;

    private MainFragmentClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(MainFragment fragment) {
        return new MainFragmentClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        // All clicks go to the fragment's onClick, with the clicked view passed unchanged.
        fragment.onClick(v);
    }
}

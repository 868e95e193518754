package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.view.View;

/**
 * Same shape as MainFragmentClickListener but targets onClickView, so the two must not be swapped
 * when wiring views.
 */
final class MainFragmentViewClickListener implements View.OnClickListener {
    private final MainFragment fragment;

    private MainFragmentViewClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(MainFragment fragment) {
        return new MainFragmentViewClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onClickView(v);
    }
}

/*
 * Click listener that sends every click to the fragment's confirmRevokeAuthentication.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.view.View;

/**
 * 点击事件监听
 */
final class MyFragmentRevokeClickListener implements View.OnClickListener {

    private final MyFragment fragment;

    private MyFragmentRevokeClickListener(MyFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each call returns a new listener that keeps the fragment referenced while a view holds it.
     */
    public static View.OnClickListener create(MyFragment fragment) {
        return new MyFragmentRevokeClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        // Clicks go to confirmRevokeAuthentication with the clicked view, so one instance can serve many items.
        fragment.confirmRevokeAuthentication(v);
    }
}

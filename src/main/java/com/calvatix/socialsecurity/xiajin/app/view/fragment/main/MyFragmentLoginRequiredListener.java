/*
 * Click listener that sends each click, together with its view, to the fragment's
 * showLoginRequired.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.view.View;

/**
 * 点击事件监听器
 */
final class MyFragmentLoginRequiredListener implements View.OnClickListener {
    private final MyFragment fragment;

    private MyFragmentLoginRequiredListener(MyFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each call returns a new listener, which keeps the fragment referenced while any view holds
     * it.
     */
    public static View.OnClickListener create(MyFragment fragment) {
        return new MyFragmentLoginRequiredListener(fragment);
    }


    @Override
    public void onClick(View v) {
        // Every click on a view wired with this listener goes to showLoginRequired, whatever the
        // view.
        fragment.showLoginRequired(v);
    }
}

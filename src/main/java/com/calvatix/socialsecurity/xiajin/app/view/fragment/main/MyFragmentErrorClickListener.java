/*
 * Click listener that calls its fragment's onErrorClick with a text fixed at creation, followed by
 * the clicked view.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.view.View;

/**
 * 点击事件监听
 */
final class MyFragmentErrorClickListener implements View.OnClickListener {

    private final MyFragment fragment;
    /**
     * Fixed at creation, so every click delivers the same text and each distinct text needs its
     * own listener.
     */
    private final String text;

    private MyFragmentErrorClickListener(MyFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    /**
     * The text is stored exactly as given, including null, and nothing checks it here.
     */
    public static View.OnClickListener create(MyFragment fragment, String text) {
        return new MyFragmentErrorClickListener(fragment, text);
    }

    @Override
    public void onClick(View v) {
        fragment.onErrorClick(text, v);
    }
}

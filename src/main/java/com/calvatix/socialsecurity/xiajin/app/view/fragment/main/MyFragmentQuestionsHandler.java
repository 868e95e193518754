/*
 * Network callback that casts each result to a raw ArrayList and hands it to the fragment's
 * onQuestionsLoaded.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;
import java.util.ArrayList;

/**
 * 响应处理器
 */
final class MyFragmentQuestionsHandler implements ResultCallback {

    private final MyFragment fragment;

    private MyFragmentQuestionsHandler(MyFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each call returns a new handler; the fragment stays reachable while the request holds it.
     */
    public static ResultCallback create(MyFragment fragment) {
        return new MyFragmentQuestionsHandler(fragment);
    }

    @Override
    public void onResult(Object result) {
        // Requires an ArrayList specifically; any other List implementation throws
        // ClassCastException, and element types go unchecked.
        fragment.onQuestionsLoaded((ArrayList) result);
    }
}

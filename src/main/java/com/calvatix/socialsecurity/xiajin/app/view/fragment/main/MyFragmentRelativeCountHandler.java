/*
 * Network callback that casts each result to ResponseEntity and passes it to its fragment's
 * onRelativeCardCount.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * 响应
 */
final class MyFragmentRelativeCountHandler implements ResultCallback {

    /**
     * Held strongly, so the fragment stays reachable while the request keeps this handler.
     */
    private final MyFragment fragment;

    private MyFragmentRelativeCountHandler(MyFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns a new handler on every call.
     */
    public static ResultCallback create(MyFragment fragment) {
        return new MyFragmentRelativeCountHandler(fragment);
    }

    @Override
    public void onResult(Object result) {
        // Routes to onRelativeCardCount. A non-ResponseEntity result throws ClassCastException, while
        // null reaches the fragment unchanged.
        fragment.onRelativeCardCount((ResponseEntity) result);
    }
}

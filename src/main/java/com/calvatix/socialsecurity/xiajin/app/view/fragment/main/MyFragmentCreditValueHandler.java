/*
 * Network callback that casts each result to ResponseEntity and passes it to its fragment's
 * onCreditValue.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * 响应处理器
 */
final class MyFragmentCreditValueHandler implements ResultCallback {

    /**
     * Held strongly, so the fragment stays reachable while a request keeps this handler.
     */
    private final MyFragment fragment;

    private MyFragmentCreditValueHandler(MyFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each call returns a new handler for the given fragment.
     */
    public static ResultCallback create(MyFragment fragment) {
        return new MyFragmentCreditValueHandler(fragment);
    }

    @Override
    public void onResult(Object result) {
        // Routes to onCreditValue. Any result other than a ResponseEntity or null throws
        // ClassCastException before reaching the fragment.
        fragment.onCreditValue((ResponseEntity) result);
    }
}

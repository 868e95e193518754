/*
 * Network callback that casts each result to ResponseEntity and passes it to its fragment's
 * onServiceStatus.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * 响应处理器
 */
final class MyFragmentServiceStatusHandler implements ResultCallback {

    /**
     * Held strongly, so the fragment stays reachable while a request keeps this handler.
     */
    private final MyFragment fragment;

    private MyFragmentServiceStatusHandler(MyFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns a new handler on every call.
     */
    public static ResultCallback create(MyFragment fragment) {
        return new MyFragmentServiceStatusHandler(fragment);
    }

    @Override
    public void onResult(Object result) {
        // Routes to onServiceStatus. A result of another type throws ClassCastException here, so
        // the fragment never sees it.
        fragment.onServiceStatus((ResponseEntity) result);
    }
}

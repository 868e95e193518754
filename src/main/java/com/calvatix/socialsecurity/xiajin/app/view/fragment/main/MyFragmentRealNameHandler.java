/*
 * Network callback that casts each result to ResponseEntity and hands it to its fragment's
 * onRealNameStatus.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * 响应处理器
 */
final class MyFragmentRealNameHandler implements ResultCallback {

    /**
     * A strong reference: the fragment stays reachable for as long as this handler is held.
     */
    private final MyFragment fragment;

    private MyFragmentRealNameHandler(MyFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns a new handler on every call.
     */
    public static ResultCallback create(MyFragment fragment) {
        return new MyFragmentRealNameHandler(fragment);
    }

    @Override
    public void onResult(Object result) {
        // Routes to onRealNameStatus. A result of another type fails the cast here, so the fragment
        // only ever receives a ResponseEntity or null.
        fragment.onRealNameStatus((ResponseEntity) result);
    }
}

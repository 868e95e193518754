/*
 * Network callback that casts each result to ResponseEntity and passes it to its fragment's
 * onSystemMessages.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * 响应处理器
 */
final class MainFragmentMessagesHandler implements ResultCallback {

    private final MainFragment fragment;

    private MainFragmentMessagesHandler(MainFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each call builds a new handler. Several handlers may exist for one fragment, and all of them
     * deliver to the same onSystemMessages.
     */
    public static ResultCallback create(MainFragment fragment) {
        return new MainFragmentMessagesHandler(fragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResult(Object result) {
        // A non-ResponseEntity result throws ClassCastException. The fragment stays reachable for
        // as long as this callback is held.
        fragment.onSystemMessages((ResponseEntity) result);
    }
}

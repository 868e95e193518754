/*
 * Network callback that casts each result to ResponseEntity and passes it to its fragment's
 * onRelativePermissionResult.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * 响应处理器
 */
final class MyFragmentRelativePermissionHandler implements ResultCallback {

    /**
     * Held strongly, so the fragment stays reachable for as long as a request keeps this handler.
     */
    private final MyFragment fragment;

    private MyFragmentRelativePermissionHandler(MyFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns a new handler on every call.
     */
    public static ResultCallback create(MyFragment fragment) {
        return new MyFragmentRelativePermissionHandler(fragment);
    }

    @Override
    public void onResult(Object result) {
        // Routes to onRelativePermissionResult. A non-ResponseEntity result throws ClassCastException,
        // while null passes through unchanged.
        fragment.onRelativePermissionResult((ResponseEntity) result);
    }
}

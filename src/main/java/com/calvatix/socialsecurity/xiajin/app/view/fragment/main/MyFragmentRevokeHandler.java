/*
 * Network callback that calls the fragment's onAuthenticationRevoked for any result without
 * examining it, so even a null result triggers the call.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * 响应处理器
 */
final class MyFragmentRevokeHandler implements ResultCallback {

    /**
     * Kept strongly until this handler is dropped.
     */
    private final MyFragment fragment;

    private MyFragmentRevokeHandler(MyFragment fragment) {
        this.fragment = fragment;
    }

    public static ResultCallback create(MyFragment fragment) {
        return new MyFragmentRevokeHandler(fragment);
    }

    @Override
    public void onResult(Object result) {
        // The result itself is not used; its arrival means the revoke went through.
        fragment.onAuthenticationRevoked();
    }
}

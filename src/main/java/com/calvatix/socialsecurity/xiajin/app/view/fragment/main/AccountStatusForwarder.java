/*
 * Network callback that casts each result to ResponseEntity and passes it to the static
 * MainFragment.handleAccountStatus, so it never needs a fragment instance.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * 响应转发器
 */
final class AccountStatusForwarder implements ResultCallback {
    /**
     * Holds no fragment reference, so one static instance is shared by all callers.
     */
    private static final AccountStatusForwarder INSTANCE = new AccountStatusForwarder();

    private AccountStatusForwarder() {
    }

    /**
     * Returns the same shared instance every time, typed as the ResultCallback interface.
     */
    public static ResultCallback getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResult(Object result) {
        // A result of any other type throws ClassCastException; null passes through.
        MainFragment.handleAccountStatus((ResponseEntity) result);
    }
}

/*
 * Adapts the network ResultCallback interface to a static handler: one shared, stateless instance
 * casts each result to ResponseEntity and passes it to MainFragment.handleAccountStatus.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * 响应转发器
 */
final class AdResponseForwarder implements ResultCallback {

    private static final AdResponseForwarder INSTANCE = new AdResponseForwarder();

    private AdResponseForwarder() {
    }

    public static ResultCallback getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResult(Object result) {
        // A result of any other type fails this cast with ClassCastException before the handler
        // runs.
        MainFragment.handleAccountStatus((ResponseEntity) result);
    }

}

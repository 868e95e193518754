/*
 * Connects the network layer's untyped result callback to SystemMessageActivity.handleMessages.
 * loadSystemMessages passes one to its ResponseObserver.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

final class SystemMessageResponseCallback implements ResultCallback {
    private final SystemMessageActivity activity;

    private SystemMessageResponseCallback(SystemMessageActivity activity) {
        this.activity = activity;
    }

    public static ResultCallback create(SystemMessageActivity activity) {
        return new SystemMessageResponseCallback(activity);
    }

    @Override
    public void onResult(Object o) {
        // A result that is not a ResponseEntity makes this cast throw ClassCastException before
        // handleMessages runs.
        activity.handleMessages((ResponseEntity) o);
    }
}

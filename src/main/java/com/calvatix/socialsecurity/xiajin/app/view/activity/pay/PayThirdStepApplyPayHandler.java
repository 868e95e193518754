/*
 * Binds a PayThirdStepActivity into a ResultCallback so that a network response reaches its
 * onApplyPayResult instance method. Each call to create makes a new binding.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * Sends the pay order answer to the activity. A result that is not a ResponseEntity throws
 * ClassCastException.
 */
final class PayThirdStepApplyPayHandler implements ResultCallback {
    private final PayThirdStepActivity activity;

    private PayThirdStepApplyPayHandler(PayThirdStepActivity activity) {
        this.activity = activity;
    }

    public static ResultCallback create(PayThirdStepActivity activity) {
        return new PayThirdStepApplyPayHandler(activity);
    }

    @Override
    public void onResult(Object result) {
        // A null result reaches the activity as null, because casting null never fails.
        activity.onApplyPayResult((ResponseEntity) result);
    }
}

/*
 * Binds a PayThirdStepActivity to a ResultCallback that hands the response to onPayStatusResult.
 * Each call to create returns a new instance.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * Sends the pay-status answer to the activity. A result that is not a ResponseEntity
 * throws ClassCastException.
 */
final class PayThirdStepPayStatusHandler implements ResultCallback {
    /**
     * Strong reference: the activity stays reachable for as long as this callback is.
     */
    private final PayThirdStepActivity activity;

    private PayThirdStepPayStatusHandler(PayThirdStepActivity activity) {
        this.activity = activity;
    }

    public static ResultCallback create(PayThirdStepActivity activity) {
        return new PayThirdStepPayStatusHandler(activity);
    }

    @Override
    public void onResult(Object result) {
        activity.onPayStatusResult((ResponseEntity) result);
    }
}

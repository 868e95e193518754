/*
 * Logs a response's result code through NetworkLogger under the label "user wish 1", which keeps
 * these entries apart from those of the sibling handlers labelled 2 to 4.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import com.coine.android_cancer.network_wrapper.log.NetworkLogger;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * Stateless, so one shared instance serves every caller. The result must be a ResponseEntity, or
 * the cast throws ClassCastException.
 */
final class PayPremiumsStartDismissHandler implements ResultCallback {
    private static final PayPremiumsStartDismissHandler instance =
            new PayPremiumsStartDismissHandler();

    private PayPremiumsStartDismissHandler() {
    }

    public static ResultCallback getInstance() {
        return instance;
    }

    @Override
    public void onResult(Object result) {
        // String concatenation turns the code into text; for example, a code of 200 is logged as
        // "user wish 1:200".
        NetworkLogger.log("user wish 1:" + ((ResponseEntity) result).getResultCode());
    }
}

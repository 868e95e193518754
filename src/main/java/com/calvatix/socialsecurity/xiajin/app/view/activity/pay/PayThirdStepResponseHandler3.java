package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * Sends the WeChat pay query result to the activity. A result that is not a ResponseEntity throws
 * ClassCastException.
 */
final class PayThirdStepResponseHandler3 implements ResultCallback {
    private final PayThirdStepActivity activity;

    private PayThirdStepResponseHandler3(PayThirdStepActivity activity) {
        this.activity = activity;
    }

    public static ResultCallback create(PayThirdStepActivity activity) {
        return new PayThirdStepResponseHandler3(activity);
    }

    @Override
    public void onResult(Object result) {
        activity.onQueryPayWechatResult((ResponseEntity) result);
    }
}

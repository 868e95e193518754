/*
 * Carries a tag from the request to the response, so InsurancePresenter can tell which
 * payment-item request a result belongs to.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * The tag is the insurance type handed on to handlePaymentItems.
 */
final class PaymentItemsCallback implements ResultCallback {

    private final InsurancePresenter presenter;
    private final String tag;

    private PaymentItemsCallback(InsurancePresenter presenter, String tag){
        this.presenter = presenter;
        this.tag = tag;
    }

    public static ResultCallback create(InsurancePresenter presenter,String tag){
        return new PaymentItemsCallback(presenter,tag);
    }


    @Override
    public void onResult(Object o) {
        // No result code is checked here; the handler gets the full entity, and a null result
        // passes the cast as null.
        ResponseEntity response = (ResponseEntity) o;
        presenter.handlePaymentItems(tag, response);
    }
}

package com.calvatix.socialsecurity.xiajin.app.presenter;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;

/**
 * This class shares its simple name with the network interface, so that interface is written fully
 * qualified. The tag is the insurance type handed on to handlePaymentItems.
 */
final class ResultCallback implements com.calvatix.socialsecurity.xiajin.app.network.ResultCallback {

    private final InsurancePresenter presenter;
    private final String tag;

    private ResultCallback(InsurancePresenter presenter, String tag){
        this.presenter = presenter;
        this.tag = tag;
    }

    public static com.calvatix.socialsecurity.xiajin.app.network.ResultCallback create(InsurancePresenter presenter,String tag){
        return new ResultCallback(presenter,tag);
    }


    @Override
    public void onResult(Object o) {
        ResponseEntity response = (ResponseEntity) o;
        presenter.handlePaymentItems(tag, response);
    }
}

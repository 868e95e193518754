/*
 * Turns a pay-record response into calls on PayRecordPresenter's view. Success shows the record
 * list and an optional message, and any other result shows a resolved error.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

import java.util.ArrayList;

final class PayRecordCallback implements ResultCallback {

    /**
     * Used only for its package-visible view field when the response arrives.
     */
    private final PayRecordPresenter presenter;

    private PayRecordCallback(PayRecordPresenter presenter) {
        this.presenter = presenter;
    }

    public static ResultCallback create(PayRecordPresenter presenter) {
        return new PayRecordCallback(presenter);
    }


    /**
     * Result code 0 shows the records and then, when present, shows the accessory as an extra
     * message; the accessory must be a String. The view must still be attached.
     */
    @Override
    public void onResult(Object obj) {
        ResponseEntity data = (ResponseEntity) obj;
        // Only code 0 counts as success; every other code ends in showError with the message
        // ApiException resolves from the entity.
        if (data.getResultCode() == 0) {
            presenter.view.showPayRecords((ArrayList) data.getData());
            if(data.getAccessory() != null){
                // The message comes after showPayRecords, so the list is already on screen when it
                // appears.
                presenter.view.showMessage((String) data.getAccessory());
            }
        } else {
            presenter.view.showError(ApiException.resolveErrorMessage(data));
        }
    }
}

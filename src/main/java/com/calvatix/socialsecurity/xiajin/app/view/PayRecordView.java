package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;

import com.calvatix.socialsecurity.xiajin.app.bean.PayRecord;

import java.util.ArrayList;

/**
 * Contract for listing pay records; getOperationType supplies the route operation type.
 */
public interface PayRecordView {
    Context getViewContext();
    String getInsuranceType();
    void showPayRecords(ArrayList<PayRecord> records);
    void showMessage(String message);
    void showError(String message);
    String getOperationType();
}

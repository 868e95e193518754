package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;

import com.calvatix.socialsecurity.xiajin.app.bean.PayRecord;

import java.util.ArrayList;

/**
 * Contract for listing pay records; getEndDate supplies the end date as a String.
 */
public interface PayRecordView {
    Context getViewContext();
    String getInsuranceType2();
    void showPayRecords(ArrayList<PayRecord> records);
    void showMessage(String message);
    void showError(String message);
    String getEndDate();
}

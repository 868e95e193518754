package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;

import com.calvatix.socialsecurity.xiajin.app.bean.PayCategory;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceCategory;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceType;

import java.util.ArrayList;

/**
 * Payment screen contract; showInsuranceUnavailable takes the insurance id and the result code
 * (8002 not yet open, 8003 not yet time to pay) boxed.
 */
public interface PayView {
    void showPayCategories(PayInsuranceType insuranceType, ArrayList<PayCategory> categoryApply);
    void showInsuranceUnavailable(Long insuranceId, Integer resultCode);
    void showError(String message);
    void showInsuranceCategories(ArrayList<PayInsuranceCategory> results);
    String getInsuranceType();
    Context getViewContext();
}

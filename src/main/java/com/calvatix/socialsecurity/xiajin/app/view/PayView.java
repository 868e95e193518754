package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;

import com.calvatix.socialsecurity.xiajin.app.bean.PayCategory;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceCategory;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceType;

import java.util.ArrayList;

/**
 * Payment screen contract; showPayResult takes a boxed Long and Integer.
 */
public interface PayView {
    void showPayCategories(PayInsuranceType insuranceType, ArrayList<PayCategory> categoryApply);
    void showPayResult(Long amount, Integer count);
    void showError(String message);
    void showInsuranceCategories(ArrayList<PayInsuranceCategory> results);
    String getInsuranceType();
    Context getViewContext();
}

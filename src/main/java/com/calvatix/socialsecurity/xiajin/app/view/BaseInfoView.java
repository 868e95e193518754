package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;

/**
 * Form contract for basic personal info; only name and ID number can be set.
 */
public interface BaseInfoView {
    String getName();
    void setName(String name);
    String getIdNumber();
    void setIdNumber(String idNumber);
    String getPhone();
    String getAddress();
    String getRemark();
    void showProgress();
    Context getContext();
}

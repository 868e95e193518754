package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;
import android.support.annotation.Nullable;

/**
 * Form contract; getFieldThree, getIdNumber and getPhoneNumber are nullable, and field two has only a
 * setter.
 */
public interface FormView {
    void submit();
    String getCaptchaScene();
    String getHint();
    Context getContext();

    @Nullable
    String getFieldThree();

    void setFieldThree(String value);

    @Nullable
    String getIdNumber();

    void setFieldOne(String code);

    @Nullable
    String getPhoneNumber();

    void setFieldTwo(String idNumber);
}

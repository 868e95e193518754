package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;
import android.support.annotation.Nullable;

/**
 * Form contract; getFieldOne, getFieldThree and getMemberId are nullable, and field two has only a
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
    String getContext2();

    void setFieldOne(String code);

    @Nullable
    String getMemberId();

    void setFieldTwo(String idNumber);
}

package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;
import android.support.annotation.Nullable;

/**
 * Form contract; getCheckCode, getIdNumber and getPhoneNumber are nullable, and the token has only a
 * setter.
 */
public interface FormView {
    void onCodeSent();
    String getCaptchaScene();
    String getVerificationPattern();
    Context getContext();

    @Nullable
    String getCheckCode();

    void setBoundPhone(String phone);

    @Nullable
    String getIdNumber();

    void showMessage(String message);

    @Nullable
    String getPhoneNumber();

    void onIdentityVerified(String token);
}

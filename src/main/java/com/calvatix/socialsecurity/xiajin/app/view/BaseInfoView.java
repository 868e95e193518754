package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;

/**
 * Form contract for basic personal info; only a message and the token can be set.
 */
public interface BaseInfoView {
    String getPhoneNumber();
    void showMessage(String message);
    String getCheckCode();
    void onRegistered(String token);
    String getIdNumber();
    String getRealName();
    String getVerificationPattern();
    void onCodeSent();
    Context getContext();
}

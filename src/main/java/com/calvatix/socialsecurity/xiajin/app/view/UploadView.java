package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.io.File;

/**
 * Login screen contract; getPublicKeyLastModified may return null, and getRequestParams supplies
 * parameters as a String-keyed ArrayMap.
 */
public interface UploadView {
    void onLoginSuccess();

    @Nullable
    String getPublicKeyLastModified();

    ArrayMap<String, Object> getRequestParams();

    void showRegisterPrompt(String message);

    Context getViewContext();

    void setPublicKeyLastModified(String lastModified);

    void openForgetPassword(Integer status);

    void showError(String message);

    void onPublicKeyDownloaded(File keyFile);
}

package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.io.File;

/**
 * Upload screen contract; getFileName may return null, and getRequestParams supplies parameters as a
 * String-keyed ArrayMap.
 */
public interface UploadView {
    void onLoginSuccess();

    @Nullable
    String getFileName();

    ArrayMap<String, Object> getRequestParams();

    void setUploadType(String type);

    Context getViewContext();

    void setUploadUrl(String fileUrl);

    void setProgress(Integer progress);

    void showUploadError(String message);

    void onUploadFile(File file);
}

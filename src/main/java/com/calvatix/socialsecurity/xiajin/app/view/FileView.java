package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;
import android.support.annotation.Nullable;

import java.io.File;

/**
 * Set-password screen contract; getPublicKeyLastModified is nullable, so callers must handle a
 * missing stamp.
 */
public interface FileView {
    void showError(String message);
    void setPublicKeyLastModified(String lastModified);
    String getPassword();

    Context getViewContext();

    @Nullable
    String getPublicKeyLastModified();

    void onPublicKeyDownloaded(File keyFile);

    void onPasswordSet();
}

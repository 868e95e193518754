package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;
import android.support.annotation.Nullable;

import java.io.File;

/**
 * File display contract; getFileName is nullable, so callers must handle a missing name.
 */
public interface FileView {
    void setFilePath(String fileUrl);
    void showTitle(String title);
    String getPassword();

    Context getViewContext();

    @Nullable
    String getFileName();

    void showFile(File file);

    void hideFile();
}

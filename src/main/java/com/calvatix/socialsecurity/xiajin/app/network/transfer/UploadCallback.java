/*
 * Both numbers are byte counts; total is FileRequestBody's contentLength, the file size.
 */
package com.calvatix.socialsecurity.xiajin.app.network.transfer;

import io.reactivex.Observer;

/**
 * Receives the upload's answer, and the bytes written so far while FileRequestBody sends the file.
 */
public interface UploadCallback<T> extends Observer<T> {
    void onProgress(long written, long total);
}

/*
 * done is true on the final call, once the source reports the end of the stream.
 */
package com.calvatix.socialsecurity.xiajin.app.network.transfer;

/**
 * Byte progress of a response body as it is read.
 */
public interface DownloadListener {
    void onProgress(long currentBytes, long totalBytes, boolean done);
}

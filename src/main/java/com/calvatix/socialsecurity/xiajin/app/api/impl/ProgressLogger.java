/*
 * Logs download progress through a single shared, stateless listener, which the public key
 * download uses.
 */
package com.calvatix.socialsecurity.xiajin.app.api.impl;

import com.calvatix.socialsecurity.module_common.util.log.AppLogger;
import com.calvatix.socialsecurity.xiajin.app.network.transfer.DownloadListener;

/**
 * 日志打印监听类
 */
final class ProgressLogger implements DownloadListener {
    /**
     * One instance is enough because the listener keeps no state, and the private constructor
     * prevents any other instances.
     */
    private static final ProgressLogger INSTANCE = new ProgressLogger();

    private ProgressLogger() {

    }

    public static DownloadListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onProgress(long currentBytes, long totalBytes, boolean isFinished) {
        AppLogger.debug("loadPublicKey -> progress " + currentBytes + "total " + totalBytes);
    }
}

/*
 * Checks for a newer app version through ApiClient's update service, and downloads the update
 * package through ApiClient.postForm.
 */
package com.calvatix.socialsecurity.xiajin.app.api.impl;

import android.os.Environment;
import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.api.VersionApi;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.bean.VersionBean;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.transfer.DownloadCallback;
import com.calvatix.socialsecurity.xiajin.app.network.transfer.DownloadListener;

import io.reactivex.Observer;

import java.io.File;

public class VersionServiceImpl implements VersionApi {

    @Override
    public void release() {

    }

    @Override
    public void getVersionInfo(String versionCode, Observer<ResponseEntity<VersionBean>> observer) {
        // If no update service is configured, the call returns early and the observer is never
        // notified.
        if (ApiClient.getInstance().getUpdateService() == null) {
            return;
        }

        // The app identifier and platform are fixed strings, and only versionCode comes from the
        // caller.
        ApiClient.execute(ApiClient.getInstance().getUpdateService()
                .getAppVersion("Qiandongnan-Society", "Android", versionCode), observer);
    }

    @Override
    public void downloadUpdate(String fileUrl, DownloadCallback<ArrayMap<String, Object>> downloadCallback,
                             DownloadListener downloadListener) {
        // An empty form map is sent, and the package is written to social-update.apk in the public
        // Downloads directory, so every download targets the same file name.
        ApiClient.postForm(fileUrl,
                new ArrayMap<String, Object>(),
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                        "social-update.apk"),
                downloadCallback, downloadListener);
    }

}

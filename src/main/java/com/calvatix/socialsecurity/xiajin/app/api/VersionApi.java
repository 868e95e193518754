/*
 * Version checking and update download behind BaseApi. getVersionInfo looks up a VersionBean by
 * app id, and downloadUpdate fetches from a URL, with its callback typed on a string-keyed map and
 * a separate DownloadListener.
 */
package com.calvatix.socialsecurity.xiajin.app.api;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.bean.VersionBean;
import com.calvatix.socialsecurity.xiajin.app.network.transfer.DownloadCallback;
import com.calvatix.socialsecurity.xiajin.app.network.transfer.DownloadListener;

import io.reactivex.Observer;

/**
 * downloadUpdate reports through a callback and a listener, while getVersionInfo reports through an
 * Observer.
 */
public interface VersionApi extends BaseApi {

    void getVersionInfo(String appId, Observer<ResponseEntity<VersionBean>> observer);

    void downloadUpdate(String url, DownloadCallback<ArrayMap<String, Object>> downloadCallback, DownloadListener downloadListener);
}

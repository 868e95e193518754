/*
 * Groups login, forgotten-password checks and public-key download behind one interface that
 * extends BaseApi. Both login methods take their fields as a string-keyed map and yield a String.
 * checkForgotPassword takes an id and yields an Integer.
 */
package com.calvatix.socialsecurity.xiajin.app.api;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.transfer.DownloadCallback;

import io.reactivex.Observer;

import java.io.File;

/**
 * downloadPublicKey reports through a DownloadCallback. The other three calls report through Observers
 * wrapping ResponseEntity.
 */
public interface FileApi extends BaseApi {
    void loginByIdNumber(ArrayMap<String, Object> data, Observer<ResponseEntity<String>> observer);

    void checkForgotPassword(String id, Observer<ResponseEntity<Integer>> observer);

    void downloadPublicKey(String url, File file, DownloadCallback<ArrayMap<String, Object>> downloadCallback);

    void loginByPhonePassword(ArrayMap<String, Object> data, Observer<ResponseEntity<String>> observer);
}

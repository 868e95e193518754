/*
 * Handles ID-number login, phone-password login, the forgot-password check and the download of the
 * security public key file. The login calls and the forgot-password check go to ApiClient's main
 * service and pass the raw ResponseEntity to their observers. The key download instead goes
 * through ApiClient.postForm to a host read from the server hosts map under
 * "security-public-key-url". It writes to the given file and logs progress through ProgressLogger.
 */
package com.calvatix.socialsecurity.xiajin.app.api.impl;

import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.calvatix.socialsecurity.module_common.CommonUtilsKt;
import com.calvatix.socialsecurity.xiajin.app.api.FileApi;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.transfer.DownloadCallback;

import io.reactivex.Observer;

import java.io.File;

public class PublicKeyServiceImpl implements FileApi {

    @Override
    public void release() {

    }

    @Override
    public void loginByIdNumber(ArrayMap<String, Object> serviceInfo, Observer<ResponseEntity<String>> observer) {
        ApiClient.execute(ApiClient.getInstance().getMainService().loginByIdNumber(serviceInfo), observer);
    }

    /**
     * 下载公钥文件
     */
    @Override
    public void downloadPublicKey(final String ifModifiedSince, File file, DownloadCallback<ArrayMap<String, Object>> downloadCallback) {
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        // An If-Modified-Since entry is added only when the caller gave a non-empty value. With
        // null or an empty string the map stays empty.
        if (!TextUtils.isEmpty(ifModifiedSince)) {
            arrayMap.put("If-Modified-Since", ifModifiedSince);
        }
        ApiClient.postForm((String) CommonUtilsKt.getServerHosts().get("security-public-key-url"), arrayMap, file,
                downloadCallback, ProgressLogger.getInstance());

    }

    @Override
    public void loginByPhonePassword(ArrayMap<String, Object> serviceInfo, Observer<ResponseEntity<String>> observer) {
        ApiClient.execute(ApiClient.getInstance().getMainService().loginByPhonePassword(serviceInfo), observer);
    }

    @Override
    public void checkForgotPassword(@Nullable String account, Observer<ResponseEntity<Integer>> observer) {
        // A null or empty account becomes "-". Any other value is trimmed, so " 1234 " is sent as
        // "1234".
        String identify = account != null && !TextUtils.isEmpty(account) ? account.trim() : "-";
        ApiClient.execute(ApiClient.getInstance().getMainService().checkForgotPassword(identify), observer);
    }
}

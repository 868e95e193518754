package com.calvatix.socialsecurity.xiajin.app.api;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;

import io.reactivex.Observer;

import okhttp3.ResponseBody;

/**
 * downloadDocument yields the raw ResponseBody. getDocumentList returns an untyped ResponseEntity.
 */
public interface DocumentApi extends BaseApi {
    void downloadDocument(ArrayMap<String, Object> data, Observer<ResponseBody> observer);

    void getDocumentList(Observer<ResponseEntity<Object>> observer);
}

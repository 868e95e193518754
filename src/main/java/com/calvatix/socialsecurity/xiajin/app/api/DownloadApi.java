package com.calvatix.socialsecurity.xiajin.app.api;

import android.support.v4.util.ArrayMap;

import io.reactivex.Observer;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * fetchHeaders returns the full retrofit Response, so status and headers are available.
 */
public interface DownloadApi {
    void downloadFile(String url, Observer<ResponseBody> observer);
    void fetchHeaders(String url, Observer<Response<ArrayMap<String, String>>> observer);
}

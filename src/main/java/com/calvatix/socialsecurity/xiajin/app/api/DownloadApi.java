package com.calvatix.socialsecurity.xiajin.app.api;

import android.support.v4.util.ArrayMap;

import io.reactivex.Observer;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * fetchServerHosts returns the full retrofit Response, so status and headers are available.
 */
public interface DownloadApi {
    void getErrorCodeMessages(String url, Observer<ResponseBody> observer);
    void fetchServerHosts(String url, Observer<Response<ArrayMap<String, String>>> observer);
}

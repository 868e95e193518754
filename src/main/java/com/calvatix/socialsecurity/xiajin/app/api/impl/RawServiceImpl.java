/*
 * Fetches remote files. The error-code message body comes from the main service as a raw
 * ResponseBody. The server host map comes from the default service, delivered as a Retrofit
 * Response so the observer can read status and headers.
 */
package com.calvatix.socialsecurity.xiajin.app.api.impl;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.util.log.AppLogger;
import com.calvatix.socialsecurity.xiajin.app.api.DownloadApi;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;

import io.reactivex.Observer;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 描述:获取远程文件
 */
public class RawServiceImpl implements DownloadApi {

    @Override
    public void getErrorCodeMessages(String url, Observer<ResponseBody> observer) {
        ApiClient client = ApiClient.getInstance();
        AppLogger.info("RetrofitEngine.getInstance()" + client);
        ApiService apiService = client.getMainService();
        AppLogger.info("RetrofitEngine.getInstance().getApiService():" + apiService);
        // When the main service is null, nothing is executed and the observer is never called.
        if (apiService != null) {
            ApiClient.execute(apiService.getErrorCodeMessages(url), observer);
        }
    }

    @Override
    public void fetchServerHosts(String url, Observer<Response<ArrayMap<String, String>>> observer) {
        ApiClient.execute(ApiClient.getInstance().getDefaultService().fetchStringMap(url), observer);
    }
}

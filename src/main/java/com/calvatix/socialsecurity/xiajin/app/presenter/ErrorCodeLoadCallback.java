/*
 * Handles the server-host configuration response that ErrorCodePresenter.loadConfiguration
 * requests. A successful response with a body is written to the host file. The
 * "society-app-server" host is then set on the retry config, ApiClient's services are initialised,
 * the error-code download is started and the view is told. Any other response is logged, and the
 * view receives a failure notice instead.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.CommonStore;
import com.calvatix.socialsecurity.module_common.CommonUtilsKt;
import com.calvatix.socialsecurity.module_common.util.log.AppLogger;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

import retrofit2.Response;

final class ErrorCodeLoadCallback implements ResultCallback {

    private final ErrorCodePresenter presenter;

    private ErrorCodeLoadCallback(ErrorCodePresenter presenter) {
        this.presenter = presenter;
    }

    public static ResultCallback create(ErrorCodePresenter presenter) {
        return new ErrorCodeLoadCallback(presenter);
    }

    @Override
    public void onResult(Object obj) {
        // The cast expects a retrofit Response holding a string map. Any other result type throws
        // ClassCastException.
        Response<ArrayMap<String, String>> response = (Response<ArrayMap<String, String>>) obj;
        if (response.isSuccessful() && response.body() != null) {
            //保存服务器数据host
            CommonUtilsKt.writeServerHostFile(response.body());

            // The host is read back from the stored hosts by key rather than taken straight from
            // the response body.
            CommonStore.NetworkRetryConfig.setServerHost((String) CommonUtilsKt.getServerHosts().get("society-app-server"));
            // This runs after the host is set and before loadErrorCodes is called.
            ApiClient.getInstance().initServices();
            //加载errorCodes
            presenter.loadErrorCodes(presenter.view.getLastModifyTime());
            presenter.view.onServerHostsLoaded();
        } else {
            // On failure the error is logged and the view told.
            AppLogger.error(response.message());
            presenter.view.onServerHostsFailed();
        }
    }

}

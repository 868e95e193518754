/*
 * Sets the user's password and downloads the public key file for a FileView. setPassword sends the
 * password from the view through PaymentServiceImpl and reports completion through
 * SetPasswordCallback. downloadPublicKey fetches the key through PublicKeyServiceImpl, sending the
 * view's stored Last-Modified stamp and updating it after a 200 response. Both methods do nothing
 * while the view is null.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.coine.android_cancer.network_wrapper.log.NetworkLogger;
import com.calvatix.socialsecurity.xiajin.app.api.FileApi;
import com.calvatix.socialsecurity.xiajin.app.api.MiscApi;
import com.calvatix.socialsecurity.xiajin.app.api.impl.PaymentServiceImpl;
import com.calvatix.socialsecurity.xiajin.app.api.impl.PublicKeyServiceImpl;
import com.calvatix.socialsecurity.xiajin.app.network.transfer.DownloadCallback;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.view.FileView;

import java.io.File;

import retrofit2.Response;

/**
 * fileApi sets the password and downloadApi downloads the public key.
 */
public class SetPasswordPresenter {

    private FileApi downloadApi;
    private MiscApi fileApi;
    /**
     * Package-visible so SetPasswordCallback can call onPasswordSet on it.
     */
    FileView view;

    public SetPasswordPresenter(FileView view) {
        this.view = view;
        this.fileApi = new PaymentServiceImpl();
        this.downloadApi = new PublicKeyServiceImpl();
    }

    /**
     * The response goes to SetPasswordCallback, which calls onPasswordSet whatever the response
     * holds.
     */
    public void setPassword() {
        if (view != null) {
            ArrayMap<String, Object> key = new ArrayMap<>();
            // The password goes out under the single key userPwd, and no other parameters are
            // sent.
            key.put("userPwd",view.getPassword());

            // Uses a progress-showing ResponseObserver bound to the view's context, like the other
            // requests.
            fileApi.setUserPassword(key,
                    new ResponseObserver(view.getViewContext(), true, SetPasswordCallback.create(this)));
        }
    }

    public void downloadPublicKey(File keyFile) {
        if (view != null) {
            // The stamp saved after the previous 200 response is sent with this request, so each
            // download carries the result of the one before.
            downloadApi.downloadPublicKey(view.getPublicKeyLastModified(),
                    keyFile, new DownloadCallback<ArrayMap<String,Object>>() {

                @Override
                public void onSuccess(@Nullable ArrayMap<String, Object> result) {
                    // The result map holds the Retrofit Response under "originResult" and the
                    // saved File under "file". A missing map or response counts as failure.
                    if (result == null || !result.containsKey("originResult") || result.get("originResult") == null) {
                        view.showError("获取密钥失败");
                    } else {
                        Response response = (Response) result.get("originResult");
                        // Only HTTP 200 shows the file, and its Last-Modified header becomes the
                        // stamp. Any other code calls onPublicKeyDownloaded with null.
                        if (response.code() == 200) {
                            // Re-checked because the callback runs after the request. With null
                            // headers, neither the stamp nor the file reaches the view.
                            if (view != null) {
                                if (response.headers() != null) {
                                    view.setPublicKeyLastModified(response.headers().get("Last-Modified"));
                                    view.onPublicKeyDownloaded((File) result.get("file"));
                                }
                            }
                        } else {
                            view.onPublicKeyDownloaded(null);
                        }
                    }
                    // Logged on every success path; string concatenation prints a null result as
                    // null.
                    NetworkLogger.info("[+] file download complete!" + result);

                }

                @Override
                public void onError(Throwable error) {
                    // The stack trace is printed whether or not a view is attached.
                    error.printStackTrace();
                    // The error text reaches the user only while a view is attached, but the
                    // failure is always logged.
                    if (view != null) {
                        // Only the message text reaches the logger, unlike the printed stack trace
                        // above.
                        NetworkLogger.error("下载密钥失败" + error.getMessage());

                        view.showError("操作失败，请重试");
                    }
                    NetworkLogger.info("[-] file download failed!" + error.getMessage());
                }

                // Progress is only logged and never shown.
                @Override
                public void onProgress(int downloadSpeed, long totalLength) {
                    NetworkLogger.info("[*] download progress :" + downloadSpeed + "/total:" + totalLength);
                }
            });
        }
    }
}

/*
 * Drives login for an UploadView: login by id number or by phone and password, an account check
 * for password recovery, and download of the public key file. Each request reads its inputs from
 * the view at call time. It sends them through PublicKeyServiceImpl with a progress-showing
 * ResponseObserver, and the callbacks later read the package-visible view field. Every public
 * method does nothing while the view is null.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.coine.android_cancer.network_wrapper.log.NetworkLogger;
import com.calvatix.socialsecurity.xiajin.app.api.FileApi;
import com.calvatix.socialsecurity.xiajin.app.api.impl.PublicKeyServiceImpl;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.network.transfer.DownloadCallback;
import com.calvatix.socialsecurity.xiajin.app.view.UploadView;

import java.io.File;

import retrofit2.Response;

public class LoginPresenter {

    /**
     * Package-visible so LoginCallback and ForgotPasswordCheckCallback can reach it. It is
     * nullable, and each entry point checks it first.
     */
    @Nullable
    UploadView view;
    private FileApi repository;

    public LoginPresenter(@Nullable UploadView view) {
        this.view = view;
        repository = new PublicKeyServiceImpl();
    }

    public void loginByIdNumber() {
        if (view != null) {
            ArrayMap<String, Object> params = view.getRequestParams();
            // Both logins read their request parameters from the view when called.
            repository.loginByIdNumber(params, new ResponseObserver(view.getViewContext(), true,LoginCallback.create(this)));
        }
    }

    /**
     * 开始准备下载密钥
     * @param destFile 密钥存放路径
     */
    public void downloadKey(File destFile) {
        if (view != null) {
            // The view's stored Last-Modified value is sent with the download, and on HTTP 200 the
            // new header value replaces it. The view therefore keeps the stamp of the last
            // successful download.
            repository.downloadPublicKey(view.getPublicKeyLastModified(), destFile,new DownloadCallback<ArrayMap<String, Object>>(){
                @Override
                public void onSuccess(@Nullable ArrayMap<String, Object> result) {
                    // originResult must hold the retrofit Response; a missing key or null value is
                    // shown as an upload error.
                    if(result != null && result.containsKey("originResult") && result.get("originResult") != null) {
                        Response response = (Response) result.get("originResult");
                        // Only HTTP 200 hands the file to the view; any other code reports null
                        // instead.
                        if(response.code() == 200) {
                            // Re-checked because the field can change between request and
                            // completion. When headers are null, neither the stamp nor the file is
                            // passed on.
                            if(view != null) {
                                if(response.headers() != null) {
                                    // Retrofit returns null when the header is absent, so the view
                                    // may receive a null URL before the file.
                                    view.setPublicKeyLastModified(response.headers().get("Last-Modified"));
                                    view.onPublicKeyDownloaded((File) result.get("file"));
                                }
                            }
                        } else {
                            view.onPublicKeyDownloaded(null);
                        }
                    } else {
                        view.showError("[-] 获取密钥失败:originResult is not exists");
                    }
                    // Logged on every success path, including a null result.
                    NetworkLogger.info("[+] file download complete!" + (result != null ? result.toString():"result is null"));
                }

                @Override
                public void onFailure(@Nullable Throwable throwable) {
                    // The error is shown only while a view is attached; the log line below runs
                    // either way.
                    if (view != null) {
                        // Only the message text is logged, not the stack trace; a null throwable
                        // logs an empty message.
                        NetworkLogger.error("下载密钥失败:" + ((throwable == null ? "" : throwable.getMessage())));
                        view.showError("登录失败，请重试");
                    }
                    NetworkLogger.info("[-] file download failed!"+(throwable == null ? "":throwable.getMessage()));
                }

                @Override
                public void onProgress(int progress, long total) {
                    // Progress is logged only and never passed to the view.
                    NetworkLogger.info("[*] download progress :" + progress + "/total:"+total);
                }
            });

        }
    }

    /**
     * Sends the account alone; ForgotPasswordCheckCallback decides from the result code whether to
     * open the recovery screen.
     */
    public void checkForgotPassword(String account) {
        if (view != null) {
            repository.checkForgotPassword(account, new ResponseObserver(view.getViewContext(), true,ForgotPasswordCheckCallback.create(this)));
        }
    }

    /**
     * Uses the same LoginCallback as loginByIdNumber, so both logins share one success and error
     * path.
     */
    public void loginByPhonePassword() {
        if (view != null) {
            repository.loginByPhonePassword(view.getRequestParams(), new ResponseObserver<>(view.getViewContext(), true, LoginCallback.create(this)));
        }
    }

}

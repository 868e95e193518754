/*
 * Checks for and downloads app updates. checkUpdate reads the installed versionName and sends it
 * to getVersionInfo. An anonymous Observer routes the reply by result code to the view's
 * available, up-to-date or error callbacks. downloadUpdate fetches the file from the given target,
 * reports progress through DownloadProgressListener, and hands over the "file" entry of the result
 * map. release clears the view, and every callback checks it first, so replies that arrive after
 * release are dropped.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.coine.android_cancer.network_wrapper.log.NetworkLogger;
import com.calvatix.socialsecurity.xiajin.app.api.VersionApi;
import com.calvatix.socialsecurity.xiajin.app.api.impl.VersionServiceImpl;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.bean.VersionBean;
import com.calvatix.socialsecurity.xiajin.app.network.transfer.DownloadCallback;
import com.calvatix.socialsecurity.xiajin.app.util.InputUtils;
import com.calvatix.socialsecurity.xiajin.app.view.FileDownloadView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

public class VersionUpdatePresenter extends BasePresenter {
    /**
     * Package-visible so DownloadProgressListener can send progress to it. It is null after
     * release.
     */
    @Nullable
    FileDownloadView view;
    private VersionApi repository;

    public VersionUpdatePresenter(@Nullable FileDownloadView view) {
        this.view = view;
        repository = new VersionServiceImpl();
    }

    /**
     * 检查更新
     */
    public void checkUpdate() {
        // It stays empty when there is no view, no package info or no package found, and in that
        // case the request is skipped and an error is shown.
        String localVersion = "";
        try {
            if (view != null) {
                PackageInfo info = view.getViewContext().getPackageManager().getPackageInfo(
                        view.getViewContext().getPackageName(), PackageManager.GET_ACTIVITIES);
                if (info != null) {
                    localVersion = info.versionName;
                }
            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        // TextUtils.isEmpty is also true for a null versionName.
        if (!TextUtils.isEmpty(localVersion)) {
            repository.getVersionInfo(localVersion,
                    new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Object responseBody) {
                            // This is an unchecked cast; the entity's data is assumed to be a
                            // VersionBean.
                            ResponseEntity<VersionBean> responseEntity = (ResponseEntity) responseBody;
                            handleVersionResponse(responseEntity);
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (view != null) {
                                // Network and parsing errors become a readable message through
                                // InputUtils.getErrorMessage.
                                view.onUpdateCheckFailed(InputUtils.getErrorMessage(e));
                            }
                        }

                        @Override
                        public void onComplete() {
                            NetworkLogger.debug("check update completed!");
                        }

                        // The installed version is read again here rather than reusing
                        // localVersion from checkUpdate.
                        public void handleVersionResponse(ResponseEntity<VersionBean> entity) {
                            if (view != null) {
                                if (entity.getResultCode() == 0) {
                                    try {
                                        PackageInfo info = view.getViewContext().getPackageManager().getPackageInfo(
                                                view.getViewContext().getPackageName(), PackageManager.GET_ACTIVITIES);
                                        if (info != null) {
                                            String versionName = info.versionName;
                                            int versionCode = info.versionCode;
                                            // A name with non-digits throws
                                            // NumberFormatException, which is not caught here.
                                            // Only a strictly newer server version prompts a
                                            // download, and it is mandatory only when the flag is
                                            // exactly "YES"; an equal or older version just
                                            // dismisses the progress.
                                            if (compareVersions(entity.getData().getVersion(), versionName) > 0) {
                                                view.onUpdateAvailable(entity.getData().getPath(),
                                                        entity.getData().getSpecification(),
                                                        entity.getData().getMandatory().equals("YES"));
                                            } else {
                                                view.onUpToDate();
                                            }
                                        }
                                    } catch (PackageManager.NameNotFoundException e1) {
                                        e1.printStackTrace();
                                    }
                                } else if (entity.getResultCode() == 65600) {
                                    // Result code 65600 is handled the same way as an up-to-date
                                    // version.
                                    view.onUpToDate();
                                } else {
                                    // Any other code shows the server message through showUpdateCheckError.
                                    view.showUpdateCheckError(entity.getMessage());
                                }
                            }
                        }

                    });
        } else {
            if (view != null) {
                // This is shown when the installed version name could not be read. No request is
                // sent in that case.
                view.showUpdateCheckError("获取应用版本号失败，请重试");
            }
        }
    }

    /**
     * Compares dotted versions part by part as numbers ("2.0" > "1.9.9"); a missing part counts as 0.
     */
    static int compareVersions(String a, String b) {
        // The split pattern is escaped because a bare "." would match every character.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // The parts are compared as numbers: "1.10" vs "1.9" gives 10 > 9, so it returns 1,
            // where a string compare would not. "1.2" vs "1.2.0" pads the missing third part with
            // 0 and returns 0. An empty string splits to [""], and parseInt throws
            // NumberFormatException.
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        // All parts were equal, so the versions count as the same.
        return 0;
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        if (view != null) {
            // Clearing the view makes pending check, download and progress callbacks return
            // without touching the UI.
            view = null;
        }
        if (repository != null) {
            // This is the repository's own release, separate from this presenter's view cleanup.
            repository.release();
        }
    }

    /**
     * 下载更新
     *
     * @param target url地址参数
     */
    public void downloadUpdate(String target) {
        // The target is passed on unchanged to the repository. Completion and failure come through
        // the DownloadCallback, and percentage updates come through the separate listener.
        repository.downloadUpdate(target, new DownloadCallback<ArrayMap<String, Object>>() {
            @Override
            public void onFailure(Throwable e) {
                if (view != null) {
                    view.onDownloadFailed(InputUtils.getErrorMessage(e));
                }
            }

            @Override
            public void onSuccess(ArrayMap<String, Object> map) {
                if (view != null) {
                    // A missing key and a null value are both reported as a failed download.
                    if (!map.containsKey("file") || map.get("file") == null) {
                        view.onDownloadFailed("下载更新失败，请重试");
                    } else {
                        // The stored value is assumed to be a File; anything else throws
                        // ClassCastException.
                        view.onDownloaded((File) map.get("file"));
                    }
                }
            }

            @Override
            public void onProgress(int i, long l) {

            }
        }, DownloadProgressListener.create(this));
    }
}

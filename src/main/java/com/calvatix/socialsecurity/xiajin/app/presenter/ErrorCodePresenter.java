/*
 * Loads server hosts and then the error-code messages, and keeps the messages both in memory and
 * in a file. loadConfiguration hands its response to ErrorCodeLoadCallback, which calls
 * loadErrorCodes with the view's last modify time. A non-empty downloaded list updates the stored
 * "lastModifyTime", is merged into errorCodeMsg.txt on an IO thread, and is published as a
 * code-to-message SparseArray to both SessionManager and NetworkRetryConfig. An empty or missing
 * list, or a null view, makes the presenter read the saved file in the background instead.
 * saveErrorCodes and readSavedErrorCodes share the one file in the app's files directory.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvatix.socialsecurity.module_common.CommonStore;
import com.calvatix.socialsecurity.module_common.util.log.AppLogger;
import com.calvatix.socialsecurity.xiajin.app.api.DownloadApi;
import com.calvatix.socialsecurity.xiajin.app.api.impl.RawServiceImpl;
import com.calvatix.socialsecurity.xiajin.app.bean.ErrorEntity;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.view.ContextTitleView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.ResponseBody;

public class ErrorCodePresenter {
    private DownloadApi errorCodeApi;
    ContextTitleView view;

    public ErrorCodePresenter(ContextTitleView view) {
        this.view = view;
        errorCodeApi = new RawServiceImpl();
    }

    /**
     * Does nothing without a view. It passes false as the observer's progress flag.
     */
    public void loadConfiguration() {
        if (view != null) {
            errorCodeApi.fetchServerHosts(view.getConfigUrl(),
                    new ResponseObserver<>(view.getViewContext(),
                            false,
                            ErrorCodeLoadCallback.create(this)));
        }
    }

    /**
     * 根据上次最后修改时间加载错误码
     */
    public void loadErrorCodes(String lastModifyTime) {
        AppLogger.debug("lastModifyTime" + lastModifyTime);
        errorCodeApi.getErrorCodeMessages(lastModifyTime, new DefaultObserver() {

            @Override
            public void onNext(Object obj) {
                ResponseBody responseBody = (ResponseBody) obj;
                try {
                    final ObjectMapper objectMapper = new ObjectMapper();
                    // The raw body is parsed with Jackson into a ResponseEntity holding a list of
                    // ErrorEntity. Any IO or parse failure is caught and printed, and the messages
                    // already published stay as they are.
                    ResponseEntity<ArrayList<ErrorEntity>> responseEntity = objectMapper.
                            readValue(responseBody.bytes(),
                                    new TypeReference<ResponseEntity<ArrayList<ErrorEntity>>>() {
                                    });

                    if (responseEntity.getResultCode() == 0) {
                        storeErrorCodes(responseEntity.getData());
                    } else {
                        AppLogger.error(ApiException.resolveErrorMessage(responseEntity));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                AppLogger.debug("load error profile completed");
            }
        });
    }

    /**
     * 保存errorCode到文件，并用最大的修改时间更新sharedPreference中的最后修改日期；
     * 列表为空时从本地文件读取
     */
    private void storeErrorCodes(ArrayList<ErrorEntity> errorCodes) {
        // Falls back to the saved file when there is no view or nothing new was downloaded.
        if (view == null || errorCodes == null || errorCodes.isEmpty()) {
            Observable.create(SavedErrorCodesSource.create(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SavedErrorCodesConsumer.getInstance(), PrintStackConsumer.getInstance());
            return;
        }
        SharedPreferences preferences = view.getViewContext().getSharedPreferences("errorMessagePreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Stores the lastModifyTime of the greatest entry under ErrorEntity's natural ordering.
        // apply() writes asynchronously, before the file merge finishes.
        String lastModifyTime = Collections.max(errorCodes).getLastModifyTime();
        editor.putString("lastModifyTime", lastModifyTime);
        editor.apply();

        // The file merge runs on the IO thread, and its result string is handled on the main
        // thread.
        Observable.create(ErrorCodesSaveSource.create(this, errorCodes))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SaveResultLogConsumer.getInstance(), PrintStackTraceConsumer.getInstance());

        // The in-memory array is built from the downloaded list only, not from the merged file.
        // For duplicate codes the later entry wins: 3012 "a" followed by 3012 "b" leaves "b".
        SparseArray<String> errorArray = new SparseArray<>(errorCodes.size());
        for (ErrorEntity errorEntity : errorCodes) {
            if (!TextUtils.isEmpty(errorArray.get(errorEntity.getCode()))) {
                errorArray.remove(errorEntity.getCode());
            }
            errorArray.put(errorEntity.getCode(), errorEntity.getMessage());
        }
        SessionManager.getInstance().setErrorMessages(errorArray);
        CommonStore.NetworkRetryConfig.setErrorMessages(errorArray);
    }

    static void logSaveResult(String result) throws Exception {
        AppLogger.info("save profile :" + result);
    }

    static void emitSavedErrorCodes(ErrorCodePresenter presenter, ObservableEmitter emitter) throws Exception {
        emitter.onNext(presenter.readSavedErrorCodes());
        emitter.onComplete();
    }

    /**
     * Builds the same code-to-message array from a list read from the file and publishes it to
     * both holders. For duplicate codes the later entry wins.
     */
    static void applyErrorCodes(ArrayList errorCodes) throws Exception {
        SparseArray<String> errorArray = new SparseArray<>(errorCodes.size());
        for (ErrorEntity errorEntity : (ArrayList<ErrorEntity>) errorCodes) {
            errorArray.put(errorEntity.getCode(), errorEntity.getMessage());
        }
        SessionManager.getInstance().setErrorMessages(errorArray);
        CommonStore.NetworkRetryConfig.setErrorMessages(errorArray);
    }

    /**
     * 保存ArrayList<ErrorEntity>到文件中
     */
    final String saveErrorCodes(ArrayList<ErrorEntity> errorCodes) {
        // Returns "" for a null list, "write success!" after writing, or "write failed!" on an
        // IOException.
        String writeResult = "";
        if (errorCodes == null) {
            return writeResult;
        }
        //获取本地的json串，比较id,相同id情况下使用服务器端的数据，否则添加数据
        ArrayList<ErrorEntity> localErrorCodes = readSavedErrorCodes();
        // Merges by id. Every downloaded entry is kept, and a local entry is kept only if no
        // downloaded entry shares its id. For example, local ids {1,2} and downloaded ids {2,3}
        // give 2 and 3 from the server plus local 1.
        Set<ErrorEntity> resultCodes = new HashSet<>(errorCodes);
        for (ErrorEntity localObj : localErrorCodes) {
            boolean replaced = false;
            // The loop never breaks early. Its |= records whether any downloaded entry matched.
            for (ErrorEntity netObject : errorCodes) {
                //id相同时使用服务器端数据
                replaced |= localObj.getId().equals(netObject.getId());
            }
            if (!replaced) {
                resultCodes.add(localObj);
            }
        }
        //将list转换为json串,保存本地文件
        String json = "";
        ObjectMapper mapper = new ObjectMapper();
        try {
            // If serialization fails, json stays "" and an empty file is still written.
            json = mapper.writeValueAsString(resultCodes);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        File saveDir = view.getViewContext().getFilesDir();
        if (!saveDir.exists()) {
            saveDir.mkdir();
        }
        // This path must match the one readSavedErrorCodes uses.
        File file = new File(saveDir + File.separator + "errorCodeMsg.txt");
        if (file.exists()) {
            try {
                file.delete();
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(json);
            writer.flush();
            writeResult = "write success!";
        } catch (IOException e) {
            e.printStackTrace();
            writeResult = "write failed!";
        } finally {
            // The writer is closed in finally, so it is closed whether or not the write succeeded.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return writeResult;
    }

    /**
     * 读取本地errorCodeMsg.txt文件
     */
    final ArrayList<ErrorEntity> readSavedErrorCodes() {
        // Returns an empty list when there is no view, when the file does not exist, or when
        // reading or parsing throws an IOException.
        ArrayList<ErrorEntity> resultList = new ArrayList<>();
        if (view == null) {
            return resultList;
        }
        StringBuilder content = new StringBuilder();
        try {

            File saveFile = new File(view.getViewContext().getFilesDir() + File.separator + "errorCodeMsg.txt");
            if (saveFile.exists()) {
                InputStreamReader read = new InputStreamReader(new FileInputStream(saveFile));
                BufferedReader bufferedReader = new BufferedReader(read);
                String line;
                // Lines are joined without separators. This is enough for the single-line JSON
                // that saveErrorCodes writes.
                while ((line = bufferedReader.readLine()) != null) {
                    content.append(line);
                }
                bufferedReader.close();
                ObjectMapper mapper = new ObjectMapper();
                String errorMsg = content.toString();
                AppLogger.info("errorMsgCode:" + errorMsg);
                resultList = mapper.readValue(errorMsg, new TypeReference<ArrayList<ErrorEntity>>() {});
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultList;
    }

}

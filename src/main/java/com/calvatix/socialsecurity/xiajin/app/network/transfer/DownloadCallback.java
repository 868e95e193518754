/*
 * Adapts an RxJava Observer to simpler hooks: onNext goes to onSuccess and onError to onFailure,
 * while subscribe and completion are ignored. writeToFile copies a response body to disk in 8 KB
 * chunks and calls onProgress after each chunk, on the thread that runs it.
 */
package com.calvatix.socialsecurity.xiajin.app.network.transfer;

import android.support.v4.util.ArrayMap;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Ends a download: writeToFile saves the body and gives {"originResult": response, "file": saved
 * file}; the map then arrives in onSuccess. A response without a body (304 and other non-2xx codes)
 * leaves the file on disk untouched and puts no "file".
 */
public abstract class DownloadCallback<T> implements Observer<T> {

    public abstract void onSuccess(T result);

    /** progress in percent of total */
    public abstract void onProgress(int progress, long total);

    /**
     * Empty by default, so a subclass that doesn't override it drops errors without notice.
     */
    public void onFailure(Throwable e) {
    }

    public ArrayMap<String, Object> writeToFile(Response<ResponseBody> response, String dir, String name) throws Exception {
        ArrayMap<String, Object> result = new ArrayMap<>();
        result.put("originResult", response);
        ResponseBody body = response.body();
        if (body != null) {
            File file = new File(dir, name);
            if (file.getParentFile() != null) {
                // Creates missing parent folders first; FileOutputStream then overwrites any
                // existing file.
                file.getParentFile().mkdirs();
            }
            long total = body.contentLength();
            long written = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    written += read;
                    // Progress is an integer percent, e.g. 4096 of 16384 bytes gives 25; an
                    // unknown length, which OkHttp reports as -1, keeps it at 0.
                    onProgress(total > 0 ? (int) (written * 100 / total) : 0, total);
                }
            }
            // Added only after the whole body is written; an exception skips the return and leaves
            // a partial file on disk.
            result.put("file", file);
        }
        return result;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onComplete() {
    }
}

/*
 * Adapts a DownloadCallback into an RxJava map step: each Retrofit response goes to the callback's
 * writeToFile with the target file split into its parent directory and name, and the map that call
 * returns becomes the value passed downstream.
 */
package com.calvatix.socialsecurity.xiajin.app.network;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.network.transfer.DownloadCallback;

import io.reactivex.functions.Function;

import java.io.File;

import okhttp3.ResponseBody;
import retrofit2.Response;

final class DownloadMapper implements Function<Response<ResponseBody>, ArrayMap<String, Object>> {

    private final DownloadCallback<ArrayMap<String, Object>> handler;
    private final File file;

    private DownloadMapper(DownloadCallback<ArrayMap<String, Object>> handler, File file) {
        this.handler = handler;
        this.file = file;
    }


    public static Function<Response<ResponseBody>, ArrayMap<String, Object>> create(
            DownloadCallback<ArrayMap<String, Object>> handler,
            File file) {
        return new DownloadMapper(handler, file);
    }

    @Override
    public ArrayMap<String, Object> apply(Response<ResponseBody> response) throws Exception {
        // File.getParent gives null for a bare name without a directory part, and that null is
        // passed on unchanged.
        return handler.writeToFile(response, file.getParent(), file.getName());
    }
}

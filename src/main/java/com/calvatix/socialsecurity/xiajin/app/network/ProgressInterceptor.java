/*
 * Network interceptor that lets the request proceed unchanged and returns the response with its
 * body swapped for a ProgressResponseBody built around the original body and the listener given to
 * create.
 */
package com.calvatix.socialsecurity.xiajin.app.network;

import com.calvatix.socialsecurity.xiajin.app.network.transfer.DownloadListener;
import com.calvatix.socialsecurity.xiajin.app.network.transfer.ProgressResponseBody;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

final class ProgressInterceptor implements Interceptor {

    private final DownloadListener listener;

    private ProgressInterceptor(DownloadListener listener) {
        this.listener = listener;
    }

    public static Interceptor create(DownloadListener listener) {
        return new ProgressInterceptor(listener);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Response orResponse = chain.proceed(chain.request());
        Response.Builder builder = orResponse.newBuilder();
        // Only the body is replaced; status and headers carry over through newBuilder, and
        // anything reading the body downstream reads through the wrapper.
        return builder.body(new ProgressResponseBody(orResponse.body(), listener)).build();
    }
}

/*
 * Singleton network interceptor that rebuilds each request from its own builder without changes
 * and proceeds, so requests and responses pass through as they were.
 */
package com.calvatix.socialsecurity.xiajin.app.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

final class PassThroughInterceptor implements Interceptor {

    private static final PassThroughInterceptor INSTANCE = new PassThroughInterceptor();

    private PassThroughInterceptor() {
    }

    public static Interceptor getInstance() {
        return INSTANCE;
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        return chain.proceed(builder.build());
    }
}

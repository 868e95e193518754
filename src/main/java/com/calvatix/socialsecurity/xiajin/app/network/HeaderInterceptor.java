/*
 * Rewrites every outgoing request so that it carries exactly one User-Agent, Keep-Alive and
 * Connection header, replacing any value already set, then passes it down the chain.
 */
package com.calvatix.socialsecurity.xiajin.app.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class HeaderInterceptor implements Interceptor {

    /**
     * Static, so setUserAgent changes the value for every instance in every client; a null is
     * replaced by "Okhttp" when each request is built.
     */
    private static String userAgent = "Okhttp";

    public static void setUserAgent(String userAgent) {
        HeaderInterceptor.userAgent = userAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        request = request.newBuilder()
                .removeHeader("User-Agent").addHeader("User-Agent", userAgent == null ? "Okhttp" : userAgent)
                .removeHeader("Keep-Alive").addHeader("Keep-Alive", "timeout=1000, max=1000")
                .removeHeader("Connection").addHeader("Connection", "keep-alive")
                .build();
        return chain.proceed(request);
    }
}

/*
 * Builds and hands out Retrofit ApiService instances over OkHttp, all starting from one static
 * OkHttpClient.Builder set up in the private constructor. It also runs their Observables, with
 * work on io threads and results delivered on the Android main thread. The default service exists
 * from construction. The main, update and sms services are created together by initServices from
 * the hosts map of getServerHosts, and each getter calls it again while its field is null.
 * uploadFile and postForm are static helpers, for a multipart upload through the main service and
 * for a form download to a file through a one-off client.
 */
package com.calvatix.socialsecurity.xiajin.app.network;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.calvatix.socialsecurity.module_common.CommonStore;
import com.calvatix.socialsecurity.module_common.CommonUtilsKt;
import com.calvatix.socialsecurity.xiajin.app.AppConstants;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.transfer.DownloadCallback;
import com.calvatix.socialsecurity.xiajin.app.network.transfer.DownloadListener;
import com.calvatix.socialsecurity.xiajin.app.network.transfer.FileRequestBody;
import com.calvatix.socialsecurity.xiajin.app.network.transfer.UploadCallback;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * API 客户端
 */
public class ApiClient {

    private final Retrofit retrofit;
    private ApiService defaultService;

    private ApiService mainService;
    private ApiService foundationService;
    private ApiService updateService;

    private ApiService smsService;//短信
    /**
     * Eager singleton: the constructor runs when the class is initialised, so the shared builder
     * setup and the SessionManager cache file lookup happen the first time ApiClient is touched.
     */
    private final static ApiClient instance = new ApiClient();
    /**
     * This builder is static and shared. Interceptors added to it by initServices stay on it, so
     * every client built afterwards carries all of them; postForm works on a copy.
     */
    private static OkHttpClient.Builder clientBuilder;

    private ApiClient() {
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.NONE;
        HttpLoggingInterceptor logInceptor = new HttpLoggingInterceptor();
        logInceptor.setLevel(level);
        clientBuilder = new OkHttpClient.Builder();
        clientBuilder.addInterceptor(logInceptor);
        clientBuilder.proxy(Proxy.NO_PROXY);
        clientBuilder.addNetworkInterceptor(PassThroughInterceptor.getInstance());
        System.out.println("[-] release mode, close http logging !!");
        File cacheFile = SessionManager.getInstance().getCacheFile();
        new Cache(cacheFile, 10 * 1024 * 1024);
        try {
            // These timeouts use AppConstants.defaultTimeout in seconds; initServices later sets
            // 60 s on this same builder, so clients built after that get 60 s.
            clientBuilder.connectTimeout(AppConstants.defaultTimeout, TimeUnit.SECONDS);
            clientBuilder.readTimeout(AppConstants.defaultTimeout, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(AppConstants.defaultTimeout, TimeUnit.SECONDS);
            clientBuilder.retryOnConnectionFailure(true);
        }catch (Exception e){
            e.printStackTrace();
        }
        clientBuilder.addInterceptor(new HeaderInterceptor());
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(AppConstants.serverOverride("http://172.16.5.207:8001/"));
        retrofitBuilder.addConverterFactory(JacksonConverterFactory.create());
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofitBuilder.client(clientBuilder.build());
        retrofit = retrofitBuilder.build();
        defaultService = retrofit.create(ApiService.class);
    }

    public static ApiClient getInstance() {
        return instance;
    }


    /**
     * 执行请求，默认追加重试3次
     * @param observable 请求对象
     * @param observer 结果处理对象
     * @param <T> 泛型
     */
    public static <T> void execute(Observable<T> observable,
                                   Observer<T> observer) {
        // retry(3L) resubscribes up to three times after an error, so a request is tried at most
        // four times before the observer sees onError.
        if (CommonStore.NetworkRetryConfig.isRetryEnabled()) {
            observable.retry(3L)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } else {
            // Without retry the first error goes straight to the observer; the threading is the
            // same in both branches.
            observable.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
    }

    public static void uploadFile(String targetUrl, File file, UploadCallback<ResponseBody> uploadCallback) {
        if (TextUtils.isEmpty(targetUrl)) {
            // An empty or null targetUrl falls back to a fixed upload address, which is passed to
            // uploadFiles as is.
            targetUrl = "http://files.example/upload";
        }
        ArrayList<MultipartBody.Part> parts = new ArrayList<>(1);
        FileRequestBody fileRequestBody = new FileRequestBody(file, uploadCallback);
        // A single part under the form field "file", carrying the file's own name and a
        // FileRequestBody that also holds the callback, which later subscribes to the result.
        parts.add(MultipartBody.Part.createFormData("file", file.getName(), fileRequestBody));
        // getMainService may run initServices first; without a society-app-server host it stays
        // null and the upload ends in onError.
        if (getInstance().getMainService() == null) {
            uploadCallback.onError(new IllegalStateException("no society-app-server host"));
            return;
        }
        getInstance().getMainService().uploadFiles(targetUrl, parts)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uploadCallback);
    }

    public static void postForm(String serviceUrl,
                                ArrayMap<String, Object> param,
                                File target,
                                DownloadCallback<ArrayMap<String, Object>> downloadCallback,
                                DownloadListener downloadListener) {
        HttpLoggingInterceptor logInceptor = new HttpLoggingInterceptor();
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        logInceptor.setLevel(level);
        // A copy of the shared builder, so the timeouts and interceptors set below stay with this
        // download's client.
        OkHttpClient.Builder clientBuilder = ApiClient.clientBuilder.build().newBuilder();
        System.out.println("[-] release mode, close http logging !!");
        File cacheFile = SessionManager.getInstance().getCacheFile();
        new Cache(cacheFile, 10 * 1024 * 1024);
        try {
            clientBuilder.connectTimeout(60L, TimeUnit.SECONDS);
            clientBuilder.readTimeout(60L, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(60L, TimeUnit.SECONDS);
            clientBuilder.retryOnConnectionFailure(true);
            // The progress interceptor goes on this copy only, so only this download's response
            // body is wrapped with downloadListener.
            clientBuilder.addNetworkInterceptor(ProgressInterceptor.create(downloadListener));
        }catch (Exception e){
            e.printStackTrace();
        }
        // The copy already holds the shared builder's HeaderInterceptor; because HeaderInterceptor
        // removes each header before adding it, running it again leaves the same three header
        // values.
        clientBuilder.addInterceptor(new HeaderInterceptor());
        ArrayMap host = CommonUtilsKt.getServerHosts();
        // With no society-app-server host the method returns without building a client or calling
        // downloadCallback, so the caller gets no onError either.
        if (host.get("society-app-server")==null){
            return;
        }
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl((String) host.get("society-app-server")+"/foundation/v1.1/mobile/");
        retrofitBuilder.addConverterFactory(JacksonConverterFactory.create());
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofitBuilder.client(clientBuilder.build());
        Retrofit retrofit = retrofitBuilder.build();
        ApiService apiService = retrofit.create(ApiService.class);
        // The response is fetched on an io thread and written to target by DownloadMapper on a
        // computation thread, and the map it returns reaches downloadCallback on the main thread;
        // an exception thrown while writing arrives as onError.
        apiService.downloadFile(serviceUrl, param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(DownloadMapper.create(downloadCallback, target))

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(downloadCallback);
    }

    /**
     * Returns early when society-app-server is absent, leaving every service field as it was,
     * which is null on the first call.
     */
    public void initServices() {
        ArrayMap host = CommonUtilsKt.getServerHosts();
        if (host.get("society-app-server")==null){
            return;
        }
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl((String) host.get("society-app-server")+"/foundation/v1.1/mobile/");
        retrofitBuilder.addConverterFactory(JacksonConverterFactory.create());
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        // mainService is built before the shared builder's timeouts are changed below, so on the
        // first call it keeps AppConstants.defaultTimeout while the later services get 60 s; on
        // later calls the builder already holds 60 s.
        retrofitBuilder.client(clientBuilder.build());
        Retrofit retrofit = retrofitBuilder.build();
        mainService = retrofit.create(ApiService.class);
        // This local refers to the static builder itself, not a copy, so the settings below reach
        // every client built from it afterwards, including those from createService.
        OkHttpClient.Builder clientBuilder = ApiClient.clientBuilder;
        try {
            clientBuilder.connectTimeout(60L, TimeUnit.SECONDS);
            clientBuilder.readTimeout(60L, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(60L, TimeUnit.SECONDS);
            clientBuilder.retryOnConnectionFailure(true);
        }catch (Exception e){
            e.printStackTrace();
        }
        clientBuilder.addInterceptor(new HeaderInterceptor());
        retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl((String) host.get("society-app-server")+"/foundation/v1.1/mobile/");
        retrofitBuilder.addConverterFactory(JacksonConverterFactory.create());
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofitBuilder.client(clientBuilder.build());
        retrofit = retrofitBuilder.build();
        foundationService = retrofit.create(ApiService.class);
        retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl((String) host.get("app-update-server")+"/");
        retrofitBuilder.addConverterFactory(JacksonConverterFactory.create());
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofitBuilder.client(ApiClient.clientBuilder.build());
        retrofit = retrofitBuilder.build();
        updateService = retrofit.create(ApiService.class);

        // A missing or empty sms-server entry is written into the hosts map as a fixed address
        // before the sms base URL is built from it.
        if(TextUtils.isEmpty((CharSequence) host.get("sms-server"))){
            host.put("sms-server", "http://sms.example");
        }
        retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl((String) host.get("sms-server")+"/");
        retrofitBuilder.addConverterFactory(JacksonConverterFactory.create());
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofitBuilder.client(ApiClient.clientBuilder.build());
        retrofit = retrofitBuilder.build();
        smsService = retrofit.create(ApiService.class);
    }

    /**
     * While smsService is null, each call reruns initServices, which rebuilds the main, foundation
     * and update services too; with no society-app-server host the result is still null.
     */
    public ApiService getSmsService() {
        if(smsService == null){
            initServices();
        }
        return smsService;
    }

    /**
     * Builds a new, uncached service on each call from the shared builder's current state, for
     * example path P gives the base P/foundation/v1.1/mobile/.
     */
    public ApiService createService(String path) {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl( path+"/foundation/v1.1/mobile/");
        retrofitBuilder.addConverterFactory(JacksonConverterFactory.create());
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofitBuilder.client(ApiClient.clientBuilder.build());
        Retrofit retrofit = retrofitBuilder.build();
        return retrofit.create(ApiService.class);
    }

    public ApiService getMainService() {
        if(mainService == null){
            initServices();
        }
        return mainService;
    }

    public ApiService getUpdateService() {
        if(updateService == null){
            initServices();
        }
        return updateService;
    }

    public ApiService getDefaultService() {
        return defaultService;
    }
}

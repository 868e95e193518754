/*
 * Builds Retrofit services that share one OkHttp client, and runs their observables off the main
 * thread. createService, create and getApi are the same call, and so are subscribe and request.
 * retry(3L) resubscribes after each error, so a request may be made up to four times, and the
 * observer sees only the last error. The retry switch is read each time subscribe is called.
 */
package com.calvatix.socialsecurity.module_common.network

import com.calvatix.socialsecurity.module_common.CommonStore
import com.calvatix.socialsecurity.module_common.network.http.UserAgent
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory

/**
 * The modules' requests: Retrofit services (Jackson, RxJava2) on one OkHttp client that sends
 * [UserAgent]. Java reaches it as ApiManager.RequestHelper.
 */
class ApiManager {

    companion object RequestHelper {
        /**
         * Built on first use; by lazy is synchronized, so every service in the process shares this
         * client and its connection pool.
         */
        private val client: OkHttpClient by lazy {
            OkHttpClient.Builder()
                    .addInterceptor(Interceptor { chain ->
                        val agent = UserAgent.get()
                        // The agent is read for each request, so a later setAgent takes effect at
                        // once. With no agent set, the request goes out unchanged; otherwise
                        // header replaces any User-Agent it already carries.
                        chain.proceed(if (agent == null) chain.request()
                        else chain.request().newBuilder().header("User-Agent", agent).build())
                    })
                    .build()
        }

        /** A new service for [baseUrl] (which must end in "/") on every call. */
        fun <T> createService(baseUrl: String, service: Class<T>): T = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(JacksonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service)

        fun <T> create(baseUrl: String, service: Class<T>) = createService(baseUrl, service)

        fun <T> getApi(baseUrl: String, service: Class<T>) = createService(baseUrl, service)

        /**
         * Runs [observable] on the io thread and delivers on the main thread; with the retry
         * switch on, an error is retried up to three times.
         */
        fun <T> subscribe(observable: Observable<T>, observer: Observer<in T>) {
            (if (CommonStore.NetworkRetryConfig.isRetryEnabled()) observable.retry(3L) else observable)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer)
        }

        fun <T> request(observable: Observable<T>, observer: Observer<in T>) = subscribe(observable, observer)
    }
}

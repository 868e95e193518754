/*
 * Fetches authentication settings, auth times and status results from a remote service through
 * RxJava, implementing ConfigDataSource. Each call reads the base URL from the AppContext holder,
 * builds an ApiService rooted at the mobile foundation path through ApiManager, and passes the
 * resulting observable and the caller's observer to ApiManager.subscribe. Every override returns
 * without subscribing when the base URL is null, so its observer then gets no callbacks at all.
 * Two calls first map the response through a private mapper that unwraps the ResponseEntity, so
 * their observers receive the bare value.
 */
package com.calvatix.socialsecurity_recognize.data.remote

import android.support.v4.util.ArrayMap
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity
import com.calvatix.socialsecurity.module_common.network.ApiManager
import com.calvatix.socialsecurity.module_common.network.ResponseConverter
import com.calvatix.socialsecurity_recognize.AppContext
import com.calvatix.socialsecurity_recognize.data.ConfigDataSource
import com.calvatix.socialsecurity_recognize.data.api.ApiService
import com.calvatix.socialsecurity_recognize.data.bean.AuthTime
import com.calvatix.socialsecurity_recognize.data.bean.GlobalConfig
import com.calvatix.socialsecurity_recognize.data.bean.ResultStatus
import com.calvatix.socialsecurity_recognize.data.bean.TypedAuthStatus
import io.reactivex.Observer
import io.reactivex.functions.Function

class RemoteConfigDataSource : ConfigDataSource {

    override fun loadAuthenticateConfig(queryMap: ArrayMap<String, Any?>, observer: Observer<ResponseEntity<GlobalConfig>>) {
        // Requests are only sent once a base URL is configured
        if (AppContext.AppContextHolder.get().baseUrl != null) {
            // The path starts with a slash and is appended to baseUrl as is, so a baseUrl ending
            // in a slash would give a doubled one.
            val observable = ApiManager.createService(AppContext.AppContextHolder.get().baseUrl + "/foundation/v1.1/mobile/", ApiService::class.java)
                    .loadAuthenticateConfig(map = queryMap)
            // The ResponseEntity reaches the observer unchanged; the caller reads its status and
            // payload itself.
            ApiManager.subscribe(observable, observer)
        }
    }

    /**
     * Unlike loadAuthenticateConfig, the response is unwrapped inside map, so an exception thrown
     * while converting reaches the observer as onError instead of onNext.
     */
    override fun loadAuthTimeByCounty(queryMap: ArrayMap<String, Any?>, observer: Observer<AuthTime>) {
        if (AppContext.AppContextHolder.get().baseUrl != null) {
            ApiManager.subscribe(
                    ApiManager.createService(AppContext.AppContextHolder.get().baseUrl + "/foundation/v1.1/mobile/", ApiService::class.java)
                            .loadAuthTimeByCounty(map = queryMap).map(AuthTimeMapper.instance),
                    observer)
        }
    }

    /**
     * Adapts ResponseConverter to RxJava's Function interface so it can be passed to map; a fresh
     * converter is created for each response.
     */
    private class AuthTimeMapper : Function<ResponseEntity<AuthTime>, AuthTime> {
        override fun apply(t: ResponseEntity<AuthTime>): AuthTime {
            return unwrapAuthTime(t)
        }

        fun unwrapAuthTime(responseEntity: ResponseEntity<AuthTime>) = ResponseConverter<AuthTime>().convert(responseEntity)

        companion object {

            // The mapper keeps no state, so this one instance is shared by every subscription.
            val instance = AuthTimeMapper()
        }
    }

    /**
     * Sends only the encoded ID number and unwraps the Boolean through PerfectMapper, following
     * the same path as loadAuthTimeByCounty.
     */
    override fun isPerfect(idNumberEnc: String, observer: Observer<Boolean>) {
        if (AppContext.AppContextHolder.get().baseUrl != null) {
            ApiManager.subscribe(
                    ApiManager.createService(AppContext.AppContextHolder.get().baseUrl + "/foundation/v1.1/mobile/", ApiService::class.java)
                            .isPerfect(idNumberEnc = idNumberEnc).map(
                                    PerfectMapper.instance),
                    observer)
        }
    }

    private class PerfectMapper : Function<ResponseEntity<Boolean>, Boolean> {
        override fun apply(t: ResponseEntity<Boolean>): Boolean {
            return unwrapBoolean(t)
        }

        /**
         * Same unwrapping as AuthTimeMapper, typed for Boolean responses.
         */
        fun unwrapBoolean(response: ResponseEntity<Boolean>) = ResponseConverter<Boolean>().convert(response)

        companion object {

            val instance = PerfectMapper()
        }
    }

    /**
     * This and the next two calls pass the raw ResponseEntity through, like
     * loadAuthenticateConfig.
     */
    override fun loadAuthenticateStatus(queryMap: ArrayMap<String, Any?>, observer: Observer<ResponseEntity<List<TypedAuthStatus>>>) {
        if (AppContext.AppContextHolder.get().baseUrl != null) {
            ApiManager.subscribe(
                    ApiManager.createService(AppContext.AppContextHolder.get().baseUrl + "/foundation/v1.1/mobile/", ApiService::class.java)
                            .loadAuthenticateStatus(queryMap = queryMap), observer
            )
        }
    }

    override fun loadResultStatus(queryMap: ArrayMap<String, Any?>, observer: Observer<ResponseEntity<ResultStatus>>) {
        if (AppContext.AppContextHolder.get().baseUrl != null) {
            ApiManager.subscribe(
                    ApiManager.createService(AppContext.AppContextHolder.get().baseUrl + "/foundation/v1.1/mobile/", ApiService::class.java).loadResultStatus(queryMap = queryMap), observer)
        }
    }

    override fun loadUserAuthCountConfig(idNumberEnc: String, observer: Observer<ResponseEntity<Int>>) {
        if (AppContext.AppContextHolder.get().baseUrl != null) {
            ApiManager.subscribe(
                    ApiManager.createService(AppContext.AppContextHolder.get().baseUrl + "/foundation/v1.1/mobile/", ApiService::class.java)
                            .loadUserAuthCountConfig(idNumberEnc = idNumberEnc), observer)
        }
    }

    /**
     * Alias of loadAuthenticateConfig: it hits the same endpoint and keeps the same base URL
     * check.
     */
    fun loadGlobalConfig(queryMap: ArrayMap<String, Any?>, observer: Observer<ResponseEntity<GlobalConfig>>) = loadAuthenticateConfig(queryMap, observer)

    /**
     * Takes no query parameters and delivers the retry count still wrapped in its ResponseEntity.
     */
    fun loadRecognizeRetryTimes(observer: Observer<ResponseEntity<Int>>) {
        ApiManager.subscribe(ApiManager.createService(AppContext.AppContextHolder.get().baseUrl + "/foundation/v1.1/mobile/", ApiService::class.java)
                .loadRecognizeRetryTimes(), observer)
    }
}

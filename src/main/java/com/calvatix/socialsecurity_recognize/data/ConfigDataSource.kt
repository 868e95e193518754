/*
 * Declares the asynchronous loads behind the authentication screens. Each one takes query
 * parameters and an RxJava observer, and delivers its result through that observer rather than as
 * a return value.
 */
package com.calvatix.socialsecurity_recognize.data

import android.support.v4.util.ArrayMap
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity
import com.calvatix.socialsecurity_recognize.data.bean.AuthTime
import com.calvatix.socialsecurity_recognize.data.bean.GlobalConfig
import com.calvatix.socialsecurity_recognize.data.bean.ResultStatus
import com.calvatix.socialsecurity_recognize.data.bean.TypedAuthStatus
import io.reactivex.Observer

/** Where the authentication configuration and states come from. */
interface ConfigDataSource {
    fun loadAuthenticateConfig(queryMap: ArrayMap<String, Any?>, observer: Observer<ResponseEntity<GlobalConfig>>)

    /**
     * Delivers AuthTime unwrapped, unlike the loads that answer a ResponseEntity.
     */
    fun loadAuthTimeByCounty(queryMap: ArrayMap<String, Any?>, observer: Observer<AuthTime>)

    /**
     * Takes the encrypted ID number itself rather than a map, and reports a bare Boolean.
     */
    fun isPerfect(idNumberEnc: String, observer: Observer<Boolean>)

    fun loadAuthenticateStatus(queryMap: ArrayMap<String, Any?>, observer: Observer<ResponseEntity<List<TypedAuthStatus>>>)

    fun loadResultStatus(queryMap: ArrayMap<String, Any?>, observer: Observer<ResponseEntity<ResultStatus>>)

    fun loadUserAuthCountConfig(idNumberEnc: String, observer: Observer<ResponseEntity<Int>>)
}

/*
 * Adapts the shared ResponseConverter to RxJava's Function interface, so a stream of GlobalConfig
 * responses can be mapped to bare GlobalConfig values.
 */
package com.calvatix.socialsecurity_recognize.flow.main.notretired

import com.calvatix.socialsecurity.module_common.network.ResponseConverter
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity
import com.calvatix.socialsecurity_recognize.data.bean.GlobalConfig
import io.reactivex.functions.Function

// Unwraps the GlobalConfig carried by a response.
object GlobalConfigMapper : Function<ResponseEntity<GlobalConfig>, GlobalConfig> {
    override fun apply(response: ResponseEntity<GlobalConfig>): GlobalConfig {
        // Each call makes a new converter; a null result fails the non-null cast, and RxJava
        // reports that as an error.
        return ResponseConverter<GlobalConfig>().convert(response) as GlobalConfig
    }
}

/*
 * Does the same ResponseConverter-based unwrapping as GlobalConfigMapper, but as a separate
 * singleton Function that RxJava operators can take instead.
 */
package com.calvatix.socialsecurity_recognize.flow.main.notretired

import com.calvatix.socialsecurity.module_common.network.ResponseConverter
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity
import com.calvatix.socialsecurity_recognize.data.bean.GlobalConfig
import io.reactivex.functions.Function

// Unwraps the GlobalConfig carried by a response.
object GlobalConfigMapperAlt : Function<ResponseEntity<GlobalConfig>, GlobalConfig> {
    override fun apply(response: ResponseEntity<GlobalConfig>): GlobalConfig {
        // The converter is built fresh on every call; a null result fails the non-null cast and
        // ends the stream with an error.
        return ResponseConverter<GlobalConfig>().convert(response) as GlobalConfig
    }
}

/*
 * Sends image files to a file server and posts collection and authentication results to the
 * authentication server. Each RxJava response is forwarded to the caller's observer or callback.
 * When an answer sets needUpload, the caller can send the file with uploadFile and report back
 * through uploadCollectToServer.
 */
package com.calvatix.socialsecurity_recognize.data.remote

import android.content.Context
import android.support.v4.util.ArrayMap
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity
import com.calvatix.socialsecurity.module_common.getServerHosts
import com.calvatix.socialsecurity.module_common.network.ApiManager
import com.calvatix.socialsecurity.module_common.network.ResponseCallback
import com.calvatix.socialsecurity_recognize.AppContext
import com.calvatix.socialsecurity_recognize.data.api.ApiService
import com.calvatix.socialsecurity_recognize.data.bean.CollectUploadResult
import io.reactivex.Observer
import io.reactivex.observers.DefaultObserver
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import java.io.File

/** Uploads of images and of collection / authentication results. */
class RemoteCollectDataSource {

    /**
     * Builds a new service on every call, so a changed AppContext baseUrl applies to the next
     * request.
     */
    private fun service() = ApiManager.createService(AppContext.get().baseUrl + "/foundation/v1.1/mobile/", ApiService::class.java)

    /**
     * Sends file to the route's file server ("fileUrl") when toRouteServer, otherwise to the
     * app's "file-server"; the answer is the server's UniversalFile as it is.
     */
    fun uploadFile(context: Context, toRouteServer: Boolean, file: File, callback: ResponseCallback<ResponseBody>) {
        // Example: with toRouteServer and fileUrl F, host is "F/" and the file goes to
        // F/file/upload. Otherwise host is the "file-server" entry, and "file/upload" is appended
        // to it as it stands.
        val host = if (toRouteServer) AppContext.get().fileUrl + "/" else getServerHosts()["file-server"]
        // The form field is always "file" and the type always image/jpeg, whatever the file holds;
        // the file's bytes are read when the request is written.
        val part = MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse("image/jpeg"), file))
        // host!! throws when getServerHosts has no "file-server" entry. The same host string
        // serves as the service's base URL and as the prefix of the absolute upload URL.
        ApiManager.subscribe(ApiManager.createService(host!!, ApiService::class.java).upload(host + "file/upload", part),
                object : DefaultObserver<ResponseBody>() {
                    override fun onNext(t: ResponseBody) = callback.onSuccess(t)

                    override fun onError(e: Throwable) = callback.onError(e)

                    // Completion adds nothing, so the callback hears of exactly one response or
                    // one error.
                    override fun onComplete() {}
                })
    }

    /**
     * params is passed by name because the token parameter before it has a default and is skipped.
     */
    fun clientAuthUpload(params: ArrayMap<String, Any?>, observer: Observer<ResponseEntity<CollectUploadResult>>) =
            ApiManager.subscribe(service().clientAuthUpload(params = params), observer)

    fun userCollectImages(params: ArrayMap<String, Any>, observer: Observer<ResponseEntity<CollectUploadResult>>) =
            ApiManager.subscribe(service().userCollectImages(params = params), observer)

    fun uploadCollectToServer(data: CollectUploadResult?, observer: Observer<Any>) =
            ApiManager.subscribe(service().uploadCollectToServer(data = data), observer)
}

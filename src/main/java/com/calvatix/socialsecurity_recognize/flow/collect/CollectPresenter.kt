/*
 * Uploads the locally stored collect images of the logged-in user or of an agent member, then
 * submits an authentication record built from the returned URLs. uploadCollectData reads the
 * CollectEntity rows that are not yet uploaded, loads their ResourceEntity files, and uploads each
 * file. Once every upload has succeeded, it posts the parameters through clientAuthUpload. When
 * the server answers with needUpload "1", uploadFileToAl uploads the same files again with the
 * flag false and sends the returned CollectUploadResult on. The failure branches in both methods
 * delete the local rows.
 */
package com.calvatix.socialsecurity_recognize.flow.collect

import android.support.v4.util.ArrayMap
import com.fasterxml.jackson.databind.ObjectMapper
import com.calvatix.socialsecurity.module_common.network.ResponseCallback
import com.calvatix.socialsecurity.module_common.network.ResponseObserver
import com.calvatix.socialsecurity.module_common.util.log.AppLogger
import com.calvatix.socialsecurity.module_common.base.BaseMvpPresenterImpl
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity
import com.calvatix.socialsecurity.module_common.bean.UniversalFile
import com.calvatix.socialsecurity.module_common.getApiExceptionMessage
import com.calvatix.socialsecurity.module_common.networkThrowableToString
import com.calvatix.socialsecurity_recognize.AppContext
import com.calvatix.socialsecurity_recognize.data.bean.CollectUploadResult
import com.calvatix.socialsecurity_recognize.data.remote.RemoteCollectDataSource
import com.calvatix.socialsecurity_recognize.database.entity.CollectEntity
import com.calvatix.socialsecurity_recognize.database.entity.ResourceEntity
import com.calvatix.socialsecurity_recognize.database.repository.CollectRepository
import com.calvatix.socialsecurity_recognize.database.repository.ResourceRepository
import okhttp3.ResponseBody
import java.io.File

class CollectPresenter : BaseMvpPresenterImpl<CollectContract.View>(), CollectContract.Presenter {
    /**
     * This one source serves both file uploads and both server submissions.
     */
    val dataSource = RemoteCollectDataSource()

    override fun uploadCollectData(authImageUrl: String?, isUniversal: Boolean, isRelative: Boolean) {
        // Without a view there is no Context for the repositories, so the call does nothing.
        val context = view?.getContext() ?: return
        val collectRepo = CollectRepository(context)
        val resourceRepo = ResourceRepository(context)
        val inserts = ArrayList<ResourceEntity>()
        // Records belong to the agent member when one is set, otherwise to the logged-in user. A
        // null owner gives an empty list below.
        val owner = if (view?.getAgentMember() == null) AppContext.INSTANCE.currentUser?.userId else view?.getAgentMember()!!.userId!!
        (if (owner == null) ArrayList<CollectEntity>() else collectRepo.queryNotUploaded(owner)).forEach { e ->
            val resource = resourceRepo.load(e.resourceId)
            inserts.add(resource)
        }
        // Records are loaded before this check, so they can still be found and deleted when no
        // user is logged in.
        if (AppContext.INSTANCE.currentUser?.userId == null) {
            view?.showMessage("您的登录信息失效，请返回重试")
            inserts.forEach {
                collectRepo.deleteByResourceId(it.id!!)
                resourceRepo.delete(it)
            }
        } else {
            // A missing certificate is handled like a lost login: a message is shown and the
            // pending records are removed.
            if (AppContext.INSTANCE.getCertificate() == null) {
                view?.showMessage("数据获取失败，请返回重试")
                inserts.forEach {
                    collectRepo.deleteByResourceId(it.id!!)
                    resourceRepo.delete(it)
                }
            } else {
                // imageUrls, count and compareImage are captured by every upload callback, so they
                // gather results across the whole batch.
                val imageUrls = ArrayList<String>()
                // With no pending records, total is 0, no upload starts, and nothing is sent or
                // shown.
                val total = inserts.size
                var count = 0
                var compareImage: String? = null
                inserts.forEach { insert ->
                    AppLogger.debug("upload collect image ${insert.id}:${insert.resourcePath}")
                    // Each file gets its own callback. Results are gathered through the shared
                    // counter, not by their position in inserts.
                    dataSource.uploadFile(view!!.getContext(), true, File(insert.resourcePath), object : ResponseCallback<ResponseBody> {
                        override fun onSuccess(t: ResponseBody) {
                            try {
                                // A failure to read or parse the body falls into the catch below.
                                val data: UniversalFile? = ObjectMapper().readValue(t.string(), CollectUniversalFileType())
                                if (data != null) {
                                    // count grows only on success, so a single failed file keeps
                                    // it below total and the batch is never submitted.
                                    count++
                                    imageUrls.add(data.url!!)
                                    AppLogger.debug("-->count:$count / sum : $total ")
                                    // With 3 records, the callbacks raise count to 1, 2 and 3.
                                    // Only the third one builds the parameters and calls the
                                    // server.
                                    if (count == total) {
                                        val params = ArrayMap<String, Any?>()
                                        params["collectImages"] = imageUrls
                                        // The version comes from the first record: for example,
                                        // featureKeyVersion 5 and featureLevel 2 give
                                        // "5-2-Android".
                                        params["sdkVersion"] = "${inserts[0].featureKeyVersion}-${inserts[0].featureLevel}-Android"
                                        // "1" only when the certificate, face and ID checks have
                                        // all passed, otherwise "0".
                                        params["status"] = if (AppContext.INSTANCE.isCheckPassed && AppContext.INSTANCE.isFaceChecked && AppContext.INSTANCE.isIdChecked) "1" else "0"
                                        if (view?.getAgentMember() != null) params["agentUserId"] = view?.getAgentMember()?.userId
                                        // The view's score is scaled by 100, so 0.5 becomes 50. A
                                        // null view or score gives null.
                                        params["authScore"] = view?.authScore?.times(100)
                                        // Without a given URL, the last URL added is used, which
                                        // comes from the upload that finished last.
                                        params["authImage"] = if (authImageUrl == null) imageUrls[imageUrls.size - 1] else authImageUrl
                                        params["compareImage"] = compareImage
                                        // For a relative, the name and encrypted ID come only from
                                        // the agent member. Otherwise they fall back to the
                                        // current user.
                                        if (isRelative) {
                                            params["relatives"] = view?.getIsRelatives()
                                            params["userName"] = view?.getAgentMember()?.userName
                                            params["idNumberEnc"] = view?.getAgentMember()?.idNumberEnc
                                        } else {
                                            params["userName"] = view?.getAgentMember()?.userName ?: AppContext.INSTANCE.currentUser?.userName
                                            params["idNumberEnc"] = view?.getAgentMember()?.idNumberEnc ?: AppContext.INSTANCE.currentUser?.idNumberEnc
                                        }
                                        params["authCategory"] = view?.getAuthCategory()

                                        if (view?.getAgentMember() != null) {
                                            params["isAgent"] = "1"
                                            params["agentUserId"] = view?.getAgentMember()?.userId
                                        }
                                        if (AppContext.INSTANCE.deviceToken != null) {
                                            params["deviceToken"] = AppContext.INSTANCE.deviceToken
                                        }
                                        params["deviceType"] = "Android"
                                        // Unlike the device version sent in uploadFileToAl, this
                                        // one carries the "Shanxi-" prefix.
                                        params["deviceVersion"] = "Shanxi-${AppContext.INSTANCE.appVersion}"

                                        dataSource.clientAuthUpload(params, ResponseObserver<ResponseEntity<CollectUploadResult>>(mContext = view?.getContext(), isNeedJump = false) {
                                            // A null or non-zero resultCode counts as failure: the
                                            // local records are deleted and the API's message is
                                            // shown.
                                            if (it.resultCode == null || it.resultCode != 0) {
                                                inserts.forEach { res ->
                                                    collectRepo.deleteByResourceId(res.id!!)
                                                    resourceRepo.delete(res)
                                                }
                                                view?.showMessage(getApiExceptionMessage(it))
                                            } else {
                                                // With needUpload "1", the local rows are kept so
                                                // that uploadFileToAl can query them again. It
                                                // deletes them itself later.
                                                if (it.data != null && it.data?.needUpload == "1") {
                                                    uploadFileToAl(it.data)
                                                } else {
                                                    inserts.forEach { res ->
                                                        collectRepo.deleteByResourceId(res.id!!)
                                                        resourceRepo.delete(res)
                                                    }
                                                }
                                                // The view is told of completion whichever branch
                                                // was taken.
                                                view?.uploadCollectImageComplete(1)
                                            }
                                        })
                                    }
                                } else {
                                    // A null parse result is handled like a failed upload: every
                                    // record in the batch is removed.
                                    inserts.forEach {
                                        collectRepo.deleteByResourceId(it.id!!)
                                        resourceRepo.delete(it)
                                    }
                                    view?.showMessage("上传失败，请重试")
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // Parse errors, or a null url hitting the !!, also clear the whole
                                // batch.
                                inserts.forEach {
                                    collectRepo.deleteByResourceId(it.id!!)
                                    resourceRepo.delete(it)
                                }
                                view?.showMessage("上传失败，请重试")
                            }
                        }

                        // A network error on any one file removes all pending records of the
                        // batch.
                        override fun onError(t: Throwable) {
                            t.printStackTrace()
                            inserts.forEach {
                                collectRepo.deleteByResourceId(it.id!!)
                                resourceRepo.delete(it)
                            }
                            view?.showMessage(networkThrowableToString(t))
                        }

                        override fun onProgress(progressInPercent: Int) {
                        }

                    })
                }
            }
        }
    }

    /**
     * Repeats the batch upload with the flag false. It fills data with the first returned URL and
     * the device fields, and sends it through uploadCollectToServer. It only logs its outcome and
     * shows nothing on the view.
     */
    private fun uploadFileToAl(data: CollectUploadResult?) {
        val context = view?.getContext() ?: return
        val collectRepo = CollectRepository(context)
        val resourceRepo = ResourceRepository(context)
        // Records are re-read with the same owner rule as uploadCollectData, so the rows kept by
        // its needUpload branch are found again.
        val inserts = ArrayList<ResourceEntity>()
        (if (view?.getAgentMember() == null) collectRepo.queryNotUploaded(AppContext.INSTANCE.currentUser!!.userId!!) else collectRepo.queryNotUploaded(view?.getAgentMember()!!.userId!!)).forEach { e ->
            val resource = resourceRepo.load(e.resourceId)
            inserts.add(resource)
        }

        val imageUrls = ArrayList<String>()
        val total = inserts.size
        // As in uploadCollectData, only successful uploads raise count, so the submission below
        // runs only when every file succeeded.
        var count = 0
        inserts.forEach { insert ->
            AppLogger.debug("upload collect image ${insert.id}:${insert.resourcePath}")
            // Passes false where uploadCollectData passes true, and parses the reply through
            // AlUniversalFileType.
            dataSource.uploadFile(view!!.getContext(), false, File(insert.resourcePath), object : ResponseCallback<ResponseBody> {
                override fun onSuccess(t: ResponseBody) {
                    try {
                        val universalFile: UniversalFile? = ObjectMapper().readValue(t.string(), AlUniversalFileType())
                        if (universalFile != null) {
                            count++
                            imageUrls.add(universalFile.url!!)
                            AppLogger.debug("-->count:$count / sum : $total ")
                            if (count == total) {
                                // imageUrls[0] is the URL of the first upload to finish. It is
                                // used for both the auth image and the operation log.
                                data?.userAuthImage?.authImageUrl = imageUrls[0]
                                data?.operationLog?.url = imageUrls[0]
                                data?.deviceToken = AppContext.INSTANCE.deviceToken
                                data?.deviceType = "Android"
                                // This is the plain app version, without the prefix used in
                                // uploadCollectData.
                                data?.deviceVersion = AppContext.INSTANCE.appVersion

                                // Whatever the server returns, the result is only logged and the
                                // local records are deleted.
                                dataSource.uploadCollectToServer(data, ResponseObserver<Any>(mContext = view?.getContext(), isNeedJump = false) {
                                    AppLogger.info("update reports to al result${it.toString()}")
                                    inserts.forEach { res ->
                                        collectRepo.deleteByResourceId(res.id!!)
                                        resourceRepo.delete(res)
                                    }
                                })
                            }
                        } else {
                            inserts.forEach {
                                collectRepo.deleteByResourceId(it.id!!)
                                resourceRepo.delete(it)
                            }
                            // Failures here are only logged, since the view was already told of
                            // completion.
                            AppLogger.warn("上传al失败，请重试")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        inserts.forEach {
                            collectRepo.deleteByResourceId(it.id!!)
                            resourceRepo.delete(it)
                        }
                        AppLogger.warn("上传al失败，请重试$e")
                    }
                }

                override fun onError(t: Throwable) {
                    t.printStackTrace()
                    // A network error on any file clears the whole batch, as in uploadCollectData.
                    inserts.forEach {
                        collectRepo.deleteByResourceId(it.id!!)
                        resourceRepo.delete(it)
                    }
                    AppLogger.warn("上传al失败，请重试$t")
                }

                override fun onProgress(progressInPercent: Int) {
                }

            })
        }
    }
}

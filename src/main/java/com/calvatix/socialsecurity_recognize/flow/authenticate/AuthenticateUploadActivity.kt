/*
 * Uploads captured photos for an authentication or capture flow and reports the outcome with a
 * dialog and an optional voice prompt. onCreate reads the launching intent and picks one of two
 * paths. When an "imagesPath" list is present, a photo is uploaded and its returned URL goes to
 * CollectPresenter; uploadCollectImageComplete is the View callback that shows that success.
 * Otherwise the single "imagePath" file is uploaded, uploadUrlToServer posts its metadata with
 * user and device details, and the server may ask uploadFileToAl to upload it again in the
 * background. Intent extras are the shared state and are re-read on demand, except isRelative and
 * authCategory, which are cached in onCreate.
 */
package com.calvatix.socialsecurity_recognize.flow.authenticate

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.util.ArrayMap
import android.support.v4.widget.ContentLoadingProgressBar
import android.support.v7.app.AlertDialog
import android.view.MenuItem
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.calvatix.socialsecurity.module_common.base.BaseActivity
import com.calvatix.socialsecurity.module_common.bean.AgentMember
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity
import com.calvatix.socialsecurity.module_common.bean.UniversalFile
import com.calvatix.socialsecurity.module_common.getApiExceptionMessage
import com.calvatix.socialsecurity.module_common.network.ResponseCallback
import com.calvatix.socialsecurity.module_common.network.ResponseObserver
import com.calvatix.socialsecurity.module_common.util.log.AppLogger
import com.calvatix.socialsecurity.module_common.widget.AppDialog
import com.calvatix.socialsecurity_recognize.AppContext
import com.calvatix.socialsecurity_recognize.R
import com.calvatix.socialsecurity_recognize.audio.AudioPlayer
import com.calvatix.socialsecurity_recognize.data.bean.CollectUploadResult
import com.calvatix.socialsecurity_recognize.data.remote.RemoteCollectDataSource
import com.calvatix.socialsecurity_recognize.flow.collect.CollectContract
import com.calvatix.socialsecurity_recognize.flow.collect.CollectPresenter
import okhttp3.ResponseBody
import org.jetbrains.anko.alert
import org.jetbrains.anko.find
import org.jetbrains.anko.toast
import java.io.File

/**
 * Serves both as the screen and as the CollectContract.View of its own CollectPresenter; the
 * getters below expose launch extras through that contract.
 */
class AuthenticateUploadActivity : BaseActivity<CollectContract.View, CollectPresenter>(), CollectContract.View {

    override var mPresenter = CollectPresenter()
    private var authCategory: String? = null
    /**
     * Only uploadUrlToServer uses this instance; each file upload below creates its own
     * RemoteCollectDataSource.
     */
    val dataSource = RemoteCollectDataSource()
    /**
     * Cached from the "isRelative" extra; it is sent as the relatives flag and decides whether a
     * success leads to the recognition result route.
     */
    var isRelative = false

    /**
     * Reads the extra on every call; the default false means it never actually returns null.
     */
    override fun getIsRelatives(): Boolean? {
        return intent.getBooleanExtra("isRelative", false)
    }

    override fun getAuthCategory(): String? {
        return intent.getStringExtra("authCategory")
    }

    override fun getAgentMember(): AgentMember? {
        // The nullable cast makes a missing extra yield null, and that null is what switches
        // uploadUrlToServer between agent fields and the logged-in user's own fields.
        return intent.getSerializableExtra("agentMember") as AgentMember?
    }

    /**
     * Reads the "maxScore" extra, giving 0f when it is absent.
     */
    override fun getAuthScore(): Float? {
        return intent.getFloatExtra("maxScore", 0f)
    }

    // 提交成功后的提示
    override fun uploadCollectImageComplete(bizId: Long) {
        // The voice prompt plays only when voice is enabled; enable() runs first so the player is
        // on even if something disabled it, and voice type 0 picks has_submit while any other
        // value picks has_submit1.
        if (AppContext.getInstance().isVoiceEnabled()) {
            AudioPlayer.getInstance().enable()
            if (AppContext.getInstance().getVoiceType() == 0) {
                AudioPlayer.getInstance().play(this, R.raw.has_submit);
            }else{
                AudioPlayer.getInstance().play(this, R.raw.has_submit1);
            }
        }

        val dialog = AppDialog.create(this@AuthenticateUploadActivity,
                "提交成功",
                "知道了", object : AppDialog.ButtonActionListener {

            override fun onPositiveButtonClick(dialog: DialogInterface, view: View) {
                dialog.dismiss()
                // Whatever isUniversal holds, a relative member is sent to the result route and
                // the screen then finishes.
                if (!intent.getBooleanExtra("isUniversal", false)) {

                    if (isRelative) {
                        // Opens the recognition result route with the member and recognizeStutas 2
                        // before this activity finishes.
                        ARouter.getInstance().
                                build("/rela/view/recognizeResult").
                                withSerializable("agentMember", getAgentMember()).
                                withInt("recognizeStutas", 2)
                                .navigation()
                    }

                    this@AuthenticateUploadActivity.finish()

                } else {

                    if (isRelative) {

                        ARouter.getInstance().
                                build("/rela/view/recognizeResult").
                                withSerializable("agentMember", getAgentMember()).
                                withInt("recognizeStutas", 2)
                                .navigation()
                    }

                    this@AuthenticateUploadActivity.finish()
                }
            }

            override fun onNegativeButtonClick(dialog: DialogInterface, view: View) {
            }
        })


        // With cancel disabled, the button is the only way out, so the navigation and finish in
        // its handler always run.
        dialog.setCancelable(false)
        // Skips showing when the activity is already finishing, since a dialog cannot attach to a
        // window that is going away.
        if (!this@AuthenticateUploadActivity.isFinishing && !dialog.isShowing) {
            dialog.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recognize_authenticate)

        // 设置标题
        initTitle("认证")

        // Only whether this list is empty matters; its paths are never read, because the files
        // come from the "finalBmp" or "imagePath" extras.
        val paths = intent.getStringArrayListExtra("imagesPath")

        isRelative = intent.getBooleanExtra("isRelative", false)
        authCategory = intent.getStringExtra("authCategory")
        // For example, imagesPath = ["a.jpg"] takes the capture path, while a null or empty list
        // takes the authenticate path.
        if (paths != null && !paths.isEmpty()) {
            uploadCollectImages()
        } else {
            uploadAuthenticateImages()
        }
    }


    private fun uploadCollectImages() {
        // 上传最终的头像
        if (AppContext.getInstance().isFinalImageEnabled() && AppContext.getInstance().isFinalImageUploadEnabled() && intent.getStringExtra("finalBmp") != null) {
            // Reached only when both final-image settings are on and a "finalBmp" path was passed;
            // otherwise the else branch uploads "imagePath" instead.
            RemoteCollectDataSource().uploadFile(this, false,
                    File(intent.getStringExtra("finalBmp")),
                    object : ResponseCallback<ResponseBody> {
                        override fun onSuccess(data: ResponseBody) {
                            val string = data.string();
                            // body.string() consumes the response, so the text is read once into a
                            // local and then parsed into a UniversalFile.
                            val result: UniversalFile? = ObjectMapper().readValue(string,
                                    object : TypeReference<UniversalFile>() {});
                            if (result != null) {
                                // The local file is deleted only after a successful parse, so a
                                // failed upload leaves it in place.
                                val delete = File(intent.getStringExtra("finalBmp")).deleteRecursively()
                                AppLogger.debug("[+]------>>>> finalBmp url: ${result.url} and delete file $delete")
                                // The server URL, not the local path, is what the presenter
                                // receives, together with isUniversal (default false) and
                                // isRelative.
                                mPresenter.uploadCollectData(result.url, intent.getBooleanExtra("isUniversal", false), isRelative)
                            } else {
                                // An unparsable response only shows a dismiss-only dialog with no
                                // retry, leaving the screen open.
                                if (!this@AuthenticateUploadActivity.isFinishing) {
                                    AppDialog.create(this@AuthenticateUploadActivity,
                                            "上传失败，请重试", "知道了", object : AppDialog.ButtonActionListener {

                                        override fun onPositiveButtonClick(dialog: DialogInterface, view: View) {
                                            dialog.dismiss();
                                        }

                                        override fun onNegativeButtonClick(dialog: DialogInterface, view: View) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                                }
                            }
                        }

                        // In this branch an error offers no retry, unlike the "imagePath" branch
                        // below.
                        override fun onError(error: Throwable) {
                            error.printStackTrace()
                            if (!this@AuthenticateUploadActivity.isFinishing) {
                                AppDialog.create(this@AuthenticateUploadActivity,
                                        "上传失败，请重试", "知道了", object : AppDialog.ButtonActionListener {

                                    override fun onPositiveButtonClick(dialog: DialogInterface, view: View) {
                                        dialog.dismiss();
                                    }

                                    override fun onNegativeButtonClick(dialog: DialogInterface, view: View) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            }
                        }

                        override fun onProgress(progress: Int) {
                        }

                    })
        } else {
            RemoteCollectDataSource().uploadFile(this, false,
                    File(intent.getStringExtra("imagePath")),
                    object : ResponseCallback<ResponseBody> {
                        override fun onSuccess(data: ResponseBody) {
                            val string = data.string();
                            val result: UniversalFile? = ObjectMapper().readValue(string,
                                    object : TypeReference<UniversalFile>() {});
                            // When the parse yields null, nothing happens: no dialog appears and
                            // the local file is kept.
                            if (result != null) {
                                val delete = File(intent.getStringExtra("imagePath")).deleteRecursively()
                                AppLogger.debug("delete local file $delete")
                                mPresenter.uploadCollectData(result.url,
                                        intent.getBooleanExtra("isUniversal", false),
                                        isRelative)
                            }
                        }

                        override fun onError(error: Throwable) {
                            // A finishing activity gets a toast, because the retry dialog could
                            // not be shown.
                            if (this@AuthenticateUploadActivity.isFinishing) {
                                toast("数据上传失败")
                            } else {
                                alert {
                                    message = "数据上传失败"
                                    // Retrying re-enters uploadCollectImages from the top, so the
                                    // final-image condition is checked again.
                                    positiveButton("再试一次") {
                                        // The retry runs this capture upload again, so the
                                        // presenter records it.
                                        uploadCollectImages()
                                    }
                                    // "重新采集" abandons the upload and closes the screen.
                                    negativeButton("重新采集") {
                                        it.dismiss()
                                        finish()
                                    }
                                }.show()
                            }
                        }

                        override fun onProgress(progress: Int) {
                        }

                    })
        }
    }

    /**
     * Authenticate path; isRelative is re-read from the same extra, so it keeps the value set in
     * onCreate.
     */
    private fun uploadAuthenticateImages() {
        val path = intent.getStringExtra("imagePath")
        isRelative = intent.getBooleanExtra("isRelative", false)
        uploadImageFile(File(path))
    }

    /**
     * The home button finishes the screen but still passes the item to super.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null) {
            if (item.itemId == android.R.id.home)
                finish()
        }
        return super.onOptionsItemSelected(item)
    }

    // 上传采集人员的头像
    private fun uploadImageFile(file: File) {
        // Nothing in this path deletes the file, so uploadFileToAl can send the same file again
        // after the server replies.
        RemoteCollectDataSource().uploadFile(this@AuthenticateUploadActivity, true,
                file, object : ResponseCallback<ResponseBody> {
            override fun onSuccess(data: ResponseBody) {
                val string = data.string();
                val result: UniversalFile? = ObjectMapper().readValue(string, object : TypeReference<UniversalFile>() {})
                if (result != null) {
                    uploadUrlToServer(result, file);
                }
            }

            override fun onError(error: Throwable) {
                if (this@AuthenticateUploadActivity.isFinishing) {
                    toast("数据上传失败")
                } else {
                    alert {
                        message = "数据上传失败"
                        positiveButton("再试一次") {
                            // Retry reuses the same File object, so the same local image is sent
                            // again.
                            uploadImageFile(file)
                        }
                        negativeButton("重新采集") {
                            it.dismiss()
                            finish()
                        }
                    }.show()
                }
            }

            override fun onProgress(progress: Int) {
            }

        })
    }

    /**
     * The player is enabled on every start and disabled only on destroy.
     */
    override fun onStart() {
        super.onStart()
        AudioPlayer.getInstance().enable()
    }

    override fun onDestroy() {
        super.onDestroy()
        AudioPlayer.getInstance().disable()
    }

    // 上传前端的图片给server
    private fun uploadUrlToServer(universalFile: UniversalFile?, file: File) {
        // Request body for userCollectImages, built from the uploaded file metadata plus user and
        // device details.
        val map = ArrayMap<String, Any>();
        // Agent fields are added only when an agent member was passed in the launching intent.
        if (getAgentMember() != null) {
            map.put("agentUserId", getAgentMember()?.userId);
            map.put("isAgent", "1");
        }
        map.put("relatives", isRelative);
        // Only a checked non-null UniversalFile reaches this method, but the safe calls still put
        // null values when single fields are missing.
        map.put("name", universalFile?.name);
        map.put("size", universalFile?.size);
        map.put("fid", universalFile?.fid);
        map.put("url", universalFile?.url);
        // The deviceToken key is left out when there is no token, whereas keys such as
        // authCategory are put even with a null value.
        if (AppContext.getInstance().getDeviceToken() != null) {
            map.put("deviceToken", AppContext.getInstance().getDeviceToken());

        }
        map.put("deviceType", "Android")
        map.put("authCategory",authCategory)
        map.put("deviceVersion", AppContext.getInstance().getDeviceVersion())
        // For example, an agent member named "A" sends "A"; with no member, the logged-in user's
        // name is sent; if both are missing, null is sent. idNumberEnc follows the same fallback.
        map.put("userName", getAgentMember()?.userName ?: AppContext.getInstance().getUserInfo()?.userName)
        map.put("idNumberEnc", getAgentMember()?.idNumberEnc ?: AppContext.getInstance().getUserInfo()?.idNumberEnc)
        dataSource.userCollectImages(map, ResponseObserver<ResponseEntity<CollectUploadResult>>(getActivityContext(), false) {
            // Success requires resultCode exactly 0; a null code falls through to the failure
            // branch.
            if (it.resultCode != null && it.resultCode == 0) {
                // needUpload "1" starts a second upload that runs apart from the dialogs below;
                // its outcome is only logged, and the screen may finish before it completes.
                if (it.data != null && "1" == it.data?.needUpload) {
                    uploadFileToAl(it.data, file)
                }
                // A non-null server message replaces the standard success prompt, and no voice
                // plays; setCancelable is not called on that dialog, and its button finishes the
                // screen.
                var dialog: AlertDialog?
                if (it.message != null) {
                    dialog = AppDialog.create(this@AuthenticateUploadActivity,
                            it.message!!,
                            "知道了", object : AppDialog.ButtonActionListener {

                        override fun onPositiveButtonClick(dialog: DialogInterface, view: View) {
                            dialog.dismiss()
                            finish()
                        }

                        override fun onNegativeButtonClick(dialog: DialogInterface, view: View) {
                        }
                    })
                    dialog.show()
                } else {

                    if (AppContext.getInstance().isVoiceEnabled()) {
                        AudioPlayer.getInstance().enable()
                        if (AppContext.getInstance().getVoiceType() == 0) {
                            AudioPlayer.getInstance().play(this, R.raw.has_submit);
                        }else{
                            AudioPlayer.getInstance().play(this, R.raw.has_submit1);
                        }
                    }

                    dialog = AppDialog.create(this@AuthenticateUploadActivity, "提交成功", "知道了", object : AppDialog.ButtonActionListener {

                        override fun onPositiveButtonClick(dialog: DialogInterface, view: View) {
                            dialog.dismiss()
                            // Unlike uploadCollectImageComplete, this path navigates to the result
                            // route only when isUniversal is true and the member is a relative.
                            if (!intent.getBooleanExtra("isUniversal", false)) {
                                this@AuthenticateUploadActivity.finish()
                            } else {
                                if (isRelative) {

                                    ARouter.getInstance().
                                            build("/rela/view/recognizeResult").
                                            withSerializable("agentMember", getAgentMember()).
                                            withInt("recognizeStutas", 2)
                                            .navigation()
                                }
                                this@AuthenticateUploadActivity.finish()
                            }
                        }

                        override fun onNegativeButtonClick(dialog: DialogInterface, view: View) {
                        }
                    });
                    dialog.setCancelable(false)
                    if (!this@AuthenticateUploadActivity.isFinishing && !dialog.isShowing) {
                        dialog.show()
                    }
                }
            } else {
                // The loading indicator is hidden here only; on success the activity finishes
                // instead.
                find<ContentLoadingProgressBar>(R.id.recognize_authenticate_circle_loading_view).hide()
                // The positive button closes the screen, while the negative button only dismisses
                // the dialog and stays on it.
                AppDialog.create(this@AuthenticateUploadActivity,
                        "上传失败，请返回重试", "知道了", object : AppDialog.ButtonActionListener {

                    override fun onPositiveButtonClick(dialog: DialogInterface, view: View) {
                        dialog.dismiss()
                        finish()
                    }

                    override fun onNegativeButtonClick(dialog: DialogInterface, view: View) {
                        dialog.dismiss()
                    }
                }).show()
                // Logs the server's error text, or a fixed message when none can be extracted.
                val error = getApiExceptionMessage(it)
                AppLogger.debug(error ?: "上传认证照片出错了")
            }
        })
    }

    // 再次上传文件，并把文件地址和设备信息回传服务器
    private fun uploadFileToAl(data: CollectUploadResult?, file: File) {
        // Its own instance, used for both the file upload and the follow-up report below.
        val uploader = RemoteCollectDataSource()
        uploader.uploadFile(this@AuthenticateUploadActivity,
                false,
                file,
                object : ResponseCallback<ResponseBody> {
                    override fun onSuccess(body: ResponseBody) {
                        val string = body.string()
                        val result: UniversalFile? = ObjectMapper().readValue(string, object : TypeReference<UniversalFile>() {})
                        // Both the upload result and the server's CollectUploadResult must be
                        // present; data is then changed in place and posted back.
                        if (result != null && data != null) {
                            // Through the safe calls, a missing userAuthImage or operationLog is
                            // skipped without error, and the rest of the fields are still set.
                            data.userAuthImage?.authImageUrl = result.url
                            data.operationLog?.url = result.url
                            data.deviceToken = AppContext.getInstance().getDeviceToken()
                            data.deviceType = "Android"
                            data.deviceVersion = AppContext.getInstance().getDeviceVersion()

                            uploader.uploadCollectToServer(data,
                                    ResponseObserver<Any>(getActivityContext(), false){
                                        // The server's reply is only logged.
                                        AppLogger.info("update reports to al result" + it.toString())
                                    })
                        }
                    }

                    // A failure is only logged: no retry and no dialog, since the user may already
                    // have left the screen.
                    override fun onError(error: Throwable) {
                        AppLogger.error("update reports to al result" + error.toString())
                    }

                    override fun onProgress(progress: Int) {
                    }
                })
    }

}

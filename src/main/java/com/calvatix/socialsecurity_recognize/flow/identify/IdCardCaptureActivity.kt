/*
 * Lets the user photograph the front and back of an ID card, previews a compressed copy of each,
 * then uploads both and posts their URLs before moving on to a collection screen. A tap on either
 * card area records which side is wanted in currentPhotoRequest, and launchCamera writes the
 * capture to currentFile. When the camera returns, onActivityResult uses currentPhotoRequest to
 * file that path as the front or back photo. Submit runs three network steps in a fixed chain
 * through callbacks: front upload, then back upload, then the URL post. All three steps share one
 * progress dialog.
 */
package com.calvatix.socialsecurity_recognize.flow.identify

import android.app.Activity
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.support.v4.util.ArrayMap
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.fasterxml.jackson.databind.ObjectMapper
import com.calvatix.socialsecurity.module_common.network.ApiManager
import com.calvatix.socialsecurity.module_common.network.ResponseCallback
import com.calvatix.socialsecurity.module_common.network.ResponseObserver
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity
import com.calvatix.socialsecurity.module_common.bean.AgentMember
import com.calvatix.socialsecurity.module_common.bean.UniversalFile
import com.calvatix.socialsecurity.module_common.util.log.AppLogger
import com.calvatix.socialsecurity.module_common.getApiExceptionMessage
import com.calvatix.socialsecurity_recognize.AppContext
import com.calvatix.socialsecurity_recognize.R
import com.calvatix.socialsecurity_recognize.RecognizeConfig
import com.calvatix.socialsecurity_recognize.audio.RecognizeLauncher
import com.calvatix.socialsecurity_recognize.data.api.ApiService
import com.calvatix.socialsecurity_recognize.data.remote.RemoteCollectDataSource
import com.calvatix.socialsecurity_recognize.flow.collect.CollectActivity
import com.calvatix.socialsecurity_recognize.flow.collect.CollectTipActivity
import com.calvatix.socialsecurity_recognize.startCamera
import com.squareup.picasso.Picasso
import com.yalantis.ucrop.UCrop

import okhttp3.ResponseBody

import org.jetbrains.anko.toast

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

import java.io.File
import java.io.IOException

class IdCardCaptureActivity : UiBaseActivity() {

    /**
     * Content URI used on Android 7.0 and later. photoUri below is the plain file URI used on
     * older versions. onActivityResult only checks that the one matching the SDK is non-null.
     */
    private var providerUri: Uri? = null
    private var photoUri: Uri? = null
    /**
     * Holds requestFrontPhoto or requestBackPhoto for the capture in progress. It starts at 0,
     * which matches neither, so a camera result that arrives before any tap records no path.
     */
    private var currentPhotoRequest = 0

    /**
     * Local capture paths. Submit proceeds only when both are non-empty.
     */
    private var frontPhotoPath: String? = null
    private var backPhotoPath: String? = null
    /**
     * Server URLs parsed from the two upload responses and sent together by uploadIdCardInfo.
     */
    private var frontPhotoUrl: String? = null
    private var backPhotoUrl: String? = null
    /**
     * Target file of the most recent camera launch, replaced on every launch.
     */
    private var currentFile: File? = null
    /**
     * Assigned in onCreate. Reading it before then throws, because it is lateinit.
     */
    lateinit var photoDirectory: String
    // 需要识别的对象
    private var agentMember: AgentMember? = null
    /**
     * Read from the launching intent. It is sent as "relatives" and passed on to later screens.
     */
    var isRelative = false
        private set
    /**
     * Only changes which extras are forwarded to CollectActivity after a RecognizeLauncher result.
     */
    private var isRetired = false

    /**
     * Shared by the three upload steps. Each failure dismisses it, and the final response
     * dismisses it.
     */
    private var uploadDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_id_card_capture)
        setTitleBar("身份认证")
        findViewById<TextView>(R.id.recognize_id_card_remark_action_confirm).setOnClickListener {
            findViewById<LinearLayout>(R.id.recognize_id_card_remark_container).visibility = View.GONE
        }
        findViewById<ImageView>(R.id.id_card_capture_tip_closer).setOnClickListener {
            findViewById<RelativeLayout>(R.id.id_card_capture_tip_container).visibility = View.GONE
        }
        // Captures are saved in the Pictures folder at the root of external storage.
        photoDirectory = File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES).path
        // When null, the signed-in user is the subject. When set, uploadIdCardInfo adds agent
        // fields and startCamera is asked for the back camera.
        agentMember = intent.getSerializableExtra("agentMember") as AgentMember?
        isRelative = intent.getBooleanExtra("isRelative", false)
        isRetired = intent.getBooleanExtra("isRetired", false)
        // 点击拍摄身份证正面照片
        findViewById<View>(R.id.take_front_photo).setOnClickListener {
            // Set before launching so the camera result knows which side it belongs to.
            currentPhotoRequest = RequestCodes.requestFrontPhoto
            launchCamera()
        }
        // 点击拍摄身份证背面照片
        findViewById<View>(R.id.take_backend_photo).setOnClickListener {
            currentPhotoRequest = RequestCodes.requestBackPhoto
            launchCamera()
        }
        // 点击提交上传身份证信息和照片
        findViewById<View>(R.id.action_submit_id_card_photos).setOnClickListener {
            // 都拍摄完毕进行上传
            if (!TextUtils.isEmpty(frontPhotoPath) && !TextUtils.isEmpty(backPhotoPath)) {
                // The dialog is created only once, and later submits show it again.
                if (uploadDialog == null) {
                    // ProgressDialog.show creates the dialog and displays it in one call. Later
                    // submits reuse this instance.
                    uploadDialog = ProgressDialog.show(this@IdCardCaptureActivity, "提交", "正在上传您的照片...")
                } else {
                    uploadDialog?.show()
                }

                // Only the front upload starts here. The back upload and the URL post are started
                // from the success callbacks.
                uploadFrontPhoto()
            } else {
                // Shown when either side has not been captured yet.
                Toast.makeText(this@IdCardCaptureActivity, "请先拍照", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Uploads the front image. On success it parses the JSON body into a UniversalFile, keeps its
     * url and chains into uploadBackPhoto. Any failure dismisses the dialog and leaves both paths
     * in place, so pressing submit again restarts from the front.
     */
    private fun uploadFrontPhoto() {
        // 上传正面照片
        val collectRemoteDataSource = RemoteCollectDataSource()
        // Runs only after the submit handler has checked that frontPhotoPath is non-empty.
        collectRemoteDataSource.uploadFile(this, false, File(frontPhotoPath!!), object : ResponseCallback<ResponseBody> {
            override fun onSuccess(responseBody: ResponseBody) {
                try {
                    // string() reads the whole body. It can throw IOException, which the catch
                    // below handles like a network error.
                    val result = responseBody.string()
                    val file = ObjectMapper().readValue<UniversalFile>(result, FrontPhotoFileTypeRef())
                    // The chain continues only when a file object was parsed.
                    if (file != null) {
                        frontPhotoUrl = file.url
                        // 正面照片上传完毕，上传反面照片
                        uploadBackPhoto()
                    }
                } catch (e: IOException) {
                    // The dialog is dismissed only while the activity is still alive.
                    if (!isFinishing) {
                        uploadDialog?.dismiss()
                    }
                    e.printStackTrace()
                    Toast.makeText(this@IdCardCaptureActivity, "上传失败，请重新拍照并提交", Toast.LENGTH_SHORT).show()
                }

            }

            // Network or server failure: the user is asked to retake the photos and submit again.
            override fun onError(e: Throwable) {
                if (!isFinishing) {
                    uploadDialog?.dismiss()
                }
                e.printStackTrace()
                Toast.makeText(this@IdCardCaptureActivity, "上传失败，请重新拍照并提交", Toast.LENGTH_SHORT).show()
            }

            // Progress updates are ignored. The dialog shows no percentage.
            override fun onProgress(progress: Int) {}
        })
    }

    /**
     * Same steps as uploadFrontPhoto for the back image. On success it also deletes both local
     * captures and then starts uploadIdCardInfo.
     */
    private fun uploadBackPhoto() {
        val collectRemoteDataSource = RemoteCollectDataSource()
        collectRemoteDataSource.uploadFile(this, false, File(backPhotoPath!!), object : ResponseCallback<ResponseBody> {
            override fun onSuccess(responseBody: ResponseBody) {
                try {
                    val result = responseBody.string()
                    val file = ObjectMapper().readValue<UniversalFile>(result, BackPhotoFileTypeRef())
                    if (file != null) {
                        // Both local captures are deleted once both uploads have succeeded.
                        AppLogger.d("delete file -> " + File(frontPhotoPath!!).deleteRecursively())
                        AppLogger.d("delete file -> " + File(backPhotoPath!!).deleteRecursively())
                        // Stored before uploadIdCardInfo reads it into the request parameters.
                        backPhotoUrl = file.url
                        // 正反面照片上传完毕，上传照片url
                        uploadIdCardInfo()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    if (!isFinishing) {
                        uploadDialog?.dismiss()
                    }
                    Toast.makeText(this@IdCardCaptureActivity, "上传失败，请重新拍照并提交", Toast.LENGTH_SHORT).show()
                }

            }

            override fun onError(e: Throwable) {
                if (!isFinishing) {
                    uploadDialog?.dismiss()
                }
                e.printStackTrace()
                Toast.makeText(this@IdCardCaptureActivity, "上传失败，请重新拍照并提交", Toast.LENGTH_SHORT).show()
            }

            override fun onProgress(progress: Int) {}
        })
    }

    /**
     * Posts both image URLs, plus agent and relative flags, to the ID-image endpoint. On
     * resultCode 0 it marks the user as ID-checked and opens either the collect tip screen or the
     * camera flow.
     */
    private fun uploadIdCardInfo() {
        val params = ArrayMap<String, Any?>()
        // Both URLs come from the two upload steps. They are null only if this runs outside that
        // chain.
        params["idNumberFaceImageUrl"] = frontPhotoUrl
        params["idNumberNationalUrl"] = backPhotoUrl
        // Agent fields are added only for an agent member: isAgent is the string "1", and userId
        // is that member's id.
        if (agentMember != null) {
            params["isAgent"] = "1"
            params["userId"] = agentMember!!.userId
        }
        // Always sent as a boolean, whether or not an agent is present.
        params["relatives"] = isRelative
        // The base URL is the configured serverHost plus the mobile API path. A null serverHost
        // throws at the !! before any request is made.
        ApiManager.RequestHelper.subscribe(
                ApiManager.RequestHelper.createService(AppContext.AppContextHolder.current.serverHost!! + "/foundation/v1.1/mobile/", ApiService::class.java).uploadIdCardImages(params = params),
                ResponseObserver(this@IdCardCaptureActivity, false) { response ->
                    if (!isFinishing) {
                        uploadDialog?.dismiss()
                        val resultCode = response.resultCode
                        // Only a non-null resultCode equal to 0 counts as success. Any other value
                        // falls to the error toast.
                        if (resultCode != null && resultCode == 0) {
                            // Records the check in the app-wide context, so other screens see that
                            // it is done.
                            AppContext.AppContextHolder.current.isIdChecked = true
                            toast("上传成功！")
                            // 判断是否显示集合提醒
                            if (getSharedPreferences("collectTipPreference", MODE_PRIVATE).getBoolean("collectTipSwitch", true)) {
                                // 显示通用任务提醒
                                val intent = Intent(this@IdCardCaptureActivity, CollectTipActivity::class.java).putExtra("operationType", RecognizeConfig.clientRecognize).putExtra("agentMember", agentMember)
                                // The agent member's id is preferred. Otherwise the current user's
                                // id is used. With no agent and no userInfo, toString on the null
                                // gives the string "null".
                                val userId = if (agentMember?.userId != null) agentMember?.userId?.toString() else AppContext.AppContextHolder.current.userInfo?.userId.toString()
                                // Forwards the universal, relative, online-bid and fileUrl extras
                                // from this activity's own intent, and requests a result with
                                // 0x14E7.
                                startActivityForResult(intent.putExtra("userId", userId).putExtra("isUniversal", this@IdCardCaptureActivity.intent.getBooleanExtra("isUniversal", false)).putExtra("isRelative", isRelative).putExtra("isOnlineBidRecognize", this@IdCardCaptureActivity.intent.getBooleanExtra("isOnlineBidRecognize", false)).putExtra("fileUrl", this@IdCardCaptureActivity.intent.getStringExtra("fileUrl")), 0x14E7)
                                // In the online-bid flow this screen stays open beneath the next
                                // one. Otherwise it finishes right after starting it.
                                if (!this@IdCardCaptureActivity.intent.getBooleanExtra("isOnlineBidRecognize", false)) {
                                    finish()
                                }
                            } else {
                                // This Intent only carries extras for startCamera. It targets no
                                // component.
                                val intent = Intent()
                                intent.putExtra("agentMember", agentMember).putExtra("userId", AppContext.AppContextHolder.current.userInfo?.userId.toString()).putExtra("isRelative", isRelative).putExtra("isOnlineBidRecognize", this@IdCardCaptureActivity.intent.getBooleanExtra("isOnlineBidRecognize", false)).putExtra("isUniversal", this@IdCardCaptureActivity.intent.getBooleanExtra("isUniversal", false))
                                // The back camera is requested when acting for an agent member.
                                // The image count comes from the global collect strategy and falls
                                // back to 1 when any link in that chain is null.
                                this@IdCardCaptureActivity.startCamera(isBack = agentMember != null, needImageCount = AppContext.AppContextHolder.current.globalConfig?.collect?.collectStrategy?.collectImageNumber
                                        ?: 1, extras = intent)
                                if (!this@IdCardCaptureActivity.intent.getBooleanExtra("isOnlineBidRecognize", false)) {
                                    finish()
                                }
                            }
                        } else {
                            // 上传失败
                            toast(response.getApiExceptionMessage() ?: "上传出错，请重试")
                        }
                    }
                })
    }

    /**
     * Creates a fresh target file, builds an image-capture intent that writes to it, and grants
     * URI access on newer Android versions. It then starts the camera with request code 0x61A.
     */
    private fun launchCamera() {
        // The name comes from the current time in milliseconds, so each capture gets a new file
        // rather than overwriting the previous one.
        currentFile = File(photoDirectory, System.currentTimeMillis().toString() + ".jpg")
        // Creates the Pictures folder if it does not exist, so the camera can write into it.
        if (!currentFile!!.parentFile.exists()) {
            currentFile!!.parentFile.mkdirs()
        }

        // The same action string as MediaStore.ACTION_IMAGE_CAPTURE.
        val intent = Intent("android.media.action.IMAGE_CAPTURE")

        val cameraPackageName = "com.android.camera"
        val packageManager = getPackageManager()

        // The intent is pinned to that package only when it can be launched. Otherwise the system
        // picks any app that handles the capture action.
        if (packageManager.getLaunchIntentForPackage(cameraPackageName) != null) {
            // 设备上已安装相机软件
            intent.setPackage(cameraPackageName)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            providerUri = FileProvider.getUriForFile(this, packageName + ".fileprovider", currentFile!!)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, providerUri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // Grants read and write on the URI to every activity that can resolve the intent,
            // since the camera app has to write the image through it.
            val resInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            for (resolveInfo in resInfoList) {
                val handlerPackageName = resolveInfo.activityInfo.packageName
                grantUriPermission(handlerPackageName, providerUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        } else {
            // Before Android 7.0, a plain file URI is accepted as the output target.
            photoUri = Uri.fromFile(currentFile)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        }

        try {
            // 0x61A is the code the camera branch in onActivityResult checks.
            startActivityForResult(intent, 0x61A)
        } catch (exception: ActivityNotFoundException) {
            Toast.makeText(this, "摄像头未准备好！", Toast.LENGTH_SHORT).show()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Checks run in this order: RESULT_OK first, then UCrop.RESULT_ERROR for any request code,
        // then RecognizeLauncher.REQUEST with RESULT_IMAGES. Any other result, such as a cancelled capture, does nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0x61A) {
                // This URI is only checked for null. The image itself is read back from
                // currentFile.
                val outputUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    providerUri

                } else {
                    photoUri

                }

                if (outputUri == null) {
                    Toast.makeText(this, "拍照失败，请重试", Toast.LENGTH_SHORT).show()
                    return
                }

                if (currentPhotoRequest == RequestCodes.requestFrontPhoto) {
                    // The path kept for upload is the original capture. The compressed copy is
                    // used only for the preview.
                    frontPhotoPath = currentFile?.path
                    Luban.with(this)
                            .load(File(frontPhotoPath!!))
                            .ignoreBy(200)
                            .setCompressListener(object : OnCompressListener {
                                override fun onStart() {}

                                override fun onSuccess(file: File) {
                                    // 压缩完成，进行显示
                                    Picasso.get().load(file).config(Bitmap.Config.ARGB_4444).into(findViewById(R.id.take_front_photo) as ImageView)
                                }

                                // A compression failure is only logged. The path is already
                                // recorded, so submit still works without a preview.
                                override fun onError(e: Throwable?) {
                                    e?.printStackTrace()
                                }
                            }).launch()
                } else if (currentPhotoRequest == RequestCodes.requestBackPhoto) {
                    // Same handling for the back side: the original path is kept, and the
                    // compressed copy is shown in the back preview.
                    backPhotoPath = currentFile?.path
                    Luban.with(this)
                            .load(File(backPhotoPath!!))
                            .ignoreBy(200)
                            .setCompressListener(object : OnCompressListener {
                                override fun onStart() {}

                                override fun onSuccess(file: File) {
                                    // 压缩完成，进行显示
                                    Picasso.get().load(file).config(Bitmap.Config.ARGB_4444).into(findViewById(R.id.take_backend_photo) as ImageView)
                                }

                                override fun onError(e: Throwable?) {
                                    e?.printStackTrace()

                                }
                            }).launch()
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                if (data != null) {

                    val resultUri = UCrop.getOutput(data)
                    if (resultUri == null) {
                        Toast.makeText(this, "拍照失败，请重试", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // 根据请求码来查看对应的裁剪图片应该显示在哪里
                    if (currentPhotoRequest == RequestCodes.requestFrontPhoto) {
                        // Uri.path gives a usable filesystem path only for file URIs.
                        frontPhotoPath = resultUri.path
                        Picasso.get().load(resultUri).into(findViewById(R.id.take_front_photo) as ImageView)
                    } else if (currentPhotoRequest == RequestCodes.requestBackPhoto) {
                        backPhotoPath = resultUri.path
                        Picasso.get().load(resultUri).into(findViewById(R.id.take_backend_photo) as ImageView)
                    }
                } else {
                    Toast.makeText(this, "拍照失败，请重试", Toast.LENGTH_SHORT).show()
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            if (data != null) {
                val error = UCrop.getError(data)
                if (error != null) {
                    error.printStackTrace()
                }
            }
            Toast.makeText(this, "拍照失败，请重试", Toast.LENGTH_SHORT).show()
        } else if (requestCode == RecognizeLauncher.REQUEST && resultCode == CollectActivity.RESULT_IMAGES) {
            val imagePath = data?.getStringExtra("imagePath")
            // Retired: no isUniversal extra. Relative: isUniversal plus isRelative. Otherwise:
            // isUniversal only.
            if (isRetired) {
                // 是退休认证，直接跳到照片集合上传界面
                startActivity(Intent(this, CollectActivity::class.java).putExtra("imagePath", imagePath).putExtra("agentMember", agentMember))
            } else {
                if (isRelative) {
                    // 是亲友帮办
                    startActivity(Intent(this, CollectActivity::class.java).putExtra("imagePath", imagePath).putExtra("agentMember", agentMember).putExtra("isUniversal", true).putExtra("isRelative", isRelative))
                } else {
                    startActivity(Intent(this, CollectActivity::class.java).putExtra("imagePath", imagePath).putExtra("agentMember", agentMember).putExtra("isUniversal", true))
                }
            }
            finish()
        }
    }

    /**
     * These values are stored only in currentPhotoRequest to tell the sides apart: 0xC9 is 201 and
     * 0xCA is 202. Neither is used as an activity request code.
     */
    companion object RequestCodes {
        val requestFrontPhoto = 0xC9
        val requestBackPhoto = 0xCA
    }
}

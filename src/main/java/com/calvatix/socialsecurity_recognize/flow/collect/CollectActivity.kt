/*
 * Runs the camera once for each missing face image, then decides what the collected frames mean
 * and where they go. onCreate may seed the list with a given image. next() and onActivityResult
 * then alternate, each successful capture appending its path, until the count reaches
 * needImageCount. At that point complete() scores the frames, sets the AppContext check flags, and
 * either returns a relative's pass/fail status or returns the image paths, optionally starting the
 * upload screen. The images list and the photo file are the state shared across these calls, and
 * photo must be set by next() before the capture result arrives.
 */
package com.calvatix.socialsecurity_recognize.flow.collect

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.widget.TextView
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity
import com.calvatix.socialsecurity.module_common.bean.AgentMember
import com.calvatix.socialsecurity_recognize.AppContext
import com.calvatix.socialsecurity_recognize.R
import com.calvatix.socialsecurity_recognize.RecognizeConfig
import com.calvatix.socialsecurity_recognize.audio.ImageUploader
import com.calvatix.socialsecurity_recognize.database.entity.CollectEntity
import com.calvatix.socialsecurity_recognize.database.entity.ResourceEntity
import com.calvatix.socialsecurity_recognize.database.repository.CollectRepository
import com.calvatix.socialsecurity_recognize.database.repository.ResourceRepository
import com.calvatix.socialsecurity_recognize.flow.authenticate.AuthenticateUploadActivity
import com.calvatix.stubs.face.FaceEngine
import org.jetbrains.anko.find
import org.jetbrains.anko.toast
import java.io.File

/**
 * Face capture: takes "needImageCount" photos with the camera (or starts from "imagePath"),
 * scores them against the compare images when authenticating (a collection's face check: each
 * later frame shows the first one's face), and answers 2418 with "imagePaths" and "imagePath" (the
 * best), or, for a relative compared on the phone with their own faces, 8498 with recognizeStutas
 * 0 (score at or above PASS_SCORE: bind) or 1 (below: failed).
 * Real-name authentication (isUniversal) and plain starts go on to the upload themselves.
 */
class CollectActivity : UiBaseActivity() {
    /**
     * Paths of accepted frames in capture order. Index 0 is the reference for the on-phone
     * comparison, and the last entry is the default best frame.
     */
    private val images = ArrayList<String>()
    /**
     * The file the camera is told to write for the capture in progress. onActivityResult reads it,
     * and it is replaced only when next() starts another capture.
     */
    private var photo: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.recog_activity_collect)
        initTitle("人脸采集")
        // A given imagePath counts as the first frame, so with needImageCount 1 the camera never
        // opens and complete() runs at once.
        intent.getStringExtra("imagePath")?.let { images.add(it) }
        next()
    }

    private fun next() {
        // The count defaults to one image when the extra is absent. For example, needImageCount 3
        // with a seeded image opens the camera twice.
        if (images.size >= intent.getIntExtra("needImageCount", 1)) {
            complete()
            return
        }
        find<TextView>(R.id.recog_collect_progress).text = "请正对镜头，拍摄第${images.size + 1}张"
        // The current milliseconds in the name keep successive captures from overwriting each
        // other.
        photo = File(File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES), "face_${System.currentTimeMillis()}.jpg")
        photo!!.parentFile.mkdirs()
        // The camera app writes through a FileProvider content URI, so the write grant flag is
        // needed. The authority string has to match the provider declared under
        // packageName.fileprovider.
        val capture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "$packageName.fileprovider", photo!!))
                // the rear camera when photographing someone else
                .putExtra("android.intent.extras.CAMERA_FACING", if (intent.getBooleanExtra("isBack", false)) 0 else 1)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        try {
            // Without an activity to handle the capture intent, the screen closes after the toast
            // and no result is set.
            startActivityForResult(capture, CAPTURE)
        } catch (e: ActivityNotFoundException) {
            toast("摄像头未准备好！")
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != CAPTURE) return
        // A cancelled capture or an empty file ends the whole collection, and the frames gathered
        // so far are dropped. The caller then sees the default cancelled result.
        if (resultCode == Activity.RESULT_OK && photo!!.length() > 0) {
            images.add(photo!!.path)
            next()
        } else {
            finish()
        }
    }

    private fun complete() {
        val agentMember = intent.getSerializableExtra("agentMember") as AgentMember?
        val userId = agentMember?.userId ?: AppContext.get().userInfo?.userId
        val authenticate = intent.getIntExtra("operationType", RecognizeConfig.clientRecognize) == RecognizeConfig.operationAuthenticate
        var best = images.last()
        // The score stays 0 when not authenticating, so maxScore is returned as 0 in that case.
        var score = 0f
        // Only authentication scores frames, through ImageUploader. Because of >= ties go to the
        // later frame: scores 0.7, 0.9, 0.9 pick the third path.
        if (authenticate) {
            for (path in images) {
                val frameScore = ImageUploader.compare(userId, File(path))
                if (frameScore >= score) {
                    score = frameScore
                    best = path
                }
            }
        }
        AppContext.get().isCheckPassed = true
        // Authentication passes on the best score. Otherwise every later frame must match the
        // first one at PASS_SCORE, which holds trivially for a single frame because drop(1) leaves
        // nothing to compare.
        AppContext.get().isFaceChecked = if (authenticate) score >= PASS_SCORE
        else images.drop(1).all { FaceEngine.compare(File(images[0]).readBytes(), File(it).readBytes()) >= PASS_SCORE }
        val local = intent.getIntExtra("authType", RecognizeConfig.operationCollect) != RecognizeConfig.serverRecognize
        // A relative checked on the phone gets back only the member and a status, 0 at or above
        // PASS_SCORE and 1 below. For example, a best score of 0.85 gives 0. No paths are returned
        // and no upload starts.
        if (authenticate && local && intent.getBooleanExtra("isRelative", false)) {
            setResult(RESULT_RELATIVE, Intent().putExtra("agentMember", agentMember).putExtra("recognizeStutas", if (score >= PASS_SCORE) 0 else 1))
            finish()
            return
        }
        val result = Intent().putStringArrayListExtra("imagePaths", images).putExtra("imagePath", best)
                .putExtra("maxScore", score).putExtra("agentMember", agentMember)
        setResult(RESULT_IMAGES, result)
        // The result is set before any upload starts, so a waiting caller receives it either way.
        // The upload screen is started here for real-name authentication, or when nothing is
        // waiting for a result.
        if (intent.getBooleanExtra("isUniversal", false) || callingActivity == null) {
            // The upload receives the original extras plus the result extras, and the result wins
            // wherever a key appears in both.
            val upload = Intent(this, AuthenticateUploadActivity::class.java).putExtras(intent).putExtras(result)
            if (!authenticate) {
                // the collection waits in the database for its upload; the best frame goes up as a copy
                for (path in images) {
                    // Each frame gets one resource row. Its returned id is then linked to the user
                    // in a collect row.
                    val resourceId = ResourceRepository(this).insert(ResourceEntity(null, path, FaceEngine.VERSION, FaceEngine.LEVEL))
                    CollectRepository(this).insert(CollectEntity(null, userId, resourceId, 0))
                }
                // The copy sits beside the best frame with a final_ prefix, so face_123.jpg
                // becomes final_face_123.jpg. copyTo with overwrite true replaces any earlier copy
                // of that name.
                val finalBmp = File(File(best).parentFile, "final_" + File(best).name)
                File(best).copyTo(finalBmp, true)
                upload.putStringArrayListExtra("imagesPath", images).putExtra("finalBmp", finalBmp.path)
            }
            startActivity(upload)
        }
        finish()
    }

    companion object {
        const val CAPTURE = 0x61B
        const val RESULT_IMAGES = 2418
        const val RESULT_RELATIVE = 8498
        /** The score from which a face counts as recognised. */
        const val PASS_SCORE = 0.8f
    }
}

/*
 * Shows capture tips with a "don't show again" box, then starts the camera flow and passes its
 * result back. Every change of the box writes the inverse of its state to collectTipSwitch in
 * collectTipPreference. The start button calls startCamera with a copy of this screen's own
 * extras. onActivityResult relays whatever comes back and, outside real-name authentication, also
 * starts a fresh CollectActivity seeded with the returned image.
 */
package com.calvatix.socialsecurity_recognize.flow.collect

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity
import com.calvatix.socialsecurity_recognize.AppContext
import com.calvatix.socialsecurity_recognize.R
import com.calvatix.socialsecurity_recognize.RecognizeConfig
import com.calvatix.socialsecurity_recognize.audio.RecognizeLauncher
import com.calvatix.socialsecurity_recognize.startCamera
import org.jetbrains.anko.find

/**
 * How to get a good face collection, with "don't show again" (collectTipPreference /
 * collectTipSwitch); then the capture of the configured number of images.
 */
class CollectTipActivity : UiBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.recog_activity_collect_tip)
        initTitle("人脸采集")
        val preferences = getSharedPreferences("collectTipPreference", Context.MODE_PRIVATE)
        find<CheckBox>(R.id.recog_collect_tip_never).setOnCheckedChangeListener { _, never ->
            preferences.edit().putBoolean("collectTipSwitch", !never).apply()
        }
        find<View>(R.id.recog_collect_tip_start).setOnClickListener {
            startCamera(intent.getIntExtra("operationType", RecognizeConfig.clientRecognize),
                    isBack = intent.getSerializableExtra("agentMember") != null,
                    needImageCount = AppContext.get().globalConfig?.collect?.collectStrategy?.collectImageNumber ?: 1,
                    extras = Intent(intent))
        }
    }

    /** Hands the capture on: callers outside real-name authentication don't wait for it. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RecognizeLauncher.REQUEST && data != null) {
            if (resultCode == CollectActivity.RESULT_IMAGES && !intent.getBooleanExtra("isUniversal", false)) {
                // The new capture screen is started rather than awaited. If this intent carries no
                // needImageCount, the count defaults to 1 and the seeded image alone completes it;
                // with no calling activity, it then goes on to the upload.
                startActivity(Intent(this, CollectActivity::class.java).putExtras(intent).putExtra("imagePath", data.getStringExtra("imagePath")))
            }
            // The result is relayed only for the camera request and only when data is present. Any
            // other result leaves this screen open.
            setResult(resultCode, data)
            finish()
        }
    }
}

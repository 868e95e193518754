/*
 * Tests the collection screens. The tip screen saves its "never show" choice and starts the camera
 * for a result. Two shots in universal mode are stored as pending rows and passed on to the upload
 * screen. A relative whose shot does not match the registered batch is answered with a failure
 * result and no upload. Each test reads what the activity started or returned from its Robolectric
 * shadow.
 */
package com.calvatix.socialsecurity_recognize.flow.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.CheckBox;

import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity_recognize.R;
import com.calvatix.socialsecurity_recognize.RecogTestSupport;
import com.calvatix.socialsecurity_recognize.RecognizeConfig;
import com.calvatix.socialsecurity_recognize.audio.ImageUploader;
import com.calvatix.socialsecurity_recognize.audio.face.model.CompareImageBatch;
import com.calvatix.socialsecurity_recognize.database.repository.CollectRepository;
import com.calvatix.socialsecurity_recognize.flow.authenticate.AuthenticateUploadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {

    @Test
    public void theTipCanBeSwitchedOffAndStartsTheCapture() {
        RecogTestSupport.signIn();
        CollectTipActivity tip = Robolectric.buildActivity(CollectTipActivity.class, new Intent()).setup().get();
        ((CheckBox) tip.findViewById(R.id.recog_collect_tip_never)).setChecked(true);
        assertFalse(tip.getSharedPreferences("collectTipPreference", Context.MODE_PRIVATE).getBoolean("collectTipSwitch", true));
        tip.findViewById(R.id.recog_collect_tip_start).performClick();
        // The camera is started for a result, so it is read from the for-result queue and not the
        // plain one.
        Intent capture = shadowOf(tip).getNextStartedActivityForResult().intent;
        assertEquals(CollectActivity.class.getName(), capture.getComponent().getClassName());
        assertEquals(RecognizeConfig.Companion.getClientRecognize(), capture.getIntExtra("operationType", -1));
    }

    @Test
    public void aCollectionOfTwoImagesWaitsInTheDatabaseAndGoesToUpload() throws Exception {
        UserInfo user = RecogTestSupport.signIn();
        // This intent has no authCategory extra, unlike the helper in the upload test; two images
        // are still needed.
        CollectActivity camera = Robolectric.buildActivity(CollectActivity.class,
                new Intent().putExtra("needImageCount", 2).putExtra("isUniversal", true)).setup().get();
        RecogTestSupport.shoot(camera, "first".getBytes());
        RecogTestSupport.shoot(camera, "second".getBytes());
        // Both shots are in the database as not uploaded before the upload screen has run at all.
        assertEquals(2, new CollectRepository(camera).queryNotUploaded(user.getUserId()).size());
        Intent upload = shadowOf(camera).getNextStartedActivity();
        assertEquals(AuthenticateUploadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(2, upload.getStringArrayListExtra("imagesPath").size());
        // The camera also sets result code 2418 for its caller while it hands the two paths to
        // upload.
        assertEquals(2418, shadowOf(camera).getResultCode());
    }

    @Test
    public void aRelativeWhoseFaceIsNotRecognisedAnswers8498() throws Exception {
        RecogTestSupport.signIn();
        // User 4001 is given a batch with one encoded image whose bytes differ from the shot taken
        // below, so recognition is expected to fail.
        AgentMember relative = new AgentMember();
        relative.setUserId(4001L);
        CompareImageBatch batch = new CompareImageBatch();
        // NO_WRAP keeps the Base64 text on a single line with no trailing newline.
        batch.setEncodedImages(new ArrayList<>(Collections.singletonList(Base64.encodeToString("AAAAAAAA".getBytes(), Base64.NO_WRAP))));
        ImageUploader.INSTANCE.register(null, 4001L, batch, 1);
        CollectActivity camera = Robolectric.buildActivity(CollectActivity.class, new Intent().putExtra("agentMember", relative)
                .putExtra("isRelative", true).putExtra("isUniversal", true)
                .putExtra("operationType", RecognizeConfig.Companion.getOperationAuthenticate())).setup().get();
        // The camera is given a calling activity, as when the tip screen starts it for a result,
        // so its result code and intent can be read.
        shadowOf(camera).setCallingActivity(new ComponentName(camera, CollectTipActivity.class));
        RecogTestSupport.shoot(camera, "zzzzzzzz".getBytes());
        // The result code for a failed relative recognition is 8498, and the result intent marks
        // the status as 1.
        assertEquals(8498, shadowOf(camera).getResultCode());
        // the failed result
        assertEquals(1, shadowOf(camera).getResultIntent().getIntExtra("recognizeStutas", -1));
        assertTrue(camera.isFinishing());
        // no upload: the last screen opened is still the camera
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(camera).getNextStartedActivity().getAction());
    }
}

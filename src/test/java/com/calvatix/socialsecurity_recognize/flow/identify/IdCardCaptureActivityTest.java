/*
 * Tests the ID-card capture screen. The front and back are each shot after pressing their own
 * button, and submit uploads both. On success the local photo files must be deleted, the ID check
 * flag set, and the collection tip started. On failure the progress dialog closes, and a later
 * submit retries. With the tip switched off, success goes straight to the camera in collect mode.
 */
package com.calvatix.socialsecurity_recognize.flow.identify;

import static com.calvatix.socialsecurity_recognize.RecogTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.CommonUtilsKt;
import com.calvatix.socialsecurity_recognize.AppContext;
import com.calvatix.socialsecurity_recognize.R;
import com.calvatix.socialsecurity_recognize.RecogTestSupport;
import com.calvatix.socialsecurity_recognize.RecognizeConfig;
import com.calvatix.socialsecurity_recognize.flow.collect.CollectTipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class IdCardCaptureActivityTest {

    @Test
    public void bothSidesAreUploadedPostedAndTheCollectionTipFollows() throws Exception {
        RecogTestSupport.signIn();
        IdCardCaptureActivity capture = Robolectric.buildActivity(IdCardCaptureActivity.class, new Intent().putExtra("isUniversal", true)).setup().get();
        // Each shot follows the button for its side, so the order front button, front shot, back
        // button, back shot is kept.
        capture.findViewById(R.id.take_front_photo).performClick();
        RecogTestSupport.shoot(capture, "front of the card".getBytes());
        capture.findViewById(R.id.take_backend_photo).performClick();
        RecogTestSupport.shoot(capture, "back of the card".getBytes());
        // The photo files are listed before submit so the test can check afterwards that every one
        // was deleted.
        File[] photos = new File(android.os.Environment.getExternalStorageDirectory(), "Pictures").listFiles();
        capture.findViewById(R.id.action_submit_id_card_photos).performClick();

        // Submitting runs in the background, so the started tip is read only once something has
        // been started for a result.
        await(() -> shadowOf(capture).peekNextStartedActivityForResult() != null);
        Intent tip = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(CollectTipActivity.class.getName(), tip.getComponent().getClassName());
        assertTrue(tip.getBooleanExtra("isUniversal", false));
        // A successful upload and post sets the shared ID check flag that later steps depend on.
        assertTrue(AppContext.get().isIdChecked);
        for (File photo : photos) {
            assertFalse(photo.exists());
        }
    }

    @Test
    public void aFailedUploadShowsItsProgressAgainAndWithoutTheTipTheCameraCollects() throws Exception {
        RecogTestSupport.signIn();
        // The file-server entry is rewritten and saved, so the first submit uploads to a host
        // expected to fail.
        ArrayMap<String, String> hosts = CommonUtilsKt.getServerHosts();
        hosts.put("file-server", "http://127.0.0.1:9/");
        CommonUtilsKt.writeServerHostFile(hosts);
        IdCardCaptureActivity capture = Robolectric.buildActivity(IdCardCaptureActivity.class, new Intent().putExtra("isUniversal", true)).setup().get();
        // The tip is switched off before submitting, so success should start the camera directly.
        capture.getSharedPreferences("collectTipPreference", Context.MODE_PRIVATE).edit().putBoolean("collectTipSwitch", false).commit();
        capture.findViewById(R.id.take_front_photo).performClick();
        RecogTestSupport.shoot(capture, "front of the card".getBytes());
        capture.findViewById(R.id.take_backend_photo).performClick();
        RecogTestSupport.shoot(capture, "back of the card".getBytes());
        capture.findViewById(R.id.action_submit_id_card_photos).performClick();
        // After the failed attempt, the progress dialog must be closed again before the retry.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());

        RecogTestSupport.serverUrl();
        capture.findViewById(R.id.action_submit_id_card_photos).performClick();
        // The retry shows its progress dialog again at once, before the upload finishes.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(() -> shadowOf(capture).peekNextStartedActivityForResult() != null);
        Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
        // Without the tip, the camera is opened in collect mode with client recognition as its
        // auth type.
        assertEquals(RecognizeConfig.Companion.getOperationCollect(), camera.getIntExtra("operationType", -1));
        assertEquals(RecognizeConfig.Companion.getClientRecognize(), camera.getIntExtra("authType", -1));
    }
}

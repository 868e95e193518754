/*
 * Drives AuthenticateUploadActivity in three ways. An upload of a camera collection must clear the
 * local rows and show up in the record list. A relative's single image must end on the relatives
 * result screen once the success dialog is confirmed. An upload to an unreachable file host must
 * report failure. The screens are wired by hand: the intent one activity starts is captured from
 * its shadow and used to build the next.
 */
package com.calvatix.socialsecurity_recognize.flow.authenticate;

import static com.calvatix.socialsecurity_recognize.RecogTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity_recognize.AppContext;
import com.calvatix.socialsecurity_recognize.R;
import com.calvatix.socialsecurity_recognize.RecogTestSupport;
import com.calvatix.socialsecurity_recognize.database.repository.CollectRepository;
import com.calvatix.socialsecurity_recognize.flow.collect.CollectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AuthenticateUploadActivityTest {

    /** A universal collection of two images, captured: the upload screen it opens. */
    private static Intent collected() throws Exception {
        // The extras ask for two images in universal mode, so the camera starts the upload screen
        // only after the second shot.
        CollectActivity camera = Robolectric.buildActivity(CollectActivity.class,
                new Intent().putExtra("needImageCount", 2).putExtra("isUniversal", true).putExtra("authCategory", "universal")).setup().get();
        RecogTestSupport.shoot(camera, "first".getBytes());
        RecogTestSupport.shoot(camera, "second".getBytes());
        // This is the intent the camera starts after its last shot; the first test builds the
        // upload screen from it.
        return shadowOf(camera).getNextStartedActivity();
    }

    @Test
    public void aCollectionIsUploadedTheLocalRowsRemovedAndItIsOnRecord() throws Exception {
        // The returned user's id is the key under which the local collect rows are looked up
        // below.
        UserInfo user = RecogTestSupport.signIn();
        AuthenticateUploadActivity upload = Robolectric.buildActivity(AuthenticateUploadActivity.class, collected()).setup().get();
        await(() -> RecogTestSupport.message().equals("提交成功"));
        // Success alone is not enough: the rows saved for this user must also be gone from the
        // local database.
        await(() -> new CollectRepository(upload).queryNotUploaded(user.getUserId()).isEmpty());
        // the stand-in now compares against the collection
        await(() -> {
            try {
                return RecogTestSupport.get("foundation/v1.1/mobile/api/auth/globalConfig").contains("compareImages");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });

        // A new record screen must list exactly one entry, and that entry must name the signed-in
        // user.
        UniversalAuthenticateRecordActivity records = Robolectric.buildActivity(UniversalAuthenticateRecordActivity.class).setup().get();
        ListView list = records.findViewById(R.id.recog_record_list);
        // The adapter is set only after the records are loaded, so the counts are read only after
        // this wait.
        await(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().contains("张三"));
    }

    @Test
    public void aRelativesAuthenticationEndsOnTheRelativesResultPage() throws Exception {
        RecogTestSupport.signIn();
        // The relatives result route is set up before the upload, so the screen it starts can be
        // read from the shadow.
        RecogTestSupport.routeOutside("/rela/view/recognizeResult");
        // A small real file is written so the single imagePath extra names a file that exists.
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write("face".getBytes());
        }
        AgentMember relative = new AgentMember();
        relative.setUserId(4002L);
        // A relative's upload passes one imagePath together with the agentMember, not the
        // imagesPath list a collection sends.
        AuthenticateUploadActivity upload = Robolectric.buildActivity(AuthenticateUploadActivity.class, new Intent()
                .putExtra("imagePath", image.getPath()).putExtra("isRelative", true).putExtra("isUniversal", true)
                .putExtra("agentMember", relative)).setup().get();
        await(() -> RecogTestSupport.message().equals("提交成功"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent result = shadowOf(upload).getNextStartedActivity();
        // The extra keeps its spelling as it stands; 2 is the status this flow is expected to pass
        // on.
        assertEquals(2, result.getIntExtra("recognizeStutas", 0));
        assertTrue(upload.isFinishing());
    }

    @Test
    public void aFailedUploadOffersToTryAgain() throws Exception {
        RecogTestSupport.signIn();
        // The file URL points at a host the test expects to refuse, so the upload must end in the
        // failure message.
        AppContext.get().fileUrl = "http://127.0.0.1:9";
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write("face".getBytes());
        }
        Robolectric.buildActivity(AuthenticateUploadActivity.class, new Intent().putExtra("imagePath", image.getPath())).setup();
        await(() -> RecogTestSupport.message().equals("数据上传失败"));
    }
}

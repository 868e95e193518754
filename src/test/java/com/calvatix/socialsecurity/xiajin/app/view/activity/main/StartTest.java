/*
 * Drives the app's start under Robolectric against a StubServer whose base URL goes into the
 * socialsecurity.server system property before any test runs. The launch tests build
 * SplashActivity and use next() to pump the main looper until it starts MainActivity, then check
 * the extras handed over. In the update case the test follows the update dialog through the
 * unknown-sources settings screen to an install intent. The other tests switch the index-tagged
 * tab fragments and walk the hidden server switch from code entry to the saved choice.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.stubs.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: Splash → MainActivity against the stand-in, the tabs, the hidden server switch. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static {
        // Set in a static initializer so the property exists before the runner creates the
        // application or any activity reads it.
        System.setProperty("socialsecurity.server", StubServer.start().baseUrl());
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void allowStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void startOpensMainWithTheUpdate() throws Exception {
        // The splash screen works asynchronously against the stub server, so next() polls for the
        // started activity instead of reading it once.
        Intent next = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("result").endsWith("social-update.apk"));
        assertEquals("1. 修复已知问题\n2. 优化缴费流程", next.getStringExtra("updateDescription"));
        // With a default of true, this check fails when the extra is missing, so it proves
        // isForce=false was passed explicitly.
        assertFalse(next.getBooleanExtra("isForce", true));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("0frag").isAdded());
        // 立即更新: the download, signed as this app, goes to the installer once the user allows installs
        MainTabsTest.dialogWith(R.id.action_update_immediately).findViewById(R.id.action_update_immediately).performClick();
        Intent settings = next(main);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // The install permission is granted before the settings result is delivered, because that
        // result is what leads the activity on to the installer intent.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        Intent install = next(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals(app.getPackageName() + ".fileprovider", install.getData().getAuthority());
    }

    @Test
    public void startOpensMainWithoutUpdateWhenLatest() throws Exception {
        // Raising the installed version name to 9.9.0 makes the offered update not newer, so the
        // splash passes no result extra.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "9.9.0";
        Intent next = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(next.getStringExtra("result"));
    }

    @Test
    public void tabsSwitch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_third_tab).performClick();
        // Fragment transactions run on the main looper, so it is idled before the visibility
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("2frag").isVisible());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("0frag").isHidden());
        main.findViewById(R.id.main_first_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("0frag").isVisible());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("2frag").isHidden());
    }

    @Test
    public void hiddenServerSwitchWantsTheCodeAndSavesTheChoice() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 5; i++) {
            splash.findViewById(R.id.hidden_check_server).performClick();
        }
        AlertDialog codeDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText code = (EditText) shadowOf(codeDialog).getView();
        code.setText("wrong");
        codeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("验证失败", ShadowToast.getTextOfLatestToast());
        // A wrong code only shows a toast and keeps the dialog open for another attempt.
        assertTrue(codeDialog.isShowing());

        code.setText("DEBUG_CODE_PLACEHOLDER");
        codeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(codeDialog.isShowing());
        // After the accepted code, the latest dialog is the support-library server list, a
        // different AlertDialog class from the code dialog.
        android.support.v7.app.AlertDialog servers = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(servers.getListView()).performItemClick(1);
        servers.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("demo_server", splash.getSharedPreferences("usingServerPreference", 0).getString("usingServer", null));
        assertEquals("demo_server", SessionManager.getInstance().getIdCard());
    }

    /** Lets the main looper and the stand-in work until the screen starts another, past permission requests. */
    private static Intent next(Activity activity) throws InterruptedException {
        // At most 400 rounds of 50 ms real sleep, about 20 s of wall time, before the test fails.
        for (int i = 0; i < 400; i++) {
            // Real sleep gives the stub server's threads time to answer, while idleFor advances
            // the paused main looper by 100 ms, running posts delayed up to that much.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            // getNextStartedActivity consumes the intent, so a permission request is dropped and
            // polling moves on to the next one.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                return next;
            }
        }
        throw new AssertionError(activity + " started nothing");
    }
}

/*
 * Helpers shared by the account tests. hosts() points every server name at StubServer, and
 * signOut() clears the SessionManager singleton. await polls a condition while running the main
 * looper, because the app's requests finish on io threads and post their results back to it. next,
 * awaitDialog and login are all built on await, so they share its six-second limit and its failure
 * message, which carries the current dialog's text.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.widget.TextView;

import com.calvatix.socialsecurity.module_common.CommonUtilsKt;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.stubs.server.StubServer;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** The stand-in as every host, waiting for the app's io threads, the latest dialog's text. */
public final class AccountTestSupport {
    public static void hosts() {
        String url = StubServer.start().baseUrl();
        System.setProperty("socialsecurity.server", url);
        // baseUrl ends in "/": the system property keeps it, while the host map drops it so that
        // "/public/api/publicKey" joins with one slash.
        url = url.substring(0, url.length() - 1);
        ArrayMap<String, String> hosts = new ArrayMap<>();
        for (String k : ("society-app-server,society-websocket-server,society-image-server,static-resource-server,"
                + "static-app-server,app-update-server,sms-server,file-server").split(",")) hosts.put(k, url);
        hosts.put("security-public-key-url", url + "/public/api/publicKey");
        CommonUtilsKt.writeServerHostFile(hosts);
        // Clears error messages left in SessionManager by an earlier test.
        SessionManager.getInstance().setErrorMessages(null);
    }

    /** Leaves the session as a fresh start has it, for the tests that follow. */
    public static void signOut() {
        SessionManager s = SessionManager.getInstance();
        s.setUserName(null);
        s.setUserInfo(null);
        s.setLoggedIn(false);
        s.setAgreed(false);
        s.setErrorMessages(null);
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 20 ms, about six seconds. The condition is checked before each
        // sleep, and idle() then runs the tasks that io threads posted to the main thread.
        for (int i = 0; i < 300; i++) {
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The latest dialog's text is usually why a flow stopped, so it goes into the failure
        // message.
        fail("dialog: " + dialogText());
    }

    /** The next activity a starts, once it does. */
    public static Intent next(Activity a) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call yields a newer start;
        // the array lets the lambda hand the intent out.
        await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a dialog still showing counts, so text from a dismissed earlier dialog cannot
        // satisfy a later awaitDialog.
        TextView t = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return t == null ? "" : t.getText().toString();
    }

    /** Waits for a dialog saying text. */
    public static void awaitDialog(String text) throws InterruptedException {
        await(() -> dialogText().contains(text));
    }

    /** Logs in through LoginActivity; the token. */
    public static String login(String account, String password) throws InterruptedException {
        LoginActivity a = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.inputAccount.getEditText().setText(account);
        a.inputPassword.getEditText().setText(password);
        a.login();
        // Waits until the login starts another screen, then returns the token SessionManager keeps
        // as user name.
        next(a);
        return SessionManager.getInstance().getUserName();
    }
}

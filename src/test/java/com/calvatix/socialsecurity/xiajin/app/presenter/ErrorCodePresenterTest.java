/*
 * ErrorCodePresenter.loadConfiguration fetches error codes from the configuration URL that
 * TitleView supplies and merges them into errorCodeMsg.txt in the files directory. The test seeds
 * that file with two entries and waits until it contains a server message. It then checks that the
 * merge is keyed by id and that SessionManager's error table is keyed by code.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.calvatix.socialsecurity.xiajin.app.bean.ErrorEntity;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.view.ContextTitleView;
import com.calvatix.stubs.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class ErrorCodePresenterTest {
    // ResponseObserver takes an Activity for its progress dialog
    private final Context context = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Built per test instance, so each test gets its own activity and server.
     */
    private final String server = StubServer.start().baseUrl();

    @Test
    public void serverCodesReplaceSavedOnesWithTheSameIdAndTheOthersStay() throws Exception {
        System.setProperty("socialsecurity.server", server);
        File saved = new File(context.getFilesDir(), "errorCodeMsg.txt");
        // Seed data: id 99 is absent from the server answer and must survive the merge. Id 3 is
        // also sent by the server with a new message and must be replaced.
        Files.write(saved.toPath(), ("[{\"id\":99,\"code\":7000,\"message\":\"本地\",\"lastModifyTime\":\"1\"},"
                + "{\"id\":3,\"code\":8002,\"message\":\"旧\",\"lastModifyTime\":\"1\"}]").getBytes(UTF_8));
        ErrorCodePresenter presenter = new ErrorCodePresenter(new TitleView());

        presenter.loadConfiguration();
        // Polls until the file holds the server's message: at most 200 rounds of 25 ms, five
        // seconds in all.
        for (int i = 0; i < 200 && !new String(Files.readAllBytes(saved.toPath()), UTF_8).contains("验证码错误"); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }

        Map<String, String> merged = new TreeMap<>();
        for (ErrorEntity e : presenter.readSavedErrorCodes()) {
            // put returns the previous value for a repeated id, so null on every put proves that
            // each id appears once after the merge.
            assertEquals(null, merged.put(String.valueOf(e.getId()), e.getMessage()));
        }
        // TreeMap orders the string keys, so "99" sorts after "7". Ids 1 to 7 come from the
        // server, and 99 is the kept local entry.
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 99]", merged.keySet().toString());
        assertEquals("验证码错误", merged.get("3"));
        assertEquals("本地", merged.get("99"));
        // The table is keyed by code, not id: the replaced entry's code 8002 now maps to the
        // server message.
        assertEquals("验证码错误", SessionManager.getInstance().getErrorMessages().get(8002));
    }

    /**
     * Supplies the activity context and the configuration URL; the host callbacks do nothing.
     */
    private class TitleView implements ContextTitleView {
        public void onServerHostsFailed() {
        }

        public void onServerHostsLoaded() {
        }

        public Context getViewContext() {
            return context;
        }

        public String getLastModifyTime() {
            return "0";
        }

        public String getConfigUrl() {
            return server + "control-center/configuration/app/V1";
        }
    }
}

/*
 * Exercises ApiClient in three ways: how many times a failing source is tried under
 * CommonStore.NetworkRetryConfig, that progress listeners stay separate across consecutive
 * postForm downloads, and that an upload fails before hosts are available. Each helper starts
 * asynchronous work and polls, idling the main looper, until a callback or an error arrives.
 */
package com.calvatix.socialsecurity.xiajin.app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.CommonStore;
import com.calvatix.socialsecurity.xiajin.app.network.transfer.DownloadCallback;
import com.calvatix.socialsecurity.xiajin.app.network.transfer.DownloadListener;
import com.calvatix.socialsecurity.xiajin.app.network.transfer.UploadCallback;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.AccountTestSupport;
import com.calvatix.stubs.server.StubServer;

import io.reactivex.Observable;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.observers.TestObserver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @After
    public void restore() {
        // The retry switch is global, so it is turned back on after every test to keep a disabled
        // setting from leaking into the next one.
        CommonStore.NetworkRetryConfig.setEnabled(true);
    }

    @Test
    public void retrySwitchGivesFourAttemptsOrOne() throws Exception {
        // With retries on, a source that always fails is subscribed four times, one try plus three
        // retries; with retries off, just once.
        assertEquals(4, attempts());
        CommonStore.NetworkRetryConfig.setEnabled(false);
        assertEquals(1, attempts());
    }

    @Test
    public void aLaterDownloadReportsProgressToItsOwnListenerOnly() throws Exception {
        AccountTestSupport.hosts();
        String server = StubServer.start().baseUrl();
        AtomicInteger first = new AtomicInteger();
        download(server, (read, total, done) -> first.incrementAndGet());
        // The count is reset after the first download has ended, so only calls that arrive later
        // count. A first listener still attached would be counted during the second download.
        first.set(0);
        AtomicInteger second = new AtomicInteger();
        download(server, (read, total, done) -> second.incrementAndGet());
        assertTrue(second.get() > 0);
        assertEquals(0, first.get());
    }

    @Test
    public void uploadWithoutServerHostsEndsInOnError() {
        Upload upload = new Upload();
        // The assertion follows immediately with no waiting, so onError must already have run
        // before uploadFile returns.
        ApiClient.uploadFile("http://127.0.0.1:1/file/upload", new File("photo.jpg"), upload);
        assertTrue(upload.error instanceof IllegalStateException);
    }

    /**
     * Serves as both the response observer and the upload-progress callback, and keeps only the
     * error.
     */
    private static class Upload extends DefaultObserver<ResponseBody> implements UploadCallback<ResponseBody> {
        Throwable error;

        @Override
        public void onProgress(long written, long total) {
        }

        @Override
        public void onNext(ResponseBody body) {
        }

        @Override
        public void onError(Throwable e) {
            error = e;
        }

        @Override
        public void onComplete() {
        }
    }

    private static void download(String server, DownloadListener listener) throws Exception {
        AtomicInteger ended = new AtomicInteger();
        // Posts an empty form to the key URL and writes the body to key.der. Either outcome
        // callback counts as the end.
        ApiClient.postForm(server + "public/api/publicKey", new ArrayMap<>(),
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "key.der"), new DownloadCallback<ArrayMap<String, Object>>() {
                    @Override
                    public void onSuccess(ArrayMap<String, Object> result) {
                        ended.incrementAndGet();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ended.incrementAndGet();
                    }

                    @Override
                    public void onProgress(int progress, long total) {
                    }
                }, listener);
        // At most 300 rounds of 10 ms while waiting for an end callback.
        for (int i = 0; i < 300 && ended.get() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Exactly one end: zero means a timeout, and two would mean both success and failure
        // fired.
        assertEquals(1, ended.get());
    }

    private static int attempts() throws Exception {
        AtomicInteger count = new AtomicInteger();
        TestObserver<Object> observer = new TestObserver<>();
        // defer runs the lambda on every subscription, so count equals the number of attempts,
        // retries included.
        ApiClient.execute(Observable.defer(() -> {
            count.incrementAndGet();
            return Observable.error(new IOException("down"));
        }), observer);
        for (int i = 0; i < 200 && observer.errorCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The error that reaches the observer after the last attempt is the original IOException,
        // not a wrapper.
        observer.assertError(IOException.class);
        return count.get();
    }
}

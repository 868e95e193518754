/*
 * Checks PublicKeyServiceImpl's conditional key download. Every host name is pointed at the
 * StubServer base URL through the host file. A first download with no since-time saves the key,
 * and a second one that passes back the first Last-Modified gets 304 and leaves the file
 * untouched. The saved key is then used with CertificateHelper. download turns the callback API
 * into a blocking call on the test thread.
 */
package com.calvatix.socialsecurity.xiajin.app.api.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.CommonUtilsKt;
import com.calvatix.socialsecurity.xiajin.app.core.CertificateHelper;
import com.calvatix.socialsecurity.xiajin.app.network.transfer.DownloadCallback;
import com.calvatix.stubs.server.SecurityEndpoints;
import com.calvatix.stubs.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class PublicKeyServiceImplTest {

    @Test
    public void keyIsDownloadedThenKeptOnNotModified() throws Exception {
        String server = StubServer.start().baseUrl();
        ArrayMap<String, String> hosts = new ArrayMap<>();
        // Every listed host gets the same base URL, while the key URL gets a full path on that
        // server.
        for (String k : new String[]{"society-app-server", "society-websocket-server", "society-image-server",
                "static-resource-server", "static-app-server", "app-update-server", "sms-server", "file-server"}) {
            hosts.put(k, server);
        }
        hosts.put("security-public-key-url", server + "public/api/publicKey");
        CommonUtilsKt.writeServerHostFile(hosts);
        // The target file is passed to the service, and the success map's file entry must be this
        // same File.
        File key = new File(RuntimeEnvironment.getApplication().getFilesDir(), "release_server/pub_key.der");

        // A null since sends no condition, so the server answers 200 and the map carries both the
        // retrofit response and the file.
        ArrayMap<String, Object> first = download(null, key);
        Response<?> response = (Response<?>) first.get("originResult");
        assertEquals(200, response.code());
        assertEquals(key, first.get("file"));
        byte[] saved = Files.readAllBytes(key.toPath());

        // Sending back the Last-Modified value makes the request conditional. On 304 the map has
        // no file entry and the bytes on disk are unchanged.
        ArrayMap<String, Object> second = download(response.headers().get("Last-Modified"), key);
        assertEquals(304, ((Response<?>) second.get("originResult")).code());
        assertFalse(second.containsKey("file"));
        assertArrayEquals(saved, Files.readAllBytes(key.toPath()));

        // the cached key encrypts what the stand-in's private half recovers
        byte[] secret = CertificateHelper.encryptWithPublicKey("pa55word".getBytes(), CertificateHelper.loadPublicKey(key));
        // Decryption only succeeds if encryptWithPublicKey uses this same RSA PKCS#1 v1.5 padding.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecurityEndpoints.privateKey());
        assertEquals("pa55word", new String(cipher.doFinal(secret)));
    }

    private static ArrayMap<String, Object> download(String since, File key) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        // Either callback stores its value in one reference; progress is ignored.
        new PublicKeyServiceImpl().downloadPublicKey(since, key, new DownloadCallback<ArrayMap<String, Object>>() {
            @Override
            public void onSuccess(ArrayMap<String, Object> map) {
                result.set(map);
            }

            @Override
            public void onFailure(Throwable e) {
                result.set(e);
            }

            @Override
            public void onProgress(int progress, long total) {
            }
        });
        // At most 300 rounds of 10 ms, about three seconds, idling the main looper each round so
        // callbacks posted to it can run.
        for (int i = 0; i < 300 && result.get() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // A failure leaves a Throwable and a timeout leaves null. Both become an AssertionError
        // carrying that value's text.
        if (!(result.get() instanceof ArrayMap)) {
            throw new AssertionError(String.valueOf(result.get()));
        }
        return (ArrayMap<String, Object>) result.get();
    }
}

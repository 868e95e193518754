/*
 * Two tests. The first writes SessionManager values through one setter and reads them back through
 * differently named getters, showing they share storage. The second round-trips a password: it is
 * encrypted with a fresh RSA public key that CertificateHelper loads from a DER file, then
 * Base64-encoded, decoded, and decrypted with the private key.
 */
package com.calvatix.socialsecurity.xiajin.app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvatix.socialsecurity.xiajin.app.util.Base64Encoder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void eachValueReadsBackUnderItsOtherNames() {
        SessionManager session = SessionManager.getInstance();
        session.setUsingServer("demo_server");
        // setUsingServer and getIdCard share a value, as do setIdCard and getKeyFolderName, and
        // setToken with both getUserName and getAuthorization.
        assertEquals("demo_server", session.getIdCard());
        session.setIdCard("test_server");
        assertEquals("test_server", session.getKeyFolderName());
        session.setToken("token-1");
        assertEquals("token-1", session.getUserName());
        assertEquals("token-1", session.getAuthorization());
        session.setInitialized(true);
        // After setInitialized(true), both system-message flags read true. setCacheEnabled(false)
        // then makes shouldShowNotification false.
        assertTrue(session.isSystemMessageRepeat() && session.shouldShowSystemMessage());
        session.setCacheEnabled(false);
        assertFalse(session.shouldShowNotification());
        session.setAccountStatus(true);
        // setAgreed(false) and setAccountStatus(true) change the same flag, and whichever wrote
        // last decides what getAgreed returns.
        session.setAgreed(false);
        assertFalse(session.getAgreed());
        session.setAccountStatus(true);
        assertTrue(session.getAgreed());
    }

    @Test
    public void passwordEncryptedWithTheDerKeyIsRecoveredByItsPrivateHalf() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        File der = tmp.newFile("pub_key.der");
        // getEncoded on an RSA public key gives its X.509 DER form, which is what loadPublicKey is
        // handed here.
        Files.write(der.toPath(), pair.getPublic().getEncoded());

        String sent = Base64Encoder.encode(
                CertificateHelper.encryptWithPublicKey("secret1".getBytes(), CertificateHelper.loadPublicKey(der)));

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // Decoding with java.util.Base64 checks that Base64Encoder emits standard Base64.
        assertArrayEquals("secret1".getBytes(), cipher.doFinal(java.util.Base64.getDecoder().decode(sent)));
    }
}

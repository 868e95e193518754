/*
 * Loads an RSA public key from a DER file and encrypts bytes with it, one call each. The two
 * static methods share no state, so a caller loads the key once and passes it to every encryption.
 */
package com.calvatix.socialsecurity.xiajin.app.core;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * The server's RSA public key (pub_key.der, X.509 DER) and encryption with it.
 */
public class CertificateHelper {

    public static PublicKey loadPublicKey(File file) throws Exception {
        // The array is sized from file.length(), and readFully throws if the stream yields fewer
        // bytes.
        byte[] der = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(der);
        }
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    public static byte[] encryptWithPublicKey(byte[] data, PublicKey key) throws Exception {
        // PKCS#1 padding limits one call to the key size in bytes minus 11, e.g. 245 bytes for a
        // 2048-bit key; longer input makes doFinal throw.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}

/*
 * The host's part of the device's package parser (registered in robolectric.properties). Robolectric
 * 4.18.1 reads an archive's manifest with the framework's parser but not its signer: the framework's
 * jar reader (StrictJarFile) has no natives on the JVM, so getPackageArchiveInfo(path, GET_SIGNATURES)
 * answers null for every archive. Here the package and version still come from the framework's
 * parser, and the signer from the archive's certificate (META-INF/*.RSA) as the JDK's jar verifier
 * checks it: every entry signed alike, or no package, as the device's v1 verifier answers.
 */
package com.calvatix.stubs.host;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.InputStream;
import java.security.CodeSigner;
import java.util.Arrays;
import java.util.Collections;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowArchivePackageManager extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected PackageInfo getPackageArchiveInfo(String archiveFilePath, int flags) {
        PackageInfo info = super.getPackageArchiveInfo(archiveFilePath, flags & ~PackageManager.GET_SIGNATURES);
        if (info == null || (flags & PackageManager.GET_SIGNATURES) == 0) {
            return info;
        }
        info.signatures = signers(archiveFilePath);
        return info.signatures == null ? null : info;
    }

    /**
     * Only the v1 JAR signature is read. An archive signed with the v2 or v3 scheme alone
     * therefore gives null in this shadow, whereas a device that supports those schemes returns
     * its package and signer.
     */
    private static Signature[] signers(String archiveFilePath) {
        try (JarFile jar = new JarFile(archiveFilePath, true)) {
            CodeSigner[] signers = null;
            byte[] buffer = new byte[8192];
            for (JarEntry entry : Collections.list(jar.entries())) {
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                // the jar verifier checks an entry's digest and signature once it is read to the end
                try (InputStream in = jar.getInputStream(entry)) {
                    while (in.read(buffer) != -1) {
                        // read to the end
                    }
                }
                CodeSigner[] these = entry.getCodeSigners();
                if (these == null || (signers != null && !Arrays.equals(signers, these))) {
                    return null;
                }
                signers = these;
            }
            if (signers == null) {
                return null;
            }
            // one signature a signer: its own certificate, the first of its chain
            Signature[] signatures = new Signature[signers.length];
            for (int i = 0; i < signers.length; i++) {
                signatures[i] = new Signature(signers[i].getSignerCertPath().getCertificates().get(0).getEncoded());
            }
            return signatures;
        } catch (Exception unreadableOrTampered) {
            return null;
        }
    }
}

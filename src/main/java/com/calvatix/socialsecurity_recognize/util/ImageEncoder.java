/*
 * Reads a whole image into memory and returns it as single-line Base64. The source is a URL when
 * the path starts with http and a local file otherwise.
 */
package com.calvatix.socialsecurity_recognize.util;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Reads an image (an http(s) address or a local file) into Base64. Blocking: call it off the main
 * thread.
 */
public final class ImageEncoder {
    private ImageEncoder() {
    }

    public static String encode(Context context, String path) {
        // Any path starting with http, including https, is opened as a URL. try-with-resources
        // closes the stream on every exit.
        try (InputStream in = path.startsWith("http") ? new URL(path).openStream() : new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // NO_WRAP keeps the output free of line breaks. Any read failure surfaces as an
            // unchecked IllegalStateException that carries the path.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new IllegalStateException("读取比对照片失败：" + path, e);
        }
    }
}

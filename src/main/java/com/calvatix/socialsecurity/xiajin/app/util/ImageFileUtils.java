/*
 * Creates files for the camera to write into under the public Pictures directory, and turns them
 * into content Uris through the app's FileProvider. The provider's authority is the package name
 * plus ".fileprovider". getFileUri is meant for a file that createImageFile returned non-null.
 */
package com.calvatix.socialsecurity.xiajin.app.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;

public class ImageFileUtils {

    /** A new empty JPEG file under the shared Pictures folder; null when storage can't be written. */
    public static File createImageFile() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        try {
            // A directory that is missing and cannot be created means nothing can be written
            // there, so null is returned instead of throwing.
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            // createTempFile adds its own unique part to the name, so two calls in the same
            // millisecond still get different files.
            return File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", dir);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A content Uri for the camera app, through the app's FileProvider. */
    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}

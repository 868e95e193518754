/*
 * Checks whether the camera can be opened by opening it and then releasing it at once; an
 * exception from Camera.open makes the result false.
 */
package com.calvatix.socialsecurity.xiajin.app.util;

import android.hardware.Camera;

public class CameraUtils {
    public static boolean isCameraAvailable() {
        boolean available = true;
        Camera camera = null;
        try {
            camera = Camera.open();
        } catch (Exception e) {
            available = false;
        }

        if (available) {
            if (camera != null) {
                // The camera is released straight away so this check does not keep it locked.
                camera.release();
            }
        }
        return available;
    }
}

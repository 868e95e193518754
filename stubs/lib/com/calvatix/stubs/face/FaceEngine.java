/*
 * Stand-in for the on-device face comparison engine (no served package provides one). Faces are
 * registered per person; a probe's score is its best similarity to that person's faces (or to one
 * given image), here the intersection of the images' byte histograms (1 for the same image, 0
 * with nothing registered).
 */
package com.calvatix.stubs.face;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FaceEngine {
    public static final String VERSION = "1.0";
    public static final int LEVEL = 1;
    private static final Map<String, List<byte[]>> FACES = new ConcurrentHashMap<>();

    private FaceEngine() {
    }

    public static void register(String person, List<byte[]> faces, boolean replace) {
        List<byte[]> held = replace ? new ArrayList<>() : new ArrayList<>(FACES.getOrDefault(person, new ArrayList<>()));
        held.addAll(faces);
        FACES.put(person, held);
    }

    public static float compare(String person, byte[] probe) {
        float best = 0;
        for (byte[] face : FACES.getOrDefault(person, new ArrayList<>())) {
            best = Math.max(best, similarity(face, probe));
        }
        return best;
    }

    /** One image against another (1:1). */
    public static float compare(byte[] face, byte[] probe) {
        return similarity(face, probe);
    }

    private static float similarity(byte[] a, byte[] b) {
        long[] ha = new long[256], hb = new long[256];
        for (byte x : a) ha[x & 0xff]++;
        for (byte x : b) hb[x & 0xff]++;
        long common = 0;
        for (int i = 0; i < 256; i++) common += Math.min(ha[i], hb[i]);
        return (float) common / Math.max(Math.max(a.length, b.length), 1);
    }
}

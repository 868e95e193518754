/*
 * Checks an 18-character ID. It rejects null, a wrong length or a non-digit among the first 17
 * characters, then compares the computed check character with the last one.
 */
package com.calvatix.socialsecurity.module_reletive.util;

/**
 * The national (GB 11643) ID number: 17 digits and a check character, the weighted digit sum
 * mod 11 mapped through "10X98765432".
 */
public final class IdCardValidator {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private IdCardValidator() {
    }

    public static boolean isValid(String id) {
        if (id == null || id.length() != 18) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = id.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            sum += (c - '0') * WEIGHTS[i];
        }
        // Only the last character may be a letter, and a lowercase x matches X.
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}

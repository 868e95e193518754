/*
 * Checks IdCardValidator.isValid on ID numbers: the last check character decides, a lowercase x is
 * accepted, and 17 or 19 characters, or a letter among the digits, are refused.
 */
package com.calvatix.socialsecurity.module_reletive.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IdCardValidatorTest {
    @Test
    public void checkDigitDecides() {
        assertTrue(IdCardValidator.isValid("522601195803120045"));
        assertTrue(IdCardValidator.isValid("11010519491231002x"));
        assertFalse(IdCardValidator.isValid("522601195803120046"));
        assertFalse(IdCardValidator.isValid("11010519491231002"));
        assertFalse(IdCardValidator.isValid("5226011958031200451"));
        assertFalse(IdCardValidator.isValid("52260119580312A045"));
    }
}

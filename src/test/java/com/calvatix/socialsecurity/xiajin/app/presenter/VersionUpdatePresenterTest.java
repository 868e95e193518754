/*
 * compareVersions compares dot-separated parts as numbers, and a missing part counts as zero.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdatePresenterTest {

    @Test
    public void versionsCompareNumericallyPartByPart() {
        assertTrue(VersionUpdatePresenter.compareVersions("2.0", "1.9.9") > 0);
        // "1.10" is newer than "1.9" because 10 > 9, even though a string comparison would order
        // them the other way.
        assertTrue(VersionUpdatePresenter.compareVersions("1.10", "1.9") > 0);
        assertTrue(VersionUpdatePresenter.compareVersions("1.2", "1.2.1") < 0);
        // A trailing zero part equals a missing one, while "1.2.1" is newer than "1.2".
        assertEquals(0, VersionUpdatePresenter.compareVersions("1.2.0", "1.2"));
    }
}

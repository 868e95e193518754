/*
 * Checks that Robolectric starts the app as SocialSecurityApplication and that its startup runs to
 * completion, judged by ARouter.getInstance returning one shared instance.
 */
package com.calvatix.socialsecurity.taian;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void applicationStartsAndBaseApplicationLikeRunsThrough() {
        // Robolectric builds the application class declared in the manifest, so this fails if the
        // manifest names a different class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof SocialSecurityApplication);
        // ARouter.init is the last step of BaseApplicationLike.onCreate; getInstance throws before it
        assertSame(ARouter.getInstance(), ARouter.getInstance());
    }
}

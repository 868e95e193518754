/*
 * The host's part under Robolectric (which loads "Test" + the manifest's Application by name).
 * On a device ARouter finds its route tables by scanning the dex and keeps their names in its
 * SharedPreferences cache; on the JVM there is no dex, so the host writes that cache before the
 * app's ARouter.init, naming the tables arouter-compiler generated. ARouter's static state would
 * outlive a test, so it is reset first. A device holds the installed app's certificate: here it is
 * the one of the key the build signs the update with (target/update/app.cer, build/android.sh update);
 * ShadowArchivePackageManager reads an archive's signer.
 */
package com.calvatix.socialsecurity.taian;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

public class TestSocialSecurityApplication extends SocialSecurityApplication {
    private static final String ROUTES = "com.alibaba.android.arouter.routes.ARouter$$";

    @Override
    public void onCreate() {
        try {
            resetStatic("com.alibaba.android.arouter.launcher.ARouter", "hasInit");
            resetStatic("com.alibaba.android.arouter.launcher._ARouter", "hasInit");
            Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
            Set<String> tables = new HashSet<>();
            // Only tables of the app and arouterapi modules are named here, whereas ARouter on a
            // device lists every class its dex holds under com.alibaba.android.arouter.routes, so
            // a route table of any other module is never loaded.
            for (String module : new String[]{"app", "arouterapi"}) {
                for (String kind : new String[]{"Root$$", "Providers$$", "Interceptors$$"}) {
                    try {
                        tables.add(Class.forName(ROUTES + kind + module).getName());
                    } catch (ClassNotFoundException absent) {
                        // no table of this kind
                    }
                }
            }
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            getSharedPreferences("SP_AROUTER_CACHE", MODE_PRIVATE).edit()
                    .putStringSet("ROUTER_MAP", tables)
                    .putString("LAST_VERSION_NAME", info.versionName)
                    .putInt("LAST_VERSION_CODE", info.versionCode)
                    .commit();
            shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                    new Signature[]{new Signature(Files.readAllBytes(Paths.get("target/update/app.cer")))};
            // a device's public directories (Download, Pictures) are folders of its external storage
            ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
            // Robolectric installs no content providers: do what Picasso's PicassoProvider does on a device
            Field picasso = Class.forName("com.squareup.picasso.PicassoProvider").getDeclaredField("context");
            picasso.setAccessible(true);
            picasso.set(null, this);
        } catch (Exception e) {
            throw new IllegalStateException("host setup failed", e);
        }
        super.onCreate();
    }

    private static void resetStatic(String className, String fieldName) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.setBoolean(null, false);
    }
}

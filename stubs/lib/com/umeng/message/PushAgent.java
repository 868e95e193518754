/*
 * Stand-in for Umeng push's PushAgent. The served SDK (com.umeng.sdk:push 4.2.0) can't run under
 * Robolectric: its obfuscated classes fail the JVM's verifier (no stack map frames). A device gets
 * its push token from Umeng's servers; here register hands back a token made for this install.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private String resourcePackageName;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setDebugMode(boolean debug) {
    }

    public void setResourcePackageName(String packageName) {
        resourcePackageName = packageName;
    }

    /** counts an app start; the stand-in has no statistics to send */
    public void onAppStart() {
    }

    /**
     * Calls back at once on the calling thread and never through onFailure, unlike the SDK, which
     * answers later and can fail.
     */
    public void register(IUmengRegisterCallback callback) {
        SharedPreferences preferences = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
        String token = preferences.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("device_token", token).apply();
        }
        callback.onSuccess(token);
    }
}

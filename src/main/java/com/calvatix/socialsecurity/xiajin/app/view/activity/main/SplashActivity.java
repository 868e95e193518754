/*
 * Runs app start-up: choose the configuration server, set the user agent and session flags, fade
 * the screen in, request storage permission, then load configuration and check for updates.
 * onCreate turns the saved server key into serverUrl and the session key. When onStart's fade-in
 * ends, it starts a ten-second timer and the permission request. onStoragePermissionResult loads
 * the configuration on grant, and onServerHostsLoaded then starts the update check.
 * onUpdateAvailable, onUpToDate and onUpdateCheckFailed each open MainActivity and finish this
 * screen, while failures or the timer reveal a retry button.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.calvatix.socialsecurity.module_common.CommonStore;
import com.calvatix.socialsecurity.module_common.network.http.UserAgent;
import com.calvatix.socialsecurity.module_common.util.DeviceInfo;
import com.calvatix.socialsecurity.module_common.util.log.AppLogger;
import com.calvatix.socialsecurity.xiajin.app.AppConstants;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.HeaderInterceptor;
import com.calvatix.socialsecurity.xiajin.app.presenter.ErrorCodePresenter;
import com.calvatix.socialsecurity.xiajin.app.presenter.VersionUpdatePresenter;
import com.calvatix.socialsecurity.xiajin.app.view.ContextTitleView;
import com.calvatix.socialsecurity.xiajin.app.view.FileDownloadView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;
import com.coine.android_cancer.network_wrapper.dialog.MessageDialogs;
import com.coine.android_cancer.network_wrapper.log.NetworkLogger;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity implements FileDownloadView, ContextTitleView {

    /**
     * Set in onCreate from the saved key and replaced by onServerChoice as the user picks rows;
     * onServerChoiceConfirm maps it back to a key.
     */
    String serverUrl;
    /**
     * Runs the update check started in onServerHostsLoaded; its outcomes arrive through the
     * overridden callbacks at the end of this class.
     */
    private VersionUpdatePresenter presenter = new VersionUpdatePresenter(this);
    /**
     * In the shown code this presenter is used only to load the configuration once storage
     * permission is granted.
     */
    ErrorCodePresenter updateChecker = new ErrorCodePresenter(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this has to
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The translucent navigation flag exists only from KitKat (API 19) on, so older devices
        // skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_splash);
        SharedPreferences usingServerPreference = getSharedPreferences("usingServerPreference", MODE_PRIVATE);
        // With nothing saved yet, the default key selects the release endpoint, so a first launch
        // always uses it.
        String usingServer = usingServerPreference.getString("usingServer", "release_server");
        switch (usingServer) {
            case "release_server":
                serverUrl = "https://config-app.example/control-center/configuration/app/V1";
                break;
            case "test_server":
                serverUrl = "https://config-app-test.example/control-center/configuration/app/V1";
                break;
            case "demo_server":
                serverUrl = "https://config-app-demo.example/control-center/configuration/app/V1";
                break;
        }
        // The session holds the same server key as the preference; the confirm button in
        // showServerChooser updates both together.
        SessionManager.getInstance().setIdCard(usingServer);
        SessionManager.getInstance().setCacheFile(new File(getExternalCacheDir(), "responses"));
        SharedPreferences openNetworkRetry = getSharedPreferences("Realnen", MODE_PRIVATE);
        // Network retry is on unless a false value has been saved.
        boolean retryOpen = openNetworkRetry.getBoolean("network_retry_open_value", true);
        CommonStore.NetworkRetryConfig.setEnabled(retryOpen);
        PackageInfo pi;
        PackageManager pm = getPackageManager();
        String versionName = null;
        int versionCode = 0;

        // If the package lookup fails, onCreate returns here, so the user agent, version label,
        // tap handlers and shimmer are never set up.
        try {
            pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            if (null != pi) {
                versionName = pi.versionName;
                versionCode = pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        // For example, versionName 2.0 on API 26 gives an agent starting "Demo-Client/2.0(Android:
        // 26 " followed by brand:model and the locale.
        String userAgent = "Demo-Client/" + versionName + "(Android: " + Build.VERSION.SDK_INT + " " +
                DeviceInfo.getBrand() + ":" + DeviceInfo.getModel() + " " + DeviceInfo.getLocale() + "; Retrofit2/2.3.0)";
        AppLogger.debug("[+] userAgent = " + userAgent);
        // The same string goes to both the common UserAgent holder and HeaderInterceptor, so both
        // network layers send the same agent.
        UserAgent.setAgent(userAgent);
        HeaderInterceptor.setUserAgent(userAgent);

        TextView app_version_code = findViewById(R.id.app_version_code);
        app_version_code.setText("版本号:" + versionName + ",build(" + versionCode + ")");
        // Tapping five times within three seconds asks for the debug code that unlocks the server chooser
        findViewById(R.id.hidden_check_server).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // clickTimes is a sliding window over the last five taps: shift left to drop the
                // oldest, then store now in the last slot. For example, taps at 0, 500, 1000, 1500
                // and 2000 ms leave slot 0 at 0, and 2000 is not above 0 + 3000, so the dialog
                // opens. Untouched slots hold 0, so fewer than five taps can trigger only while
                // uptime itself is under three seconds.
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                long interval = 3000;
                // When the oldest of the five taps is more than 3000 ms old, nothing happens.
                if (SystemClock.uptimeMillis() > clickTimes[0] + interval) {
                } else {
                    String msg = "您已在[" + interval + "]ms内连续点击【" + clickTimes.length + "】次了！！！";
                    Toast.makeText(SplashActivity.this, msg, Toast.LENGTH_SHORT).show();
                    MessageDialogs.showInputDialog(SplashActivity.this, "调试模式-选择服务器", "lfmnrwjejix",
                            SplashInputDialogListener.create(SplashActivity.this), SplashDismissListener.getInstance());
                }
            }
        });
        // Manual retry repeats the permission request and configuration load. The button is
        // revealed by onServerHostsFailed.
        findViewById(R.id.retry_load_server_host).setOnClickListener(SplashRetryClickListener.create(this));
        Shimmer shimmer = new Shimmer();
        // Starts the shimmer on the title text once per onCreate.
        shimmer.start((ShimmerTextView) findViewById(R.id.splash_title));
    }

    /**
     * Each tap makes a fresh RxPermissions and a new subscription, repeating the storage
     * permission request.
     */
    static void onRetryClick(SplashActivity activity, View view) {
        new com.tbruyelle.rxpermissions2.RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(SplashRetryPermissionConsumer.create(activity));
    }

    /** The storage permission's answer: granted loads the configuration. */
    static void onStoragePermissionResult(SplashActivity activity, Boolean granted) {
        // Denial only shows a toast, so no configuration load starts.
        if (granted) {
            activity.updateChecker.loadConfiguration();
        } else {
            Toast.makeText(activity, "缺少文件权限将导致系统异常！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The tick value is ignored, and unlike onLoadTimeoutError this reveals the retry button
     * without checking isFinishing.
     */
    static void onLoadTimeout(SplashActivity activity, Long tick) {
        activity.onServerHostsFailed();
    }

    /**
     * The error path touches views only while the activity is not finishing.
     */
    static void onLoadTimeoutError(SplashActivity activity, Throwable throwable) {
        throwable.printStackTrace();
        if (!activity.isFinishing()) {
            activity.onServerHostsFailed();
        }
    }

    /**
     * Only closes the dialog; no state changes.
     */
    static void dismissSplashDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Empty input does nothing and leaves the dialog open, and a mismatch shows a failure toast
     * and also leaves it open. Only an exact, case-sensitive match dismisses the dialog and opens
     * the server chooser.
     */
    static void checkDebugCode(SplashActivity activity, EditText text, DialogInterface dialog, int which) {
        if (!TextUtils.isEmpty(text.getText())) {
            if (text.getText().toString().equals("DEBUG_CODE_PLACEHOLDER")) {
                Toast.makeText(activity, "验证成功", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                activity.showServerChooser();
            } else {
                Toast.makeText(activity, "验证失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Preselects the row of the saved key, e.g. "test_server" gives row 2. The order release,
     * demo, test must match both R.array.server_choice and the indexes in onServerChoice.
     */
    void showServerChooser() {
        int id = 0;
        SharedPreferences usingServer = getSharedPreferences("usingServerPreference", MODE_PRIVATE);
        String server = usingServer.getString("usingServer", "release_server");
        switch (server) {
            case "release_server":
                id = 0;
                break;
            case "demo_server":
                id = 1;
                break;
            case "test_server":
                id = 2;
                break;
        }
        // Picked rows write to this one editor and change serverUrl at once; the key is persisted
        // only when the confirm button calls apply.
        final SharedPreferences.Editor edit = usingServer.edit();
        new AlertDialog.Builder(this)
                .setSingleChoiceItems(getResources().getStringArray(R.array.server_choice), id, SplashServerChoiceListener.create(this, edit))
                .setPositiveButton("确认", SplashServerConfirmListener.create(this, edit))
                .setNegativeButton("取消", SplashDismissDialogListener.getInstance())
                .show();
    }

    /**
     * Rows 0, 1 and 2 map to release, demo and test; any other index changes neither serverUrl nor
     * the editor.
     */
    static void onServerChoice(SplashActivity activity, SharedPreferences.Editor edit, DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            activity.serverUrl = "https://config-app.example/control-center/configuration/app/V1";
                            edit.putString("usingServer", "release_server");
                            break;
                        case 1:
                            activity.serverUrl = "https://config-app-demo.example/control-center/configuration/app/V1";
                            edit.putString("usingServer", "demo_server");
                            break;
                        case 2:
                            activity.serverUrl = "https://config-app-test.example/control-center/configuration/app/V1";
                            edit.putString("usingServer", "test_server");
                            break;
                        default:
                            break;
                    }
    }

    static void onServerChoiceConfirm(SplashActivity activity, SharedPreferences.Editor edit, DialogInterface dialog, int which) {
                    // Maps the chosen URL back to a session key by comparing full strings, so
                    // these literals must match those in onCreate and onServerChoice exactly; an
                    // unmatched URL leaves the session key as it was.
                    switch (activity.serverUrl) {
                        case "https://config-app.example/control-center/configuration/app/V1":
                            SessionManager.getInstance().setIdCard("release_server");
                            break;
                        case "https://config-app-demo.example/control-center/configuration/app/V1":
                            SessionManager.getInstance().setIdCard("demo_server");
                            break;
                        case "https://config-app-test.example/control-center/configuration/app/V1":
                            SessionManager.getInstance().setIdCard("test_server");
                            break;
                        default:
                            break;
                    }
                    // apply updates the preferences in memory immediately and writes them to disk
                    // in the background.
                    edit.apply();
                    dialog.dismiss();
                    // After saving, a fresh storage permission request is made, as on start-up and
                    // retry.
                    new com.tbruyelle.rxpermissions2.RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(SplashServerPermissionConsumer.create(activity));
    }

    @Override
    protected void onStart() {
        super.onStart();
        final RelativeLayout content = findViewById(R.id.splash_container);
        // Fades from 10% to full opacity over 1500 ms. Since this runs on every onStart, returning
        // to the screen replays it and, at the end, starts another timer and another permission
        // request.
        AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(1500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // Show the retry button if the configuration has not moved on after ten seconds
                    Observable.timer(10, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(SplashTimerConsumer.create(SplashActivity.this), SplashErrorConsumer.create(SplashActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The permission request waits for the fade to end, so the configuration load
                // starts at least 1.5 s after the screen appears.
                com.tbruyelle.rxpermissions2.RxPermissions rxPermission = new com.tbruyelle.rxpermissions2.RxPermissions(SplashActivity.this);
                rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(SplashPermissionConsumer.create(SplashActivity.this));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // setAnimation only attaches the animation, which begins when the container is next drawn.
        content.setAnimation(animation);
    }

    /**
     * Uptime timestamps of the most recent taps on the hidden view; the array length sets how many
     * taps are needed and is shown in the toast.
     */
    long[] clickTimes = new long[5];


    @Nullable
    @Override
    public String getLastModifyTime() {
        SharedPreferences errorMessage = getSharedPreferences("errorMessagePreference", MODE_PRIVATE);
        // Returns "1" when no modify time has been saved.
        return errorMessage.getString("lastModifyTime", "1");
    }

    /**
     * Reveals the retry button.
     */
    @Override
    public void onServerHostsFailed() {
        findViewById(R.id.retry_load_server_host).setVisibility(View.VISIBLE);
    }

    /**
     * The URL set in onCreate or by the server chooser, on the server that AppConstants.serverOverride names.
     */
    @Override
    public String getConfigUrl() {
        return AppConstants.serverOverride(serverUrl);
    }

    @Override
    public void onServerHostsLoaded() {
        // Both flags default to true when unset; noticeRepeat feeds setCacheEnabled and the
        // sysMsgRepeat value feeds setInitialized.
        SharedPreferences openNoticeRepeat = getSharedPreferences("noticeRepeat", MODE_PRIVATE);
        boolean noticeRepeat = openNoticeRepeat.getBoolean("noticeRepeatValue", true);
        SharedPreferences openSysMsg = getSharedPreferences("sysMsgRepeat", MODE_PRIVATE);
        boolean sysmsgRepeat = openSysMsg.getBoolean("SYSMSG_REPEAT_VALUE", true);
        SessionManager.getInstance().setCacheEnabled(noticeRepeat);
        SessionManager.getInstance().setInitialized(sysmsgRepeat);
        // The update check starts only from here, after the configuration has loaded.
        presenter.checkUpdate();
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void onUpdateAvailable(String downloadUrl, String updateDescription, boolean isForce) {
        Intent intent = new Intent(this, MainActivity.class);
        // MainActivity receives the download URL under the extra key "result", along with the
        // description and the force flag.
        intent.putExtra("result", downloadUrl);
        intent.putExtra("updateDescription", updateDescription);
        intent.putExtra("isForce", isForce);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Fullscreen is overridden before leaving so the status bar is back for the next screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        // Finishing removes the splash, so Back from MainActivity does not return here.
        finish();
    }

    @Override
    public void onDownloadFailed(String message) {

    }

    @Override
    public void updateProgress(int progress, long currentBytes) {

    }

    /**
     * Like onUpdateCheckFailed, this opens MainActivity without any update extras.
     */
    @Override
    public void onUpToDate() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        finish();
    }

    @Override
    public void onUpdateCheckFailed(String message) {
        // The failure is only logged; start-up still continues to MainActivity, so a failed check
        // never blocks it.
        NetworkLogger.log("update error:" + message);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        finish();
    }

    @Override
    public void onDownloaded(File file) {

    }

    @Override
    public void showUpdateCheckError(String errorMessage) {
        // Unlike the other outcomes, this only logs and shows a toast, so the splash stays open.
        NetworkLogger.log("check update exception:" + errorMessage);
        Toast.makeText(this, "检测更新异常，建议稍后确认更新", Toast.LENGTH_SHORT).show();
    }
}

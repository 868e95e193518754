/*
 * Runs a three-tab screen that shows one of three fragments at a time in a shared container and
 * hides the other two, and also serves as the view for update checks, APK downloads and warning
 * messages. onCreate binds the views and may open an update dialog from intent extras. It then
 * builds the fragment list with initFragments and, when a user name is stored, asks the warning
 * presenter for a message. After a download, onDownloaded checks the APK's package name and
 * signatures against the installed app before it starts the system installer. On Android 8 and
 * later it goes through the unknown-sources settings screen first when install permission is
 * missing. The fragments list and currentTab are state shared by showFragment and
 * onActivityResult.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.coine.android_cancer.network_wrapper.dialog.MessageDialogs;
import com.coine.android_cancer.network_wrapper.log.NetworkLogger;
import com.calvatix.socialsecurity.taian.R;
import com.calvatix.socialsecurity.xiajin.app.bean.WarningMessage;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.util.AppInitializer;
import com.calvatix.socialsecurity.xiajin.app.presenter.ErrorCodePresenter;
import com.calvatix.socialsecurity.xiajin.app.presenter.VersionUpdatePresenter;
import com.calvatix.socialsecurity.xiajin.app.presenter.WarningPresenter;
import com.calvatix.socialsecurity.xiajin.app.view.FileDownloadView;
import com.calvatix.socialsecurity.xiajin.app.view.WarningView;
import com.calvatix.socialsecurity.xiajin.app.view.ContextTitleView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.SetPasswordActivity;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.BaseFragment;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.main.MainFragment;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.main.MyFragment;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.main.SocialCardFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主页面
 */

public class MainActivity extends BaseActivity implements FileDownloadView, WarningView, ContextTitleView {

    // 主页布局
    @BindView(R.id.main_first_image)
    @Nullable
    ImageView firstImage;

    @BindView(R.id.main_first_text)
    @Nullable
    TextView firstText;

    @BindView(R.id.main_second_image)
    @Nullable
    ImageView secondImage;

    @BindView(R.id.main_second_text)
    TextView secondText;

    @BindView(R.id.main_third_image)
    @Nullable
    ImageView thirdImage;

    @BindView(R.id.main_third_text)
    @Nullable
    TextView thirdText;

    /**
     * Index i holds the fragment for tab i, and showFragment selects by position in this list, so
     * entries must stay in tab order.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();

    /**
     * Set by the first back press and cleared by a timer 2000 ms later; a second press while it is
     * true logs out and exits.
     */
    private boolean exitPending = false;

    private FragmentManager fragmentManager;

    /**
     * Index of the selected tab, 0 to 2; onActivityResult sends results it does not handle itself
     * to the fragment at this index.
     */
    private int currentTab = 0;

    /**
     * Taken from the most recent update dialog and null until onUpdateAvailable runs, which is why
     * updateProgress checks it.
     */
    TextView updatePercentText;

    /**
     * Last downloaded file, kept so onActivityResult can retry the install after the user grants
     * install permission in settings.
     */
    private File apkFile;

    /**
     * Loads error codes; it is used only in onRequestPermissionsResult, once storage write
     * permission is granted.
     */
    private ErrorCodePresenter updatePresenter = new ErrorCodePresenter(this);

    /**
     * Starts the APK download when the update button is tapped, and is released in onDestroy.
     */
    private VersionUpdatePresenter downloadPresenter = new VersionUpdatePresenter(this);

    /**
     * Fetches the warning message; onCreate calls it only when a user name is stored.
     */
    private WarningPresenter sessionPresenter = new WarningPresenter(this);

    /**
     * Replaced on each onUpdateAvailable call; the later/exit buttons, onDownloadFailed and
     * onDownloaded dismiss it when it is showing.
     */
    private AlertDialog updateDialog;

    /**
     * Like updatePercentText, it points into the most recently inflated update dialog.
     */
    ProgressBar updateProgressBar;

    /**
     * 首页
     */
    private MainFragment homeFragment = null;

    /**
     * 卡数据
     */
    private SocialCardFragment serviceFragment = null;

    /**
     * 我的
     */
    private MyFragment myFragment = null;

    /**
     * Highlights the first tab with the blue icon and #125FA0 text and turns the other two gray.
     * It creates the home fragment if the field is null, shows index 0 and records 0 in
     * currentTab.
     */
    @OnClick(2131757301)
    void firstClick() {
        firstImage.setImageDrawable(getResources()
                .getDrawable(com.calvatix.socialsecurity.xiajin.app.R.mipmap.home_blue));
        secondImage.setImageDrawable(getResources()
                .getDrawable(com.calvatix.socialsecurity.xiajin.app.R.mipmap.card_gray));
        thirdImage.setImageDrawable(getResources()
                .getDrawable(com.calvatix.socialsecurity.xiajin.app.R.mipmap.mine_gray));
        firstText.setTextColor(Color.parseColor("#125FA0"));
        secondText.setTextColor(Color.parseColor("#949A99"));
        thirdText.setTextColor(Color.parseColor("#949A99"));
        if (homeFragment == null) {
            homeFragment = new MainFragment();
        }
        showFragment(0, homeFragment);
        currentTab = 0;
    }

    /**
     * Same steps as firstClick for the card tab at index 1. The text colors are set after
     * showFragment, and the order makes no difference because the transaction commits later on the
     * main thread.
     */
    @OnClick(2131757304)
    void secondClick() {
        firstImage.setImageDrawable(getResources()
                .getDrawable(com.calvatix.socialsecurity.xiajin.app.R.mipmap.home_gray));
        secondImage.setImageDrawable(getResources()
                .getDrawable(com.calvatix.socialsecurity.xiajin.app.R.mipmap.card_blue));
        thirdImage.setImageDrawable(getResources()
                .getDrawable(com.calvatix.socialsecurity.xiajin.app.R.mipmap.mine_gray));
        if (serviceFragment == null) {
            serviceFragment = new SocialCardFragment();
        }
        showFragment(1, serviceFragment);
        currentTab = 1;
        firstText.setTextColor(Color.parseColor("#949A99"));
        secondText.setTextColor(Color.parseColor("#125FA0"));
        thirdText.setTextColor(Color.parseColor("#949A99"));
    }

    /**
     * Same steps as firstClick for the third tab at index 2.
     */
    @OnClick(2131757307)
    void thirdClick() {
        firstImage.setImageDrawable(getResources()
                .getDrawable(com.calvatix.socialsecurity.xiajin.app.R.mipmap.home_gray));
        secondImage.setImageDrawable(getResources()
                .getDrawable(com.calvatix.socialsecurity.xiajin.app.R.mipmap.card_gray));
        thirdImage.setImageDrawable(getResources()
                .getDrawable(com.calvatix.socialsecurity.xiajin.app.R.mipmap.mine_blue));
        if (myFragment == null) {
            myFragment = new MyFragment();
        }
        showFragment(2, myFragment);
        currentTab = 2;
        firstText.setTextColor(Color.parseColor("#949A99"));
        secondText.setTextColor(Color.parseColor("#949A99"));
        thirdText.setTextColor(Color.parseColor("#125FA0"));
    }

    @OnClick(2131757301)
    public void onMainFirstTabClicked() {
    }

    @OnClick(2131757304)
    public void onMainSecondTabClicked() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the FragmentManager brings back fragments tagged
        // "0frag", "1frag" and "2frag". They are removed here so that the new instances from
        // initFragments are not layered over the restored ones.
        if (savedInstanceState != null) {
            if (fragmentManager.findFragmentByTag("0frag") != null) {
                fragmentManager.beginTransaction().remove(fragmentManager.findFragmentByTag("0frag")).commit();
            }
            if (fragmentManager.findFragmentByTag("1frag") != null) {
                fragmentManager.beginTransaction().remove(fragmentManager.findFragmentByTag("1frag")).commit();
            }
            if (fragmentManager.findFragmentByTag("2frag") != null) {
                fragmentManager.beginTransaction().remove(fragmentManager.findFragmentByTag("2frag")).commit();
            }
        }
        // ButterKnife.bind must come after setContentView, since it looks up the annotated views
        // in the inflated layout.
        setContentView(com.calvatix.socialsecurity.xiajin.app.R.layout.activity_main);
        ButterKnife.bind(this);

        AppInitializer.init(this);

        //获取判断标识
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("result")) && !TextUtils.isEmpty(getIntent().getStringExtra("updateDescription"))) {
            // The dialog opens at launch only when both the "result" extra (used as the download
            // URL) and "updateDescription" are non-empty; isForce defaults to false.
            onUpdateAvailable(getIntent().getStringExtra("result"), getIntent().getStringExtra("updateDescription"), getIntent().getBooleanExtra("isForce", false));
        }
        initFragments();
        // An empty or missing user name skips the warning request.
        if (!TextUtils.isEmpty(SessionManager.getInstance().getUserName())) {
            sessionPresenter.loadWarningMessage();
        }
    }


    /**
     * 初始化三个tab的fragment并显示首页
     */
    private void initFragments() {
        // Clearing first keeps the list at exactly three entries in tab order even if this runs
        // again, because add(i, ...) on an empty list simply appends.
        fragments.clear();
        if (homeFragment == null) {
            homeFragment = new MainFragment();
        }
        if (serviceFragment == null) {
            serviceFragment = new SocialCardFragment();
        }
        if (myFragment == null) {
            myFragment = new MyFragment();
        }
        fragments.add(0, homeFragment);
        fragments.add(1, serviceFragment);
        fragments.add(2, myFragment);
        // Only the home fragment is added to the container here; each other fragment is added the
        // first time showFragment selects its index.
        showFragment(0, homeFragment);
    }

    @Override
    protected void onDestroy() {
        // Clearing the fragment fields and the list means that later tab clicks or initFragments
        // calls create fresh instances.
        super.onDestroy();
        homeFragment = null;
        myFragment = null;
        serviceFragment = null;
        fragments.clear();
        downloadPresenter.release();
    }

    /**
     * 切换fragment
     *
     * @param fragment 跳转的页面
     */
    private void showFragment(int index, BaseFragment fragment) {
        // Builds a single transaction. The fragment at index is shown if it is already added, or
        // added otherwise under the tag index + "frag" (for example "1frag" for tab 1), which is
        // the tag onCreate removes after recreation. Every other fragment that is already added is
        // hidden.
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            BaseFragment baseFragment = fragments.get(i);
            if (index == i) {
                if (baseFragment.isAdded()) {
                    // onResume and onPause are called by hand because show and hide only change
                    // visibility and leave the fragment's lifecycle state alone; a newly added
                    // fragment gets its lifecycle callbacks from the FragmentManager instead.
                    baseFragment.onResume();
                    transaction.show(baseFragment);
                } else {
                    transaction.add(com.calvatix.socialsecurity.xiajin.app.R.id.main3_fragment_container, baseFragment, index + "frag");
                }
            } else {
                if (baseFragment.isAdded()) {
                    baseFragment.onPause();
                    transaction.hide(baseFragment);
                }
            }
        }
        // commitAllowingStateLoss lets a tab switch go through even after onSaveInstanceState, but
        // that switch may then not be part of the saved state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * When getAgreed is false, back opens a dialog that offers to exit or to open
     * SetPasswordActivity instead of leaving. Otherwise the first press shows a toast and arms
     * exitPending, and a second press within 2000 ms logs out and exits.
     */
    @Override
    public void onBackPressed() {
        if (!SessionManager.getInstance().getAgreed()) {
            new AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage("您还未设置密码，是否立即设置？")
                    .setNegativeButton("退出", MainExitDialogListener.create(this))
                    .setPositiveButton("前往设置", MainSetPasswordDialogListener.create(this))
                    .show();
        } else {
            if (!exitPending) {
                exitPending = true;
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                // The TimerTask runs on the Timer's own background thread, not the UI thread.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            } else {
                //登出，从本地删除用户登录状态都权限
                SharedPreferences.Editor editor = getSharedPreferences("baseUserInfoPreference", MODE_PRIVATE).edit();
                // System.exit(0) ends the whole process, not only this activity, so nothing else
                // in the back stack stays alive.
                editor.putInt("userStatus", -1);
                editor.apply();
                finish();
                System.exit(0);
            }
        }
    }

    /**
     * Does the same logout (userStatus -1 in baseUserInfoPreference) and process exit as a
     * confirmed double back press.
     */
    static void onExitDialogClick(MainActivity activity, DialogInterface dialog, int which) {
        //登出，从本地删除用户登录状态都权限
        SharedPreferences.Editor editor = activity.getSharedPreferences("baseUserInfoPreference", MODE_PRIVATE).edit();
        editor.putInt("userStatus", -1);
        editor.apply();
        activity.finish();
        System.exit(0);
    }

    /**
     * Starts SetPasswordActivity without finishing this one, so returning from it lands back on
     * the tabs.
     */
    static void onSetPasswordClick(MainActivity activity, DialogInterface dialog, int which) {
        activity.startActivity(new Intent(activity, SetPasswordActivity.class));
    }

    static void onDialogDismissClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    static void onDialogNoopClick(DialogInterface dialog, int which) {
    }

    /**
     * Stores false under "<version>_isShow" (for example "7_isShow" for version "7"), which
     * showWarning reads before it shows that message again.
     */
    static void muteWarning(SharedPreferences.Editor editor, WarningMessage message, DialogInterface dialog, int which) {
        editor.putBoolean(message.getVersion() + "_isShow", false);
        editor.apply();
    }

    /**
     * Both branches inflate the same layout and wire the update button to swap the buttons for the
     * progress area and start the download. When force is false, the later button only dismisses
     * the dialog. When force is true, that button is relabeled and logs the user out and exits the
     * process, and the dialog cannot be cancelled. Any exception while building the dialog ends in
     * a toast.
     */
    @Override
    public void onUpdateAvailable(final String downloadUrl, final String description, final boolean force) {
        try {
            if (!force) {
                View contentView = LayoutInflater.from(this).inflate(com.calvatix.socialsecurity.xiajin.app.R.layout.app_update_dialog, null);
                final LinearLayout animContainer = contentView.findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.anim_container);
                TextView descriptionText = contentView.findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.update_description);
                TextView laterAction = contentView.findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.action_update_later);
                TextView updateAction = contentView.findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.action_update_immediately);
                final LinearLayout actionContainer = contentView.findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.update_action_container);
                final LinearLayout progressContainer = contentView.findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.update_progress_container);
                // Kept in fields so updateProgress can drive the bar and percent text of the
                // current dialog.
                updateProgressBar = contentView.findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.update_app_progress);
                updatePercentText = contentView.findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.update_percent);

                updateDialog = new AlertDialog.Builder(this).setView(contentView).create();
                descriptionText.setText(TextUtils.isEmpty(description) ? "有新版本可用，是否更新" : description);
                laterAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (updateDialog != null && updateDialog.isShowing()) {
                            updateDialog.dismiss();
                        }
                    }
                });
                updateAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // beginDelayedTransition has to run before the visibility changes so that
                        // the swap inside animContainer is animated.
                        android.support.transition.TransitionManager.beginDelayedTransition(animContainer);
                        actionContainer.setVisibility(View.GONE);
                        progressContainer.setVisibility(View.VISIBLE);
                        downloadPresenter.downloadUpdate(downloadUrl);
                    }
                });
                if (updateDialog != null && !isFinishing()) {
                    if (updateDialog.getWindow() != null) {
                        updateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    // Only touches outside are blocked here, so the back key can still cancel this
                    // optional dialog.
                    updateDialog.setCanceledOnTouchOutside(false);
                    updateDialog.show();
                }
            } else {
                View contentView = LayoutInflater.from(this).inflate(com.calvatix.socialsecurity.xiajin.app.R.layout.app_update_dialog, null);
                final LinearLayout animContainer = contentView.findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.anim_container);
                TextView descriptionText = contentView.findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.update_description);
                TextView laterAction = contentView.findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.action_update_later);
                TextView updateAction = contentView.findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.action_update_immediately);
                final LinearLayout actionContainer = contentView.findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.update_action_container);
                final LinearLayout progressContainer = contentView.findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.update_progress_container);
                updateProgressBar = contentView.findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.update_app_progress);
                updatePercentText = contentView.findViewById(com.calvatix.socialsecurity.xiajin.app.R.id.update_percent);

                updateDialog = new AlertDialog.Builder(this).setView(contentView).create();
                descriptionText.setText(TextUtils.isEmpty(description) ? "有新版本可用。请尽快升级版本，否则软件将无法正常使用" : description);
                laterAction.setText("退出");
                laterAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (updateDialog != null && updateDialog.isShowing()) {
                            updateDialog.dismiss();
                        }
                        //登出，从本地删除用户登录状态都权限
                        SharedPreferences.Editor editor = getSharedPreferences("baseUserInfoPreference", MODE_PRIVATE).edit();
                        editor.putInt("userStatus", -1);
                        editor.apply();
                        finish();
                        System.exit(0);
                    }
                });
                updateAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        android.support.transition.TransitionManager.beginDelayedTransition(animContainer);
                        actionContainer.setVisibility(View.GONE);
                        progressContainer.setVisibility(View.VISIBLE);
                        downloadPresenter.downloadUpdate(downloadUrl);
                    }
                });
                if (updateDialog != null && !isFinishing()) {
                    if (updateDialog.getWindow() != null) {
                        updateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    // setCancelable(false) blocks both the back key and outside touches, so only
                    // the two buttons can close the forced dialog.
                    updateDialog.setCancelable(false);
                    updateDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "获取更新异常", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onUpToDate() {
    }

    @Override
    public void onUpdateCheckFailed(String result) {
        NetworkLogger.log(result);
    }

    /**
     * The progress dialog is dismissed before the error message is shown.
     */
    @Override
    public void onDownloadFailed(String message) {
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        MessageDialogs.show(this, message);
    }

    /**
     * Posts to the UI thread, so it can be called from any thread. progress is used directly as a
     * percent: 42 sets the bar to 42 and shows "42%". total is not displayed.
     */
    @Override
    public void updateProgress(int progress, long total) {
        runOnUiThread(() -> {
            if (updateProgressBar != null) {
                updateProgressBar.setProgress(progress);
            }
            if (updatePercentText != null) {
                updatePercentText.setText(progress + "%");
            }
        });
    }

    @Override
    public void showUpdateCheckError(String exception) {
        Toast.makeText(this, "检测更新异常,建议稍后重试或反馈问题", Toast.LENGTH_SHORT).show();
        NetworkLogger.log("check update exception :" + exception);
    }

    /**
     * An install is tried only when file is non-null and isSignedAsThisApp accepts it; otherwise
     * an error message is shown. On API 26 and later the app must be allowed to request package
     * installs. If it is not, the unknown-sources settings page for this package opens with
     * request code 4658, and onActivityResult calls back here with apkFile when the result is
     * RESULT_OK.
     */
    @Override
    public void onDownloaded(@Nullable File file) {
        apkFile = file;
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if (file != null && isSignedAsThisApp(file)) {
            if (Build.VERSION.SDK_INT >= 26) {
                boolean i = getPackageManager().canRequestPackageInstalls();
                if (i) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);// 通过FileProvider创建一个content类型的Uri
                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
                    } else {
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    }
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } else {
                    Toast.makeText(this, "Android 8.0以上需手动开启权限才能安装应用", Toast.LENGTH_SHORT).show();

                    Intent intent2 = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    intent2.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent2, 4658);
                }

            } else {
                // Same Uri handling as the branch above, for devices below API 26 where no install
                // permission check is made.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);// 通过FileProvider创建一个content类型的Uri
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                } else {
                    // Below API 24 the installer can open the plain file Uri directly.
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                }
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        } else {
            MessageDialogs.show(this, "下载出错，请重试");
        }
    }


    /**
     * 校验安装包的包名与签名是否与当前应用一致
     */
    private boolean isSignedAsThisApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            // The signatures are compared as sets, so order is ignored but membership must match
            // exactly; an archive signed with only one of two installed certificates is rejected.
            return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A 4658 result with RESULT_OK and a saved apkFile retries the install. A 1564 result with
     * RESULT_OK stores the voiceOpen extra (default true) as voice_open_value in the "Realnen"
     * preferences. Any other result, including a 4658 or 1564 result that is not OK, is passed to
     * the current tab's fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4658 && resultCode == RESULT_OK && apkFile != null) {
            onDownloaded(apkFile);
        } else if (requestCode == 1564 && resultCode == RESULT_OK) {
            SharedPreferences.Editor editor = getSharedPreferences("Realnen", MODE_PRIVATE).edit();
            editor.putBoolean("voice_open_value", data.getBooleanExtra("voiceOpen", true));
            editor.apply();
        } else {
            if (fragments != null && fragments.size() > 0) {
                // currentTab stays within 0..2, and fragments holds three entries once initFragments
                // has run, so this index is in range.
                BaseFragment fragment = fragments.get(currentTab);
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Returns a fixed timestamp string, which onRequestPermissionsResult passes to loadErrorCodes.
     */
    @Nullable
    @Override
    public String getLastModifyTime() {
        return "1970-01-01 00:00:00";
    }

    @Override
    public void onServerHostsFailed() {
    }

    @Override
    public String getConfigUrl() {
        return null;
    }

    @Override
    public void onServerHostsLoaded() {
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    /**
     * The request code and result arrays are not inspected. Loading error codes depends only on
     * whether storage write permission is granted at this moment, so any permission result can
     * trigger it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            updatePresenter.loadErrorCodes(getLastModifyTime());
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * message.getVersion must parse as an int, or Integer.parseInt throws NumberFormatException. A
     * version newer than the stored message_version (default -1) is saved first. In both branches
     * the dialog appears only if "<version>_isShow" is not false, so a muted version stays hidden
     * even when it is sent again. Example: with 3 stored, an incoming "5" saves 5 and shows unless
     * "5_isShow" is false; another "5" skips the save and runs the same check.
     */
    @Override
    public void showWarning(WarningMessage message) {
        SharedPreferences warningSharedPreferences = getSharedPreferences("warning_message", MODE_PRIVATE);
        SharedPreferences.Editor editor = warningSharedPreferences.edit();
        if (warningSharedPreferences.getInt("message_version", -1) < Integer.parseInt(message.getVersion())) {
            editor.putInt("message_version", Integer.parseInt(message.getVersion()));
            editor.apply();
            if (warningSharedPreferences.getBoolean(message.getVersion() + "_isShow", true)) {
                new AlertDialog.Builder(this).setTitle(message.getTitle())
                        .setMessage(message.getContent())
                        .setPositiveButton("知道了", MainDialogDismissListener.getInstance())
                        .setNegativeButton("本次消息不再提示", MainWarningMuteListener.create(editor, message))
                        .show();
            }
        } else {
            if (warningSharedPreferences.getBoolean(message.getVersion() + "_isShow", true)) {
                new AlertDialog.Builder(this).setTitle(message.getTitle())
                        .setMessage(message.getContent())
                        .setPositiveButton("知道了", MainDialogDismissListener.getInstance())
                        .setNegativeButton("本次消息不再提示", MainWarningMuteListener.create(editor, message))
                        .show();
            }
        }
    }


}

/*
 * Base screen for activities. onCreate makes the status bar translucent on KitKat and above,
 * reports app start to the Umeng push agent, and registers a connectivity receiver and an exit-app
 * receiver; onDestroy unregisters both. The connectivity receiver can only show its red offline
 * hint after setupTitleBar has found the hint view. Subclasses therefore need to call
 * setupTitleBar with a layout that holds the common title-bar ids. The class also offers title-bar
 * helpers, a shimmer on the feedback view, keyboard hiding on touch and font sizes that ignore the
 * system font scale.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.coine.android_cancer.network_wrapper.log.NetworkLogger;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.calvatix.socialsecurity.module_common.broadcast.ExitAppReceiver;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.umeng.message.PushAgent;

public class BaseActivity extends AppCompatActivity {
    /**
     * Null until setupTitleBar runs; until then, connectivity changes are only logged.
     */
    private TextView netHintView;
    private BroadcastReceiver networkReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                NetworkLogger.log("网络状态已改变");
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(AppCompatActivity.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                // A null active network and one that is not available are both treated as offline.
                if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                    NetworkLogger.log("当前网络名称:" + activeNetworkInfo.getTypeName());
                    if (netHintView !=null) {
                        netHintView.setVisibility(View.GONE);
                        netHintView.setText(null);
                    }
                }else {
                    NetworkLogger.log("没有可用的网络");
                    if (netHintView !=null) {
                        // setTextSize with a single argument uses sp units, so the offline hint is
                        // red text at 18sp.
                        netHintView.setVisibility(View.VISIBLE);
                        netHintView.setText("没有可用的网络");
                        netHintView.setTextSize(18);
                        netHintView.setTextColor(Color.RED);
                    }
                }
            }
        }
    };

    /**
     * Each activity has its own instance, registered in onCreate and unregistered in onDestroy, so
     * every open screen receives the com.calvatix.exit_app broadcast.
     */
    private ExitAppReceiver exitAppReceiver = new ExitAppReceiver();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//沉浸式状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        PushAgent.getInstance(this).onAppStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Each registration here is matched by an unregister in onDestroy; without that, Android
        // reports the receiver as leaked.
        registerReceiver(networkReceiver, filter);
        registerExitAppReceiver();
    }

    private void registerExitAppReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calvatix.exit_app");
        registerReceiver(exitAppReceiver, filter);
    }

    private void unregisterExitAppReceiver() {
        unregisterReceiver(exitAppReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only layouts that contain action_feedback get the shimmer, and the cast requires that
        // view to be a ShimmerTextView.
        if (null != findViewById(R.id.action_feedback)) {
            Shimmer shimmer = new Shimmer();
            // A new Shimmer starts on every resume and waits 20000 ms, that is 20 seconds, before
            // it begins.
            shimmer.setStartDelay(20000L);
            shimmer.start((ShimmerTextView) findViewById(R.id.action_feedback));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
        unregisterExitAppReceiver();
    }


    /**
     * 设置 TitleBar
     *
     * @param title 标题
     * @param isShowHome 显示后退
     * @param showMenu 显示菜单
     */
    protected void setupTitleBar(String title, Boolean isShowHome, Boolean showMenu) {
        // Requires the layout to contain common_action_title, common_action_home,
        // common_action_menu and common_net_hint; findViewById returns null for any that are
        // missing.
        AppCompatTextView titleView = (AppCompatTextView) findViewById(R.id.common_action_title);
        titleView.setText(title);

        // isShowHome and showMenu are Boolean objects that are unboxed here, so passing null
        // throws NullPointerException.
        findViewById(R.id.common_action_home).setVisibility(isShowHome ? View.VISIBLE : View.GONE);
        findViewById(R.id.common_action_menu).setVisibility(showMenu ? View.VISIBLE : View.GONE);

        // Storing the hint view here is what lets networkReceiver show or hide the offline
        // message.
        netHintView = (TextView) findViewById(R.id.common_net_hint);
    }

    protected void setHomeIcon(@DrawableRes int resId) {
        ((ImageView) findViewById(R.id.common_action_home)).setImageResource(resId);
    }

    protected void setTitleText(String string) {
        ((AppCompatTextView) findViewById(R.id.common_action_title)).setText(string);
    }

    /**
     * This method and the close-all listener and icon setters below all need
     * common_action_close_all in the current layout.
     */
    protected void setCloseAllVisible(boolean isVisible) {
        findViewById(R.id.common_action_close_all).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    protected void setCloseAllClickListener(View.OnClickListener listener) {
        findViewById(R.id.common_action_close_all).setOnClickListener(listener);
    }

    protected void  setCloseAllIcon(@DrawableRes int resId) {
        ((ImageView) findViewById(R.id.common_action_close_all)).setImageResource(resId);
    }

    protected void setHomeClickListener(View.OnClickListener listener) {
        findViewById(R.id.common_action_home).setOnClickListener(listener);
    }

    // 点击空白处时隐藏软键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any failure while hiding the keyboard is printed, and the event then goes to the default
        // handling.
        try {
            if (getCurrentFocus() != null) {
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (manager != null) {
                    // While a view has focus, the touch is consumed and returns whether the
                    // keyboard was hidden, so super.onTouchEvent is not called.
                    return manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onTouchEvent(event);
    }

    // 使用默认配置，使字体大小不随系统设置变化
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // A fresh default Configuration has a font scale of 1.0, so sp text keeps its default size
        // whatever the system setting. This reset runs on every getResources call.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }
}

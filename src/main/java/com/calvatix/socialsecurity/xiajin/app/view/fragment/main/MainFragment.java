/*
 * Drives the app's home screen. It wires the header buttons and the banner, reads the stored login
 * token, and fetches user info, banners, system messages and per-route notifications. It also
 * gates the query, identity and payment entries. Shared state lives in the SessionManager
 * singleton and in several SharedPreferences files, whose stored timestamps and repeat flags
 * decide whether message and notification dialogs pop up. onViewCreated loads banners, and
 * notifications for an already logged-in session; each onResume then reloads user info and system
 * messages and downloads route info once per instance. Request results are handled in
 * package-private methods named on… and handle…, while the UserInfoView methods serve the
 * user-info presenter.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.Holder;
import com.coine.android_cancer.network_wrapper.util.NetworkUtils;
import com.calvatix.dolphin.module_route.RouteCache;
import com.calvatix.dolphin.module_route.RouteManagerImpl;
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation;
import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.socialsecurity.module_common.CommonUtilsKt;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.module_common.network.http.UserAgent;
import com.calvatix.socialsecurity.module_common.util.log.AppLogger;
import com.calvatix.socialsecurity.module_common.widget.DialogHelper;
import com.calvatix.socialsecurity.xiajin.app.AppConstants;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.DialogPagerAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.BannerImage;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.bean.SystemMessage;
import com.calvatix.socialsecurity.xiajin.app.bean.SystemNotification;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiClient;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseObserver;
import com.calvatix.socialsecurity.xiajin.app.network.ResponseUnwrapper;
import com.calvatix.socialsecurity.xiajin.app.presenter.DeviceBindPresenter;
import com.calvatix.socialsecurity.xiajin.app.util.InputUtils;
import com.calvatix.socialsecurity.xiajin.app.view.UserInfoView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.CustomerServiceActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.ContactUsActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.LawsActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.NoticeHistoryActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayPremiumsActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.AppendUserInfoActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.LoginActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.SimpleWebActivity;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.BaseFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Home fragment that is also a UserInfoView, so its DeviceBindPresenter is built with this
 * fragment as its view, and showUserInfo, showError and getViewContext are the view methods that
 * presenter can call.
 */
@SuppressWarnings({"NullableProblems", "unused", "ConstantConditions"})
public
class MainFragment extends BaseFragment implements UserInfoView {

    // Built at field initialisation with this fragment as its view; loadUserInfo uses it to
    // request user info only when a token exists and the network is up.
    private DeviceBindPresenter presenter = new DeviceBindPresenter(this);

    // Swapped between the new-message and personal-message drawables by onSystemMessages; a tap
    // opens a fixed web page in SimpleWebActivity.
    ImageView messageIcon;
    // Filled and set turning by onBannerImages; onStop stops the turning.
    ConvenientBanner bannerView;
    // Starts true and is set false by the messages, banners and notifications handlers and by
    // showError, and never goes back to true; loadUserInfo passes it to presenter.requestUserInfo,
    // so only a request made before any of those runs carries true.
    boolean firstLoad = true;
    private View rootView;
    private TextView locationText;
    // Set right after the route download is started, not when it finishes, so each fragment
    // instance downloads route info at most once, and a failed download is not retried on later
    // resumes.
    private boolean routesLoaded = false;
    private View menuView;

    // Inflates without attaching to the container, because the fragment's view is added by the
    // fragment manager; all lookups and wiring happen in onViewCreated.
    @Nullable
    @Override
    public
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        return view;
    }

    @Override
    public
    void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the @OnClick menu methods below to their views; it must run before any of those
        // buttons can react to taps.
        ButterKnife.bind(this, view);
        rootView = view;

        ((AppCompatTextView) view.findViewById(R.id.action_title)).setText(getString(
            R.string.app_name));

        // Both header menu listeners are built around this fragment and set here by hand, not
        // through @OnClick like the main menu buttons.
        view.findViewById(R.id.action_menu_notice_history).setOnClickListener(MainFragmentNoticeHistoryListener.create(this));

        view.findViewById(R.id.action_menu_contact).setOnClickListener(MainFragmentContactUsListener.create(this));

        locationText = view.findViewById(R.id.action_select_location);

        messageIcon = view.findViewById(R.id.main_menu_message);

        // The fixed page is passed to SimpleWebActivity as the detailUrl extra; no login is needed
        // to open it.
        messageIcon.setOnClickListener(v -> startActivity(new Intent(getContext(), SimpleWebActivity.class)
                .putExtra("detailUrl", "https://static.app.example/files/html/01/index.html")));

        bannerView = view.findViewById(R.id.convenientBanner);

        menuView = view.findViewById(R.id.main_menu_view);

        // Runs before onResume, so the logged-in flag it checks is whatever SessionManager already
        // holds; a session restored from a token only gets notifications once refreshMainData runs
        // again.
        refreshMainData();
    }

    // Opens the notice history only when InputUtils.requireLogin returns true for the current
    // context; otherwise nothing is started here.
    void onNoticeHistoryClick(View v) {
            if (InputUtils.requireLogin(getContext())) {
                startActivity(new Intent(getContext(), NoticeHistoryActivity.class));
            }
    }

    // Opens contact details with no login check.
    void onContactUsClick(View v) {
        startActivity(new Intent(getContext(), ContactUsActivity.class));
    }

    // Each resume reloads user info and system messages; the route download is guarded by
    // routesLoaded and runs once per instance.
    @Override
    public
    void onResume() {
        super.onResume();
        ArrayMap<String, String> map = CommonUtilsKt.getServerHosts();
        // Writes a fixed fallback host into the host map when the entry is missing or empty,
        // before the check below and the download, which read this map.
        if (TextUtils.isEmpty(map.get("society-app-server"))) {
            map.put("society-app-server", "https://api.app.example");
        }
        // After the fallback above the value is non-empty, so in practice only routesLoaded
        // decides whether the download starts.
        if (!routesLoaded && map.get("society-app-server") != null) {
            RouteManagerImpl routeManager = new RouteManagerImpl();
            // Route info is downloaded from the app server host, with a callback object built
            // around this fragment.
            routeManager.downloadRouteInfo(getContext(),
                map.get("society-app-server"), MainFragmentRouteDownloadCallback.create(this));
            routesLoaded = true;
        }
        // loadUserInfo calls refreshMainData when no token is stored, so on such resumes banners
        // are requested again as well.
        loadUserInfo();
        loadSystemMessages();
    }

    // Saves a fixed default location as the favorite for the session user id, or for
    // AppConstants.anonymousUserId when there is none, unless one is stored. Nothing is saved while the fragment is
    // detached. Unlike showUserInfo, this does not update the RouteCache holder.
    final void loadDefaultLocation() {
        Long userId = AppConstants.anonymousUserId;
        if (SessionManager.getInstance().getUserInfo() != null &&
            SessionManager.getInstance().getUserInfo().getUserId() != null) {
            userId = SessionManager.getInstance().getUserInfo().getUserId();
        }
        AppLogger.d("[+] loadDefaultLocation > userId :" + userId);
        RouteEntity routeEntity = new RouteEntity();
        routeEntity.setProvince("贵州省");
        routeEntity.setCity("黔东南州");
        routeEntity.setCounty("凯里市");
        if (getContext() != null) {
            // The inner call, with null, serves as a lookup. Only when it returns null does the
            // outer call get the default entity; otherwise the outer call gets null too, and its
            // return value becomes the session favorite either way.
            SessionManager.getInstance()
                    .setFavoriteLocation(new RouteManagerImpl().saveFavoriteLocation(getContext(), userId,
                            new RouteManagerImpl().saveFavoriteLocation(getContext(), userId, null) == null ? routeEntity : null));
        }
    }

    // Restores the session from the stored token. No token marks the session logged out and
    // refreshes the main data; a token leads to a user info request when online, or to a retry
    // dialog when offline. Nothing happens while the fragment is detached.
    private
    void loadUserInfo() {
        if (getActivity() != null) {
            SharedPreferences preferences = getActivity().getSharedPreferences(
                    "token_preference", Context.MODE_PRIVATE);
            String token = preferences.getString("token", null);
            // The token is stored as the session user name, and that user name is what later
            // requests and routed screens send as Authorization; a missing token sets it to null
            // as well.
            SessionManager.getInstance().setUserName(token);

            // Read under the key userIdNumber but kept as the phone number; only a non-empty value
            // is copied into the session, so an empty one leaves the earlier session value in
            // place.
            String phoneNumber = getActivity().getSharedPreferences("baseUserInfoPreference", Context.MODE_PRIVATE).getString("userIdNumber", null);
            // Only a missing token counts as logged out; an empty stored string takes the
            // logged-in path.
            if (token == null) {
                SessionManager.getInstance().setLoggedIn(false);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    refreshMainData();
                }
            } else {
                if (!TextUtils.isEmpty(phoneNumber)) {
                    SessionManager.getInstance().setPhoneNumber(phoneNumber);
                }
                // With no network the request is not attempted at all; the dialog below is the
                // only outcome.
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    // 获取userInfo
                    presenter.requestUserInfo(firstLoad);
                } else {
                    if (!getActivity().isFinishing()) {
                        DialogHelper.DialogUtils.createDialog(getContext(), "您的网络状况不佳。请检查网络后,点击确认按钮获取您的信息", "确认",
                                new DialogHelper.DialogListener() {
                                    @Override
                                    public void onPositive(DialogInterface dialog, View view) {
                                        dialog.dismiss();
                                        // Confirm re-runs the whole method, re-reading both
                                        // preference files, so while still offline it shows the
                                        // same dialog again; cancel leaves the session without a
                                        // user info request.
                                        loadUserInfo();
                                    }

                                    @Override
                                    public void onNegative(DialogInterface dialog, View view) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                }
            }
        }
    }

    // Requests system messages, tagged with the prefixed app version name, and hands the response
    // to a handler built around this fragment; nothing is sent while detached.
    private
    void loadSystemMessages() {
        if (getActivity() != null) {
            String appVersion = "";
            ArrayMap<String, String> map = new ArrayMap<>();
            // Unlike loadBanners, a failed package lookup here still sends the request, with
            // an empty map and no appVersion key.
            try {
                // The version string is a fixed prefix plus versionName; with a versionName of 2.1
                // the map's appVersion entry is the prefix followed by 2.1.
                appVersion = "Qiandongnan-Android-" + getActivity()
                    .getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
                map.put("appVersion", appVersion);
            }
            catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            ApiClient.execute(
                ApiClient.getInstance().getMainService().getSystemMessages(map),
                new ResponseObserver<>(getContext(), false,
                        MainFragmentMessagesHandler.create(this)));
        }
    }

    // Handles the system message response. On result code 0 it compares the newest message's
    // createTime with the last stored time to set the message icon and the new-message flag, then
    // shows a popover dialog for messages marked for it. Any other code shows the server's error
    // text.
    void onSystemMessages(ResponseEntity response) {
                            // Cleared before anything else, so even a failed or empty response
                            // ends the first-load state.
                            firstLoad = false;
                            if (response.getResultCode().intValue() == 0) {
                                // Data is treated as a raw List of SystemMessage; checking
                                // emptiness first keeps Collections.max from throwing on an empty
                                // list, and an empty list skips both the icon update and the
                                // popover.
                                if (response.getData() != null && !((List) response.getData()).isEmpty()
                                        && getActivity() != null && !getActivity().isFinishing()) {
                                    // Collections.max uses SystemMessage's natural ordering, so
                                    // which message counts as newest depends on its compareTo, not
                                    // on its position in the list.
                                    SystemMessage latestMessage =
                                            (SystemMessage) Collections.max((Collection) response.getData());
                                    SharedPreferences sharedPreferences = getActivity()
                                            .getSharedPreferences("systemMessageLastModifyTime", Context.MODE_PRIVATE);
                                    // The default is the epoch-start string, so on the first run
                                    // any parsable createTime counts as new.
                                    String lastModifyTime = sharedPreferences
                                            .getString("systemMessageLastModifyTimeValue", "1970-01-01 00:00:00");
                                    if (latestMessage != null) {
                                        SimpleDateFormat format =
                                                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
                                        try {
                                            // Strictly before: a createTime equal to the stored
                                            // one, such as the same newest message fetched again
                                            // on the next resume, takes the else branch and shows
                                            // the ordinary icon.
                                            if (format.parse(lastModifyTime)
                                                    .before(format.parse(latestMessage.getCreateTime()))) {
                                                // Storing the newer time first means the next
                                                // response with the same newest message is no longer
                                                // treated as new.
                                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                                editor.putString("systemMessageLastModifyTimeValue",
                                                        latestMessage.getCreateTime());
                                                editor.apply();
                                                messageIcon.setImageResource(R.drawable.ic_new_message);
                                                SessionManager.getInstance().setHasNewMessage(true);
                                                // A new message turns the popover repeat flag back
                                                // on, undoing an earlier no-repeat choice made in
                                                // onMessageDialogClose.
                                                SharedPreferences.Editor repeatEditor = getActivity()
                                                        .getSharedPreferences("sysMsgRepeat", Context.MODE_PRIVATE)
                                                        .edit();
                                                repeatEditor.putBoolean("SYSMSG_REPEAT_VALUE", true);
                                                repeatEditor.apply();
                                            } else {
                                                messageIcon.setImageResource(R.drawable.ic_personal_message);
                                                SessionManager.getInstance().setHasNewMessage(false);
                                            }
                                        } catch (ParseException e) {
                                            // An unparsable time leaves the icon and flags
                                            // unchanged, but the popover step below still runs.
                                            e.printStackTrace();
                                        }
                                    }
                                    // 只弹出标记为弹窗的消息
                                    List<SystemMessage> popoverList = new ArrayList<>();
                                    // The whole list is scanned, not just the newest message; only
                                    // messages whose popover field is exactly the string 1 are
                                    // collected, and a null field is skipped.
                                    for (SystemMessage systemMessage : (List<SystemMessage>) response.getData()) {
                                        if (systemMessage.getPopover() != null
                                                && systemMessage.getPopover().equals("1")) {
                                            popoverList.add(systemMessage);
                                        }
                                    }
                                    // With three messages of which one is marked, a one-page
                                    // dialog opens, provided the session allows showing system
                                    // messages or repeat is on.
                                    if (!popoverList.isEmpty()
                                            && (SessionManager.getInstance().shouldShowSystemMessage()
                                            || SessionManager.getInstance().isSystemMessageRepeat())) {
                                        showSystemMessageDialog(popoverList);
                                    }
                                }
                            } else if (getActivity() != null && !getActivity().isFinishing()) {
                                // A non-zero result code shows the resolved error message in a
                                // single-button dialog if the activity is still usable.
                                DialogHelper.DialogUtils.createDialog(getActivity(),
                                        ApiException.resolveErrorMessage(response), "知道了",
                                        new DialogHelper.DialogListener() {
                                            @Override
                                            public void onPositive(DialogInterface dialog, View view) {
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onNegative(DialogInterface dialog, View view) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            }
    }

    // Builds a paged dialog with one inflated page per message, showing its createTime and
    // content, plus page dots and a close button that reads the no-repeat checkbox. The session is
    // marked with setInitialized(false) before anything is built.
    private
    void showSystemMessageDialog(List<SystemMessage> systemMessageList) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            SessionManager.getInstance().setInitialized(false);
            List<View> viewList = new ArrayList<>();
            for (SystemMessage systemMessage : systemMessageList) {
                View itemView = LayoutInflater.from(getContext()).inflate(
                        R.layout.dialog_view_pager_item,
                        null, false);
                ((TextView) itemView.findViewById(R.id.dialog_time))
                    .setText(systemMessage.getCreateTime());
                ((TextView) itemView.findViewById(R.id.dialog_content))
                    .setText(systemMessage.getContent());
                viewList.add(itemView);
            }

            final View dialogView = LayoutInflater.from(getContext()).inflate(
                    R.layout.card_view_pager_dialog, null, false);

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext()); // 创建对话框对象

            builder.setView(dialogView); // 把自定义对话框加载到弹窗对象中

            AlertDialog dialog = builder.create(); // 创建对话框

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }

            ViewPager viewPager = (ViewPager) dialogView.findViewById(R.id.dialog_view_pager);
            // Keeps up to two pages on each side of the current one held by the pager; all page
            // views are inflated up front anyway.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setAdapter(new DialogPagerAdapter(viewList));

            TabLayout tabLayout = (TabLayout) dialogView.findViewById(R.id.tab_layout);
            // Passing true lets the dots follow later adapter changes; each page gets one tab
            // indicator.
            tabLayout.setupWithViewPager(viewPager, true);

            // The listener gets both the dialog view and the dialog, so the close handler can read
            // the checkbox and then dismiss.
            dialogView.findViewById(R.id.dialog_action_close).setOnClickListener(MainFragmentMessageDialogCloseListener.create(this, dialogView, dialog));

            // 点击dialog外部默认会取消dialog
            dialog.setCanceledOnTouchOutside(false); // 点击dialog外部无响应

            dialog.show();
            // dialog.show()才有
            Window dialogWindow = dialog.getWindow();// 获取需要设置背景内容的布局,需要在show布局之后才有效
            WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            // Centred at full screen width with the height wrapping the pager card, and then the
            // dialog_anim style is applied to the window.
            attributes.gravity = Gravity.CENTER;
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialogWindow.setAttributes(attributes);

            dialogWindow.setWindowAnimations(R.style.dialog_anim);
        }
    }

    // Checking no-repeat stores false in the sysMsgRepeat flag; leaving it unchecked keeps the
    // current value, which may still be true from onSystemMessages. The dialog is dismissed either
    // way.
    void onMessageDialogClose(View dialogView, AlertDialog dialog, View v) {
                if (((CheckBox) dialogView.findViewById(R.id.no_repeat)).isChecked()) {
                    SharedPreferences.Editor editor = getActivity()
                            .getSharedPreferences("sysMsgRepeat", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("SYSMSG_REPEAT_VALUE", false);
                    editor.apply();
                }
                dialog.dismiss();
    }

    // Notifications need a logged-in session, while banners load for everyone; both are skipped
    // while the activity is missing or finishing.
    private
    void refreshMainData() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (SessionManager.getInstance().getLoggedIn()) {
                loadRouteNotifications();
            }

            loadBanners();
        }
    }

    // Fetches banner images for the prefixed app version and unwraps the response to its data
    // before the handler sees it. While detached the request is still sent, with nothing after the
    // prefix; a failed package lookup instead skips the request, since both steps sit in one try
    // block.
    private
    void loadBanners() {
        String appVersion = "";
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                // Only versionName is read, so the GET_ACTIVITIES flag does not change the value
                // used here.
                PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    appVersion = packageInfo.versionName;
                }
            }
            ApiClient.execute(ApiClient.getInstance().getMainService()
                    .getBannerImages("Qiandongnan-Android-" + appVersion)
                    .map(new ResponseUnwrapper<>()),
                    new ResponseObserver<>(getContext(), false,
                            MainFragmentBannerHandler.create(this)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    // Replaces the banner pages with the given list, using MainBannerItemFactory for page holders,
    // two indicator drawables for normal and focused, centred indicators and the default
    // transformer, then starts auto turning.
    void onBannerImages(List list) {
                                firstLoad = false;
                                // Pages turn every 2500 ms, and each scroll animation, set on the
                                // line after this chain, lasts 1200 ms.
                                bannerView.setPages(MainBannerItemFactory.create(this), list)
                                        .setPageIndicator(new int[]{R.drawable.ic_page_indicator,
                                                R.drawable.ic_page_indicator_focused})
                                        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                                        .setPageTransformer(new com.ToxicBakery.viewpager.transforms.DefaultTransformer())
                                        .startTurning(2500L);
                                bannerView.setScrollDuration(1200);
    }

    // Each call returns a new BannerHolder, so each banner page keeps its own ImageView; the
    // declared return type is Object.
    Object onCreateHolder() {
        return new BannerHolder();
    }

    @Override
    public
    void onStop() {
        super.onStop();
        // Stops auto turning while the screen is not visible; onResume does not restart it, and
        // turning starts again only when onBannerImages runs.
        bannerView.stopTurning();
    }

    // Sends one notification request per stored route id of the session user, each to that route's
    // own base URL with the session user name, and each response is handled on its own. Nothing is
    // sent without user info or with an empty route list.
    private
    void loadRouteNotifications() {
        if (getActivity() != null && SessionManager.getInstance().getUserInfo() != null &&
            SessionManager.getInstance().getUserInfo().getRouteId() != null &&
            !SessionManager.getInstance().getUserInfo().getRouteId().isEmpty()) {
            RouteManagerImpl routeManager = new RouteManagerImpl();
            for (Long id : SessionManager.getInstance().getUserInfo().getRouteId()) {
                RouteEntity routeInfo = routeManager
                    .loadRouteInfoByRouteId(getContext(), id);
                // Route ids with no local route info are skipped; with ids a and b where only a is
                // stored, one request goes out.
                if (routeInfo == null) {
                    continue;
                }
                ArrayMap<String, Object> map = new ArrayMap<>();
                // The location goes into the query only when all three parts are set, so one empty
                // part drops all three, while insuranceType is put into the map in every case,
                // even when null.
                if (!TextUtils.isEmpty(routeInfo.getProvince()) &&
                    !TextUtils.isEmpty(routeInfo.getCity()) &&
                    !TextUtils.isEmpty(routeInfo.getCounty())) {
                    map.put("province", routeInfo.getProvince());
                    map.put("city", routeInfo.getCity());
                    map.put("county", routeInfo.getCounty());
                }
                map.put("insuranceType", routeInfo.getInsuranceType());
                ApiClient.execute(
                    ApiClient.getInstance().createService(
                        routeInfo.getRouteUrl()).
                        getSystemNotifications(SessionManager.getInstance().getUserName(), map).
                        map(new ResponseUnwrapper<>()),
                        new ResponseObserver<>(getContext(), false,
                                MainFragmentNotificationsHandler.create(this)));
            }
        }
    }

    // Handles one route's notifications. If the newest release time is after the stored one, it
    // turns the repeat flag on, stores that time and shows all notifications; otherwise it shows
    // them only when the session allows it.
    void onSystemNotifications(List list) {
                                    firstLoad = false;
                                    if (list != null && !list.isEmpty()) {
                                        SystemNotification latestNotification;
                                        // A single element is taken directly; for more,
                                        // Collections.max uses SystemNotification's natural
                                        // ordering, so the newest is the largest by its compareTo.
                                        if (list.size() > 1) {
                                            latestNotification = (SystemNotification) Collections.max(list);
                                        } else {
                                            latestNotification = (SystemNotification) list.get(0);
                                        }
                                        if (getActivity() != null && !getActivity().isFinishing()) {
                                            SharedPreferences sharedPreferences = getActivity()
                                                    .getSharedPreferences("systemNotificationLastModifyTime",
                                                            Context.MODE_PRIVATE);
                                            // Stored apart from the system message time; the
                                            // epoch-start default makes any parsable release time
                                            // new on the first run.
                                            String lastModifyTime = sharedPreferences.getString(
                                                    "systemNotificationLastModifyTimeValue", "1970-01-01 00:00:00");
                                            if (latestNotification != null) {
                                                SimpleDateFormat format = new SimpleDateFormat(
                                                        "yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
                                                try {
                                                    Date lastModifyDate = format.parse(lastModifyTime);
                                                    // Strictly after: a release time equal to the stored
                                                    // one is not new, so the dialog then depends on
                                                    // shouldShowNotification alone.
                                                    if (format.parse(latestNotification.getReleaseTime())
                                                            .after(lastModifyDate)) {
                                                        // The repeat flag is set and the time stored before
                                                        // the dialog opens, so a no-repeat choice on close
                                                        // can set the flag back to false afterwards.
                                                        SharedPreferences.Editor repeatEditor = getActivity()
                                                                .getSharedPreferences("noticeRepeat",
                                                                        Context.MODE_PRIVATE).edit();
                                                        repeatEditor.putBoolean("noticeRepeatValue", true);
                                                        repeatEditor.apply();
                                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                                        editor.putString("systemNotificationLastModifyTimeValue",
                                                                latestNotification.getReleaseTime());
                                                        editor.apply();
                                                        showNotificationDialog(list);
                                                    } else if (SessionManager.getInstance().shouldShowNotification()) {
                                                        showNotificationDialog(list);
                                                    }
                                                } catch (ParseException e) {
                                                    // An unparsable time shows no dialog at all for this
                                                    // response.
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
    }

    // The same paged dialog as for system messages, built from release times and content; session
    // caching is turned off with setCacheEnabled(false) before building.
    final
    void showNotificationDialog(List<SystemNotification> notificationList) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // dialog是依赖于activity的
            SessionManager.getInstance().setCacheEnabled(false);
            List<View> viewList = new ArrayList<>();
            for (SystemNotification systemNotification : notificationList) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_view_pager_item,
                        null, false);
                ((TextView) itemView.findViewById(R.id.dialog_time))
                    .setText(systemNotification.getReleaseTime());
                ((TextView) itemView.findViewById(R.id.dialog_content))
                    .setText(systemNotification.getContent());
                viewList.add(itemView);
            }

            final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.card_view_pager_dialog, null, false);

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext()); // 创建对话框对象

            builder.setView(dialogView); // 把自定义对话框加载到弹窗对象中

            AlertDialog dialog = builder.create(); // 创建对话框

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }

            ViewPager viewPager = (ViewPager) dialogView.findViewById(R.id.dialog_view_pager);
            viewPager.setOffscreenPageLimit(2);
            viewPager.setAdapter(new DialogPagerAdapter(viewList));

            TabLayout tabLayout = (TabLayout) dialogView.findViewById(R.id.tab_layout);
            tabLayout.setupWithViewPager(viewPager, true);

            dialogView.findViewById(R.id.dialog_action_close).setOnClickListener(MainFragmentNotificationDialogCloseListener.create(this, dialogView, dialog));

            // 点击dialog外部默认会取消dialog
            dialog.setCanceledOnTouchOutside(false); // 点击dialog外部无响应
            // The activity is checked again right before show, because building the dialog happens
            // in between.
            if (getActivity() != null && !getActivity().isFinishing()) {
                dialog.show();
                // dialog.show()才有
                Window dialogWindow = dialog.getWindow();// 获取需要设置背景内容的布局,需要在show布局之后才有效
                WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
                attributes.gravity = Gravity.CENTER;
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;

                dialogWindow.setAttributes(attributes);

                dialogWindow.setWindowAnimations(R.style.dialog_anim);
            }
        }
    }

    // Checking no-repeat stores false under noticeRepeat; leaving it unchecked keeps the current
    // value. The dialog is dismissed either way.
    void onNotificationDialogClose(View dialogView, AlertDialog dialog, View v) {
                if (((CheckBox) dialogView.findViewById(R.id.no_repeat)).isChecked()) {
                    SharedPreferences.Editor editor = getActivity()
                            .getSharedPreferences("noticeRepeat", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("noticeRepeatValue", false);
                    editor.apply();
                }
                dialog.dismiss();
    }

    // Business query entry. Each failed gate shows its dialog and stops, in this order: login,
    // then user name and id number, then a complete favorite location. Only with all three does it
    // look up routes with code 2 and check real-name status on the first one.
    @OnClick(R.id.main_fun_query)
    void menuQuery() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (!SessionManager.getInstance().getLoggedIn()) {
                DialogHelper.DialogUtils.createDialog(getContext(), "请先登录哦", "去登录", "稍后登录",
                        new DialogHelper.DialogListener() {
                            @Override
                            public void onPositive(DialogInterface dialog, View view) {
                                dialog.dismiss();
                                startActivity(new Intent(getContext(),
                                        LoginActivity.class));
                            }

                            @Override
                            public void onNegative(DialogInterface dialog, View view) {
                                dialog.dismiss();
                            }
                        }).show();
                return;
            }
            // Name and id number must both be non-empty; a logged-in user with a name but no id
            // number sees the complete-info dialog, and the location is not checked.
            if (TextUtils.isEmpty(SessionManager.getInstance().getUserInfo().getUserName()) ||
                    TextUtils.isEmpty(SessionManager.getInstance().getUserInfo().getIdNumber())) {
                DialogHelper.DialogUtils.createDialog(getContext(), Html.fromHtml(getString(R.string.complete_user_info_hint)), "完善",
                    "忽略",
                    new DialogHelper.DialogListener() {
                        @Override
                        public void onPositive(DialogInterface dialog, View view) {
                            dialog.dismiss();
                            startActivity(new Intent(getContext(),
                                AppendUserInfoActivity.class));
                        }

                        @Override
                        public void onNegative(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }
                    }).show();
                return;
            }
            // A favorite location with any empty part counts as missing; one with province and
            // city but no county opens the location picker prompt.
            if (SessionManager.getInstance().getFavoriteLocation() == null ||
                    TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getProvince()) ||
                    TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCity()) ||
                    TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCounty())) {
                DialogHelper.DialogUtils.createDialog(getContext(),
                        Html.fromHtml("补充您的<b>参保地</b>，我们将更好的为您服务，谢谢"),
                        "立即补充", "放弃",
                        new DialogHelper.DialogListener() {
                            @Override
                            public void onPositive(DialogInterface dialog, View view) {
                                dialog.dismiss();
                                // The location picker gets the Authorization value, the host read
                                // from the server host map, and the user bean.
                                ARouter.getInstance().build("/route/view/selectLocation").
                                        withString("Authorization", SessionManager.getInstance().getUserName()).
                                        withString("baseUrl", (String) CommonUtilsKt.getServerHosts().get("society-app-server")).
                                        withSerializable("currentUser", SessionManager.getInstance().getUserBean()).navigation();
                            }

                            @Override
                            public void onNegative(DialogInterface dialog, View view) {
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                // Code 2 selects the query routes; menuUserAuth uses 1 for the same lookup.
                List<RouteEntity> list = queryRoutes("2");
                if (list.isEmpty()) {
                    // An empty list means no service for the chosen area, reported through
                    // showError, which also clears firstLoad.
                    showError("该地区服务尚未开通");
                } else {
                    if (getContext() != null && !getActivity().isFinishing()) {
                        // Only the first route is used when several match.
                        checkRouteAccess(list.get(0));
                    }
                }
            }
        }
    }

    // Asks the route's own server for the user's real-name status with the session user name.
    // Unlike the other requests here, the observer is built with true, and the forwarder carries
    // the route so the handler gets it together with the response.
    private
    void checkRouteAccess(RouteEntity route) {
        ApiClient.execute(
            ApiClient.getInstance().createService(route.getRouteUrl()).
            getRealAuthStatus(SessionManager.getInstance().getUserName()),
                new ResponseObserver<>(getContext(), true, MainRouteResponseForwarder.create(this, route)));
    }

    // Result code 0 branches on the integer data: 1 opens the query module, 0 shows a
    // pending-review notice, and any other value offers the recognition module. A non-zero code
    // shows the server's error text. Activity checks guard each dialog and navigation.
    void handleRealAuthStatus(RouteEntity route, ResponseEntity response) {
                    if (response.getResultCode().intValue() == 0) {
                        if (((Integer) response.getData()).intValue() == 1) {
                            // 已实名认证
                            if (getContext() != null && !getActivity().isFinishing()) {
                                // Passes the session user name as Authorization, the app server
                                // host as centerUrl, the session user and favorite location, the
                                // route's two URLs, and the session access token as deviceToken.
                                ARouter.getInstance().build("/query/main").
                                        withString("Authorization", SessionManager.getInstance().getUserName()).
                                        withString("centerUrl", (String) CommonUtilsKt.getServerHosts().get("society-app-server")).
                                        withSerializable("currentUser", SessionManager.getInstance().getUserInfo()).
                                        withSerializable("select_location", SessionManager.getInstance().getFavoriteLocation()).
                                        withString("route_url", route.getRouteUrl()).
                                        withString("fileUrl", route.getFileUrl()).
                                        withString("deviceToken", SessionManager.getInstance().getAccessToken()).
                                        navigation();
                            }
                        } else if (((Integer) response.getData()).intValue() == 0) {
                            // 实名认证审核中
                            if (getContext() != null && !getActivity().isFinishing()) {
                                DialogHelper.DialogUtils.createDialog(getContext(),
                                        "您当前实名认证正在审核中，请您耐心等待。", "知道了",
                                        new DialogHelper.DialogListener() {
                                            @Override
                                            public void onPositive(DialogInterface dialog, View view) {
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onNegative(DialogInterface dialog, View view) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            }
                        } else if (getContext() != null && !getActivity().isFinishing()) {
                            // 尚未实名认证
                            DialogHelper.DialogUtils.createDialog(getContext(),
                                    "您当前尚未实名认证，为保障您的隐私及个人信息安全，需要先实名认证才能查询业务。",
                                    "立即前往", new DialogHelper.DialogListener() {
                                        @Override
                                        public void onPositive(DialogInterface dialog, View view) {
                                            dialog.dismiss();
                                            // Voice prompts and local recognition both default to
                                            // true when the preference has never been written.
                                            boolean voiceOpen = getActivity().getSharedPreferences(
                                                    "Realnen", Context.MODE_PRIVATE
                                            ).getBoolean("voice_open_value", true);
                                            SharedPreferences sharedPreferences = getActivity()
                                                    .getSharedPreferences("isUseLocalRecon", Context.MODE_PRIVATE);
                                            // Stays null if the package lookup fails, and is then
                                            // passed on as a null parentAppVersion.
                                            String appVersion = null;
                                            try {
                                                appVersion = "Qiandongnan-Android-" + getActivity()
                                                        .getPackageManager()
                                                        .getPackageInfo(getActivity().getPackageName(),
                                                                PackageManager.GET_CONFIGURATIONS).versionName;
                                            } catch (PackageManager.NameNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                            // Started for a result through the hosting activity
                                            // with request code 1564, so the result goes to that
                                            // activity, not to this fragment; isUniversal is set
                                            // true only in this launch, not in menuUserAuth.
                                            ARouter.getInstance().build("/recognize/activity/main").
                                                    withString("UserAgent", UserAgent.getUserAgent()).
                                                    withString("Authorization", SessionManager.getInstance().getUserName()).
                                                    withSerializable("currentUser", SessionManager.getInstance().getUserInfo()).
                                                    withString("selectProvince", SessionManager.getInstance().getFavoriteLocation().getProvince()).
                                                    withString("selectCity", SessionManager.getInstance().getFavoriteLocation().getCity()).
                                                    withString("selectCounty", SessionManager.getInstance().getFavoriteLocation().getCounty()).
                                                    withString("route_url", route.getRouteUrl()).
                                                    withString("deviceToken", SessionManager.getInstance().getAccessToken()).
                                                    withString("fileUrl", route.getFileUrl()).
                                                    withBoolean("voiceOpen", voiceOpen).
                                                    withString("parentAppVersion", appVersion).
                                                    withBoolean("isUniversal", true).
                                                    withBoolean("isUseLocalRecon", sharedPreferences.getBoolean("isUseLocalRecon", true)).
                                                    navigation(getActivity(), 1564);
                                        }

                                        @Override
                                        public void onNegative(DialogInterface dialog, View view) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    } else if (getActivity() != null && !getActivity().isFinishing()) {
                        DialogHelper.DialogUtils.createDialog(getContext(),
                                ApiException.resolveErrorMessage(response), "知道了",
                                new DialogHelper.DialogListener() {
                                    @Override
                                    public void onPositive(DialogInterface dialog, View view) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onNegative(DialogInterface dialog, View view) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
    }

    // Identity entry with the same login, user info and location gates as menuQuery, followed by a
    // route lookup with code 1 and a direct launch of the recognition module on the first route,
    // without the real-name status check.
    @OnClick(R.id.main_fun_get_personal_identify)
    void menuUserAuth() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (!SessionManager.getInstance().getLoggedIn()) {
                DialogHelper.DialogUtils.createDialog(getContext(), "请先登录哦", "去登录", "稍后登录",
                        new DialogHelper.DialogListener() {
                            @Override
                            public void onPositive(DialogInterface dialog, View view) {
                                dialog.dismiss();
                                startActivity(new Intent(getContext(),
                                        LoginActivity.class));
                            }

                            @Override
                            public void onNegative(DialogInterface dialog, View view) {
                                dialog.dismiss();
                            }
                        }).show();
                return;
            }
            // When logged in but the session has no user info, nothing is shown or started.
            if (SessionManager.getInstance().getUserInfo() != null) {
                if (TextUtils.isEmpty(SessionManager.getInstance().getUserInfo()
                        .getUserName()) ||
                        TextUtils.isEmpty(SessionManager.getInstance().getUserInfo()
                                .getIdNumber())) {
                    DialogHelper.DialogUtils.createDialog(getContext(), Html.fromHtml(getString(R.string.complete_user_info_hint)),
                        "完善",
                            "忽略",
                            new DialogHelper.DialogListener() {
                                @Override
                                public void onPositive(DialogInterface dialog, View view) {
                                    dialog.dismiss();
                                    startActivity(new Intent(getContext(),
                                        AppendUserInfoActivity.class));
                                }

                                @Override
                                public void onNegative(DialogInterface dialog, View view) {
                                    dialog.dismiss();
                                }
                            }).show();
                    return;
                }
                if (SessionManager.getInstance().getFavoriteLocation() == null ||
                        TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getProvince()) ||
                        TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCity()) ||
                        TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCounty())) {
                    DialogHelper.DialogUtils.createDialog(getContext(),
                            Html.fromHtml("补充您的<b>参保地</b>，我们将更好的为您服务，谢谢"),
                            "立即补充", "放弃",
                            new DialogHelper.DialogListener() {
                                @Override
                                public void onPositive(DialogInterface dialog, View view) {
                                    dialog.dismiss();
                                    ARouter.getInstance().build("/route/view/selectLocation").
                                            withString("Authorization", SessionManager.getInstance().getUserName()).
                                            withString("baseUrl", (String) CommonUtilsKt.getServerHosts().get("society-app-server")).
                                            withSerializable("currentUser", SessionManager.getInstance().getUserBean()).navigation();
                                }

                                @Override
                                public void onNegative(DialogInterface dialog, View view) {
                                    dialog.dismiss();
                                }
                            }).show();
                } else {
                    List<RouteEntity> list = queryRoutes("1");
                    if (list.isEmpty()) {
                        showError("该地区服务尚未开通");
                    } else {
                        // Reads the same voice and local recognition preferences, both defaulting
                        // to true, as the unverified branch of handleRealAuthStatus.
                        boolean voiceOpen = getActivity().getSharedPreferences(
                            "Realnen",
                            Context.MODE_PRIVATE
                        ).getBoolean("voice_open_value", true);
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
                                "isUseLocalRecon", Context.MODE_PRIVATE);
                        String appVersion = null;
                        try {
                            appVersion = "Qiandongnan-Android-" + getActivity()
                                .getPackageManager()
                                .getPackageInfo(getActivity().getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
                        }
                        catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Uses request code 1564 through the hosting activity like
                        // handleRealAuthStatus, with the first route's URLs.
                        ARouter.getInstance().build("/recognize/activity/main").
                                withString("UserAgent", UserAgent.getUserAgent()).
                                withString("Authorization", SessionManager.getInstance().getUserName()).
                                withSerializable("currentUser", SessionManager.getInstance().getUserInfo()).
                                withString("selectProvince", SessionManager.getInstance().getFavoriteLocation().getProvince()).
                                withString("selectCity", SessionManager.getInstance().getFavoriteLocation().getCity()).
                                withString("selectCounty", SessionManager.getInstance().getFavoriteLocation().getCounty()).
                                withString("route_url", list.get(0).getRouteUrl()).
                                withString("deviceToken", SessionManager.getInstance().getAccessToken()).
                                withString("parentAppVersion", appVersion).
                                withString("fileUrl", list.get(0).getFileUrl()).
                                withBoolean("voiceOpen", voiceOpen).
                                withBoolean("isUseLocalRecon", sharedPreferences.getBoolean("isUseLocalRecon", true)).
                                navigation(getActivity(), 1564);
                    }
                }
            }
        }
    }

    // The user id falls back to AppConstants.anonymousUserId when there is no session user or user id.
    // The code is passed through unchanged, and "0" is always passed with it.
    private
    List<RouteEntity> queryRoutes(String code) {
        Long userId = AppConstants.anonymousUserId;
        if (SessionManager.getInstance().getUserInfo() != null &&
                SessionManager.getInstance().getUserInfo().getUserId() != null) {
            userId = SessionManager.getInstance().getUserInfo().getUserId();
        }
        RouteManagerImpl routeManager = new RouteManagerImpl();
        return routeManager.loadRouteUrlWithLastLocation(getContext(), userId, "0", code);
    }

    // Payment entry with the same three gates as menuQuery; after them PayPremiumsActivity starts
    // directly, with no route lookup and no extras.
    @OnClick(R.id.main_fun_pay)
    void menuUserPay() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (!SessionManager.getInstance().getLoggedIn()) {
                DialogHelper.DialogUtils.createDialog(getContext(), "请先登录哦", "去登录", "稍后登录",
                        new DialogHelper.DialogListener() {
                            @Override
                            public void onPositive(DialogInterface dialog, View view) {
                                dialog.dismiss();
                                startActivity(new Intent(getContext(),
                                        LoginActivity.class));
                            }

                            @Override
                            public void onNegative(DialogInterface dialog, View view) {
                                dialog.dismiss();
                            }
                        }).show();
                return;
            }
            if (TextUtils.isEmpty(SessionManager.getInstance().getUserInfo()
                    .getUserName()) ||
                    TextUtils.isEmpty(SessionManager.getInstance().getUserInfo()
                            .getIdNumber())) {
                DialogHelper.DialogUtils.createDialog(getContext(),
                    Html.fromHtml(getString(R.string.complete_user_info_hint)), "完善",
                    "忽略",
                    new DialogHelper.DialogListener() {
                        @Override
                        public void onPositive(DialogInterface dialog, View view) {
                            dialog.dismiss();
                            startActivity(new Intent(getContext(),
                                AppendUserInfoActivity.class));
                        }

                        @Override
                        public void onNegative(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }
                    }).show();
                return;
            }
            if (SessionManager.getInstance().getFavoriteLocation() == null ||
                    TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getProvince()) ||
                    TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCity()) ||
                    TextUtils.isEmpty(SessionManager.getInstance().getFavoriteLocation().getCounty())) {
                DialogHelper.DialogUtils.createDialog(getContext(),
                        Html.fromHtml("补充您的<b>参保地</b>，我们将更好的为您服务，谢谢"),
                        "立即补充", "放弃",
                        new DialogHelper.DialogListener() {
                            @Override
                            public void onPositive(DialogInterface dialog, View view) {
                                dialog.dismiss();
                                ARouter.getInstance().build("/route/view/selectLocation").
                                        withString("Authorization", SessionManager.getInstance().getUserName()).
                                        withString("baseUrl", (String) CommonUtilsKt.getServerHosts().get("society-app-server")).
                                        withSerializable("currentUser", SessionManager.getInstance().getUserBean()).navigation();
                            }

                            @Override
                            public void onNegative(DialogInterface dialog, View view) {
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                startActivity(new Intent(getContext(), PayPremiumsActivity.class));
            }
        }
    }

    // Policy pages need no login, only a usable activity.
    @OnClick(R.id.main_fun_query_policy)
    void menuPolicy() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            startActivity(new Intent(getContext(), LawsActivity.class));
        }
    }

    // Customer service needs no login and is told it was entered from the main page code.
    @OnClick(R.id.main_fun_customer_service)
    void menuFeedback() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            startActivity(new Intent(getContext(), CustomerServiceActivity.class)
                .putExtra("enterPage", AppConstants.PageCode.MAIN.getCode()));
        }
    }

    // View callback that also serves local errors: it clears firstLoad, then shows the message
    // with a single acknowledge button if the activity is still usable.
    @Override
    public
    void showError(String message) {
        firstLoad = false;
        if (getActivity() != null && !getActivity().isFinishing()) {
            DialogHelper.DialogUtils.createDialog(getContext(), message, "知道了",
                    new DialogHelper.DialogListener() {
                        @Override
                        public void onPositive(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegative(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    @Override
    public
    Context getViewContext() {
        // Returns null while the fragment is detached, as getContext does.
        return getContext();
    }

    @Override
    public
        void showUserInfo(UserInfo userInfo) {
        // The fixed default becomes the favorite location only for a user without one. It is
        // stored both in the session and in the RouteCache holder, and then the account status is
        // requested.
        SessionManager.getInstance().setLoggedIn(true);
        SessionManager.getInstance().setUserInfo(userInfo);
        Long userId = AppConstants.anonymousUserId;
        if (SessionManager.getInstance().getUserInfo() != null &&
            SessionManager.getInstance().getUserInfo().getUserId() != null) {
            userId = SessionManager.getInstance().getUserInfo().getUserId();
        }
        AppLogger.d("[+] loadDefaultLocation > userId :" + userId);
        RouteEntity routeEntity = new RouteEntity();
        routeEntity.setProvince("贵州省");
        routeEntity.setCity("黔东南州");
        routeEntity.setCounty("凯里市");
        if (getContext() != null) {
            RouteManagerImpl routeManager = new RouteManagerImpl();
            // Saving null acts as a lookup of the stored location; a non-null result is kept as it
            // is, and only null leads to saving the default.
            FavoriteLocation favoriteLocation = routeManager.saveFavoriteLocation(getContext(), userId, null);
            if (favoriteLocation == null)
                favoriteLocation = routeManager.saveFavoriteLocation(getContext(), userId, routeEntity);
            SessionManager.getInstance().setFavoriteLocation(favoriteLocation);
            // Both holders get the same object, which is null if saving the default also returned
            // null.
            RouteCache.FavoriteLocationHolder.getInstance().setFavoriteLocation(favoriteLocation);
        }
        // Runs even when the fragment is detached and no favorite location was set.
        loadAccountStatus();
    }

    // Asks whether the session user has set a password; the observer uses a shared singleton
    // forwarder rather than an object built around this fragment.
    private
    void loadAccountStatus() {
        ApiClient.execute(
            ApiClient.getInstance().getMainService().isPasswordSet(SessionManager.getInstance().getUserName()),
            new ResponseObserver<>(getContext(), false, AccountStatusForwarder.getInstance()));
    }

    // Static and touching only SessionManager, so it needs no fragment instance. On result code 0
    // the data, cast to Boolean, becomes the account status; other codes leave it unchanged.
    static void handleAccountStatus(ResponseEntity response) {
                if (response.getResultCode().intValue() == 0) {
                    SessionManager.getInstance().setAccountStatus((Boolean) response.getData());
                }
    }

    // Banner page holder. createView makes one centre-cropped ImageView, and UpdateUI loads the
    // banner's image URL into it with Picasso, showing the placeholder until it loads. createView
    // must run before UpdateUI, since UpdateUI writes into the view that createView stored.
    public class BannerHolder implements Holder<BannerImage> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            // 你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, BannerImage data) {
            com.squareup.picasso.Picasso.get().load(data.getImageUrl())
                .placeholder(R.drawable.placeholder)
                .into(imageView);
        }
    }
}

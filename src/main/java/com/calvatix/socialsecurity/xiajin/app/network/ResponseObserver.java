/*
 * Bridges an RxJava request to the UI: while the request runs it can show a modal progress dialog
 * on the caller's Activity, it passes each emitted value to a ResultCallback, and it turns
 * failures into feedback for the user. The context is held weakly so a pending request does not
 * keep a closed screen alive, and each UI step is skipped once that Activity is gone or finishing.
 * An HTTP 409 is treated as the session being taken over elsewhere: the stored token and user
 * state are cleared and the login screen opens. Other errors show one dialog at a time per
 * observer, guarded by dialogShowing.
 */
package com.calvatix.socialsecurity.xiajin.app.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.calvatix.socialsecurity.module_common.CommonConfig;
import com.calvatix.socialsecurity.module_common.util.log.AppLogger;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.module_common.widget.DialogHelper;
import com.calvatix.socialsecurity.xiajin.app.bean.AccountInfoBean;
import com.calvatix.socialsecurity.xiajin.app.bean.SocialCardInfo;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.util.InputUtils;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.LoginActivity;

import io.reactivex.observers.DefaultObserver;

import java.lang.ref.WeakReference;

import retrofit2.HttpException;

public class ResponseObserver<T> extends DefaultObserver<T> {

    /**
     * Created only in the constructor, and only when progress is requested; while it is null,
     * showing and dismissing do nothing.
     */
    private ProgressDialog progressDialog;
    /**
     * Stays null when the observer is built with a null context; then no dialog is created and
     * onError does nothing.
     */
    private WeakReference<Context> contextRef;
    /**
     * Never changed from true; whether a dialog appears is decided by the constructor flag through
     * createProgressDialog.
     */
    private boolean showProgress = true;

    private ResultCallback<T> callback;
    /**
     * Set when an error dialog is shown and cleared when it is confirmed or cancelled, so repeated
     * errors on this observer do not stack dialogs.
     */
    private boolean dialogShowing = false;

    public ResponseObserver(Context context, boolean showProgress, ResultCallback<T> resultObserverListener) {
        if (context != null) {
            contextRef = new WeakReference<>(context);
        }
        callback = resultObserverListener;
        if (showProgress) {
            createProgressDialog();
        }
    }

    /**
     * Non-cancelable, so the back key cannot close it while the request runs; only
     * dismissProgressDialog does.
     */
    private void createProgressDialog() {
        if (contextRef != null) {
            Context context = contextRef.get();
            if (progressDialog == null && context != null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("正在努力中...您别急...");
                progressDialog.setCancelable(false);
            }
        }
    }

    /**
     * The context is cast to Activity to check isFinishing, because showing a dialog on a
     * finishing Activity can fail with a BadTokenException.
     */
    private void showProgressDialog() {
        if (contextRef != null) {
            Context context = contextRef.get();
            if (context != null && !((Activity) context).isFinishing()) {
                if (progressDialog != null && !progressDialog.isShowing() && showProgress) {
                    progressDialog.show();
                }
            }
        }
    }

    /**
     * Uses the same liveness guard as showProgressDialog. It is called from onNext, onError and
     * onComplete, and the isShowing check makes repeated calls harmless.
     */
    private void dismissProgressDialog() {
        if (contextRef != null) {
            Context context = contextRef.get();
            if (context != null && !((Activity) context).isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * DefaultObserver calls this from onSubscribe, so the dialog appears as soon as the request is
     * subscribed.
     */
    @Override
    protected void onStart() {
        super.onStart();
        showProgressDialog();
    }

    /**
     * Dismisses the dialog before handing over the value, so a callback that navigates or opens
     * its own dialog does not sit under the spinner. A null callback drops the value.
     */
    @Override
    public void onNext(T object) {
        dismissProgressDialog();
        if (callback != null) {
            callback.onResult(object);
        }
    }
    /**
     * Only the first matching branch runs: a 409 HttpException, then a non-empty InputUtils
     * message, then the exact proxy/VPN text, then a generic fallback. With no context nothing
     * happens, and with a finishing Activity only the stack trace is printed.
     */
    @Override
    public void onError(Throwable e) {
        if (contextRef != null) {
            dismissProgressDialog();
            final Context ctx = contextRef.get();
            if (ctx != null && !((Activity) ctx).isFinishing()) {
                if (e instanceof HttpException
                && ((HttpException) e).code() == 409) {
                    AppLogger.info("token 失效 -> " + ((HttpException) e).message());

                    // The global flag makes the logout run once: after the first 409 sets it,
                    // later 409s from any observer only log while it stays true.
                    if (!CommonConfig.INSTANCE.getHasLoginSkip()) {
                        AppLogger.debug("----------> can skip");
                        Toast.makeText(ctx, "您的账号在其他设备上登录，请重新登录", Toast.LENGTH_SHORT).show();

                        // Writing null for a key in SharedPreferences removes it, so the saved
                        // token is gone.
                        SharedPreferences userInfo =
                                ctx.getSharedPreferences("token_preference", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = userInfo.edit();
                        editor.putString("token", null);
                        editor.apply();

                        // Marks the cached user as logged out, with userStatus -1 and isDb set to
                        // true.
                        SharedPreferences baseUserInfo =
                                ctx.getSharedPreferences("baseUserInfoPreference", Context.MODE_PRIVATE);
                        SharedPreferences.Editor baseEditor = baseUserInfo.edit();
                        baseEditor.putInt("userStatus", -1);
                        baseEditor.putBoolean("isDb", true);
                        baseEditor.apply();

                        SharedPreferences employee =
                                ctx.getSharedPreferences("employee_preference", Context.MODE_PRIVATE);
                        SharedPreferences.Editor employeeEdit = employee.edit();
                        employeeEdit.putString("employee_level", "-1");
                        employeeEdit.apply();

                        // Clears the in-memory session too, so code that reads SessionManager
                        // finds no user or account.
                        SessionManager.getInstance().setUserName(null);
                        SessionManager.getInstance().setUserInfo(null);
                        SessionManager.getInstance().setAccountInfo(null);
                        SessionManager.getInstance().setLoggedIn(false);
                        SessionManager.getInstance().setSocialCardInfo(null);

                        SharedPreferences showCameraTip =
                                ctx.getSharedPreferences("showCameraTip", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editorTip = showCameraTip.edit();
                        editorTip.putBoolean("isShowCameraTip", false);
                        editorTip.apply();

                        // Because ctx passed the Activity cast above, the login screen can start
                        // without a NEW_TASK flag.
                        Intent intent = new Intent(ctx, LoginActivity.class);
                        ctx.startActivity(intent);
                        CommonConfig.INSTANCE.setHasLoginSkip(true);
                    } else {
                        AppLogger.debug("-------> can not skip");
                    }
                } else if (!TextUtils.isEmpty(InputUtils.getErrorMessage(e))) {
                    // Only one dialog per observer appears until it is confirmed or cancelled.
                    // InputUtils.getErrorMessage is evaluated again here for the dialog text.
                    if (!dialogShowing) {
                        AlertDialog alertDialog = DialogHelper.DialogUtils.showDialog(ctx, InputUtils.getErrorMessage(e), "知道了", new DialogHelper.DialogListener() {
                            @Override
                            public void onPositive(DialogInterface dialog, View view) {
                                dialog.dismiss();
                                dialogShowing = false;
                            }

                            @Override
                            public void onNegative(DialogInterface dialog, View view) {
                            }
                        });
                        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialogShowing = false;
                            }
                        });
                        alertDialog.show();
                        dialogShowing = true;
                    }
                } else if (e.getMessage() != null && "检测到您使用了代理或VPN，请关闭后重试".equals(e.getMessage())){
                    if (!dialogShowing) {
                        AlertDialog alertDialog = DialogHelper.DialogUtils.showDialog(ctx, e.getMessage(), "知道了", new DialogHelper.DialogListener() {
                            @Override
                            public void onPositive(DialogInterface dialog, View view) {
                                dialog.dismiss();
                                Intent exitAppIntent = new Intent();
                                exitAppIntent.setAction("com.calvatix.exit_app");
                                ctx.sendBroadcast(exitAppIntent);
                                dialogShowing = false;
                            }

                            @Override
                            public void onNegative(DialogInterface dialog, View view) {
                            }
                        });
                        // Non-cancelable, so the only way out is the button, which broadcasts the
                        // exit action.
                        alertDialog.setCancelable(false);
                        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialogShowing = false;
                            }
                        });
                        alertDialog.show();
                        dialogShowing = true;
                    }
                } else {
                    // Example: an exception whose message is null or empty shows 发生未知错误,请稍后再试.
                    e.printStackTrace();
                    if (!dialogShowing) {
                        String message = e.getMessage();
                        if (TextUtils.isEmpty(message)) {
                            message = "发生未知错误,请稍后再试";
                        }
                        AlertDialog alertDialog = DialogHelper.DialogUtils.showDialog(ctx, message, "知道了", new DialogHelper.DialogListener() {
                            @Override
                            public void onPositive(DialogInterface dialog, View view) {
                                dialog.dismiss();
                                dialogShowing = false;
                            }

                            @Override
                            public void onNegative(DialogInterface dialog, View view) {

                            }
                        });
                        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialogShowing = false;
                            }
                        });
                        alertDialog.show();
                        dialogShowing = true;
                    }
                }
            } else {
                // The Activity is gone or finishing, so nothing is shown and only the trace is
                // printed.
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the dialog for streams that complete without emitting; after onNext it is already
     * closed and this call does nothing.
     */
    @Override
    public void onComplete() {
        dismissProgressDialog();
    }
}

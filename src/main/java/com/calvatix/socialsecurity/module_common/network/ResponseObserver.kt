/*
 * Observes one request for a screen that it holds only weakly, so a late reply neither keeps the
 * screen alive nor touches it once it is finishing. The progress dialog, built in the constructor,
 * shows on subscription and is dismissed on the first item, on the error or on completion. Errors
 * lead to a forced re-login, a blocking exit dialog or an ordinary dismissible dialog.
 */
package com.calvatix.socialsecurity.module_common.network

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.widget.Toast
import com.calvatix.socialsecurity.module_common.CommonConfig
import com.calvatix.socialsecurity.module_common.networkThrowableToString
import io.reactivex.observers.DefaultObserver
import retrofit2.HttpException
import java.lang.ref.WeakReference

/**
 * Hands each result to [onSuccess]. With [isNeedJump] a progress dialog showing [message] runs
 * while the request does. Errors become a dialog and never reach [onSuccess]: HTTP 409 (signed in
 * on another device) opens the login screen once; the proxy/VPN refusal ends in the
 * "com.calvatix.exit_app" broadcast. A null or finishing context shows nothing.
 */
class ResponseObserver<T> @JvmOverloads constructor(mContext: Context?,
                                                    isNeedJump: Boolean,
                                                    message: String = "正在努力中...您别急...",
                                                    private val onSuccess: (T) -> Unit) : DefaultObserver<T>() {

    private val contextRef = WeakReference(mContext)
    private var progressDialog: ProgressDialog? = null
    /** guards against stacking error dialogs */
    private var dialogShowing = false

    init {
        if (isNeedJump && mContext != null) {
            progressDialog = ProgressDialog(mContext)
            progressDialog!!.setMessage(message)
            progressDialog!!.setCancelable(false)
        }
    }

    /**
     * Null when the context has been collected or is a finishing activity; every dialog step
     * checks it first.
     */
    private fun liveContext(): Context? {
        val context = contextRef.get()
        return if (context == null || (context is Activity && context.isFinishing)) null else context
    }

    override fun onStart() {
        if (liveContext() != null) {
            progressDialog?.show()
        }
    }

    override fun onNext(t: T) {
        // Dismissed before the callback, so the callback can show its own dialog; later items find
        // the dialog already gone.
        dismissProgressDialog()
        onSuccess(t)
    }

    override fun onError(e: Throwable) {
        dismissProgressDialog()
        val ctx = liveContext()
        if (ctx == null) {
            e.printStackTrace()
            return
        }
        if (e is HttpException && e.code() == 409) {
            // Only the first 409 opens login; LoginActivity lives in the app itself.
            if (!CommonConfig.hasLoginSkip) {
                Toast.makeText(ctx, "您的账号在其他设备上登录，请重新登录", Toast.LENGTH_SHORT).show()
                // Putting null removes the stored token, so the next start finds none.
                ctx.getSharedPreferences("token_preference", Context.MODE_PRIVATE).edit().putString("token", null).apply()
                // setClassName ties the class to this context's package.
                ctx.startActivity(Intent().setClassName(ctx, "com.calvatix.socialsecurity.xiajin.app.view.activity.user.LoginActivity"))
                CommonConfig.hasLoginSkip = true
            }
            return
        }
        if (dialogShowing) {
            return
        }
        var text = networkThrowableToString(e)
        // Exit only when the error has no network text of its own and its message is exactly the
        // proxy/VPN text. For example, an empty network string with a message equal to that text
        // sets exitApp, and that message is then what the dialog shows.
        val exitApp = TextUtils.isEmpty(text) && "检测到您使用了代理或VPN，请关闭后重试" == e.message
        if (TextUtils.isEmpty(text)) {
            // Fallback order: the network text, then the exception's message, then a generic line.
            text = if (TextUtils.isEmpty(e.message)) "发生未知错误,请稍后再试" else e.message!!
        }
        val dialog = AlertDialog.Builder(ctx)
                .setMessage(text)
                .setPositiveButton("知道了") { dialog, _ ->
                    dialog.dismiss()
                    dialogShowing = false
                    if (exitApp) {
                        ctx.sendBroadcast(Intent("com.calvatix.exit_app"))
                    }
                }
                .setOnCancelListener { dialogShowing = false }
                .setCancelable(!exitApp)
                .create()
        // The exit dialog can't be cancelled with back, so only its button closes it, and that
        // button sends the exit broadcast.
        dialog.show()
        dialogShowing = true
    }

    override fun onComplete() {
        dismissProgressDialog()
    }

    private fun dismissProgressDialog() {
        // The dialog of a finishing screen is left alone rather than dismissed.
        if (liveContext() != null && progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
    }
}

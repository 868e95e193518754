/*
 * Gathers shared helpers: turning network failures and API result codes into user-facing text,
 * checking and requesting runtime permissions, a cached device check that feeds the permission
 * logic, adding fragments, and a JSON file of server hosts. writeServerHostFile and getServerHosts
 * use the same path under serverHostFolder. That folder must be set before either one runs, and
 * the reader sees only what the last write stored. getApiExceptionMessage prefers the result code
 * table from CommonStore.NetworkRetryConfig and falls back to a few fixed codes only when no table
 * exists.
 */
@file:JvmName("CommonUtilsKt")

package com.calvatix.socialsecurity.module_common

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.os.Environment
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.util.ArrayMap
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import com.fasterxml.jackson.core.JsonParseException
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Properties
import java.util.regex.Pattern
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Picks a message by exception type, checking the types in order, and prints the stack trace for
 * every input; a throwable that matches no type gives an empty string.
 */
fun networkThrowableToString(throwable: Throwable): String {
    throwable.printStackTrace()
    return when (throwable) {
        is JsonParseException -> "数据解析异常"
        is SocketTimeoutException -> "请求超时,请检查您的网络哦"
        is ConnectException -> "网络中断，请检查您的网络哦"
        is UnknownHostException -> "网络错误，请检查您的网络哦"
        is HttpException -> {
            // Known HTTP codes get a fixed message with the code appended, so 503 ends in
            // "(-503)"; any other code uses the exception message, and a null message becomes the
            // text "null" through toString.
            when (throwable.code()) {
                503 -> "服务器太忙了,晚点再试吧(-" + throwable.code() + ")"
                502 -> "网络开小差了，晚点再试吧(-" + throwable.code() + ")"
                500 -> "服务器好忙啊,晚点再试吧(-" + throwable.code() + ")"
                404 -> "该业务正在休息中，晚些时候再来？(-" + throwable.code() + ")"
                403 -> "请求失败,晚点再试吧(-" + throwable.code() + ")"
                401 -> "请求失败,晚点再试吧(-" + throwable.code() + ")"
                else -> throwable.message.toString()
            }
        }
        else -> {
            throwable.printStackTrace()
            ""
        }
    }
}

/**
 * Starts from the server's own message and replaces it only when a mapping for the result code
 * exists, so an unknown code keeps the original text, which may be null.
 */
fun getApiExceptionMessage(responseEntity: ResponseEntity<*>): String? {
    var message = responseEntity.message
    val resultCodeTable = CommonStore.NetworkRetryConfig.getResultCodeTable()
    // When a table is present, the fixed codes below are never consulted, even for codes the table
    // lacks; the !! calls throw if resultCode is null.
    if (resultCodeTable != null) {
        if (resultCodeTable.get(responseEntity.resultCode!!) != null) {
            message = resultCodeTable.get(responseEntity.resultCode!!)
        }
    } else {
        // Without a table, only codes 0x10001, 500 and 502 are rewritten.
        when (responseEntity.resultCode) {
            0x10001 -> message = "用户身份不合法"
            500 -> {
                message = "服务器内部错误"
            }
            502 -> {
                message = "网关异常"
            }
        }
    }

    return message
}

/**
 * This extension compiles to a static method with the same JVM signature as the top-level function
 * above, so it needs its own JVM name to avoid a clash.
 */
@JvmName("apiExceptionMessage")
fun ResponseEntity<*>.getApiExceptionMessage() = getApiExceptionMessage(this)

/**
 * Returns exactly what getApiExceptionMessage returns.
 */
fun getErrorMessage(responseEntity: ResponseEntity<*>) = getApiExceptionMessage(responseEntity)

/**
 * 动态申请需要的权限
 */
fun Context.askForPermission() {
    // Below API 23 nothing is checked or requested.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        //需要的权限

        val permissionWrite = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val coarseLocationPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
        val fineLocationPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        val phoneStatePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
        val rwStorageFlag: Boolean
        val rPhoneStateFlag: Boolean
        // When isMIUI is true, the app-ops mode is also checked, so a permission reported as
        // granted but with its operation set to ignored still counts as missing; on other devices
        // these flags stay true.
        if (isMIUI(this)) {
            rwStorageFlag = checkAppOps(this, AppOpsManager.OPSTR_WRITE_EXTERNAL_STORAGE)
            rPhoneStateFlag = checkAppOps(this, AppOpsManager.OPSTR_READ_PHONE_STATE)
        } else {
            rwStorageFlag = true
            rPhoneStateFlag = true
        }
        //有权限未授予时重新申请
        if (permissionWrite == PackageManager.PERMISSION_DENIED
                || !rwStorageFlag
                || phoneStatePermission == PackageManager.PERMISSION_DENIED
                || !rPhoneStateFlag
                || coarseLocationPermission == PackageManager.PERMISSION_DENIED
                || fineLocationPermission == PackageManager.PERMISSION_DENIED) {
            // A single missing item triggers a request for the whole list, which also includes the
            // camera. The receiver must be an Activity, or the cast throws ClassCastException. The
            // answer arrives in onRequestPermissionsResult with request code 2.
            ActivityCompat.requestPermissions(this as Activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION), MY_PERMISSION_REQUEST_CODE)
        }
    }
}

/**
 * Only MODE_IGNORED counts as denied; any other mode, and any API level below KitKat, returns
 * true.
 */
fun checkAppOps(context: Context, op: String): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        if (appOpsManager.checkOp(op, Binder.getCallingUid(), context.packageName) == AppOpsManager.MODE_IGNORED) {
            return false
        }
    }
    return true
}


/**
 * 动态权限申请的请求码
 */
private val MY_PERMISSION_REQUEST_CODE = 2
private val KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code"
private val KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name"
private val KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage"

/**
 * Caches the answer in the private preferences file deviceFit, where "1" means true and "2" means
 * false; any other stored value is ignored and detection runs again.
 */
fun isMIUI(context: Context): Boolean {
    val sp = context.getSharedPreferences("deviceFit", Context.MODE_PRIVATE)
    val savedFlag = sp.getString("isMIUI", null)
    if (savedFlag != null) {
        when {
            "1" == savedFlag -> return true
            "2" == savedFlag -> return false
        }
    }
    var isMiui = false
    try {
        val p = Properties()
        FileInputStream(File(Environment.getRootDirectory(), "build.prop")).use { p.load(it) }
        // True when any one of the three properties is present in build.prop.
        isMiui = !(p.getProperty(KEY_MIUI_VERSION_CODE, null) == null
                && p.getProperty(KEY_MIUI_VERSION_NAME, null) == null
                && p.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) == null)
        // Only a successful read is cached; if build.prop can't be read, the result is false and
        // the next call tries again.
        val editor = sp.edit()
        editor.putString("isMIUI", if (isMiui) "1" else "2")
        editor.apply()
    } catch (e: IOException) {
        e.printStackTrace()
    }
    return isMiui
}

/**
 * commitNowAllowingStateLoss applies the add at once and does not throw after the activity has
 * saved its state, though the change can then be lost when that state is restored.
 */
fun AppCompatActivity.addFragment(fragment: Fragment, frameId: Int) {
    supportFragmentManager.beginTransaction()
            .apply {
                add(frameId, fragment)
                commitNowAllowingStateLoss()
            }
}

/**
 * The app's own files folder, set at the app's start: the server hosts file is kept there, where
 * other apps can't rewrite it.
 */
lateinit var serverHostFolder: File

/**
 * 写入最新的接口地址到文件
 */
fun writeServerHostFile(serverHosts: ArrayMap<String, String>) {
    val jsonObject = JSONObject(serverHosts)
    val file=File("$serverHostFolder/qdnz", "server-profile.txt")
    try {
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        if (!file.exists()) {
            file.createNewFile()
        }
        // FileOutputStream truncates the file, so each call replaces the earlier content entirely;
        // I/O errors are only printed, and the caller gets no signal.
        val fos = FileOutputStream(file)
        val bytes = jsonObject.toString().toByteArray()
        fos.write(bytes)
        fos.close()
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    } catch (e: IOException) {
        e.printStackTrace()
    }

}

/**
 * 从文件读取配置接口地址
 */
fun getServerHosts(): ArrayMap<String, String> {
    // A missing or unreadable file yields an empty map, because the exception is caught before any
    // put.
    val serverHostsArrayMap = ArrayMap<String, String>()
    val file=File("$serverHostFolder/qdnz", "server-profile.txt")
    try {
        val fileInputStream = FileInputStream(file)
        val bits = ByteArray(fileInputStream.available())
        fileInputStream.read(bits)
        val jsonObject = JSONObject(String(bits))
        // getString throws JSONException for an absent key, which stops the copying, and the
        // returned map holds only the keys put before it; for example, without sms-server the map
        // has just the first six keys.
        serverHostsArrayMap.put("society-app-server", jsonObject.getString("society-app-server"))
        serverHostsArrayMap.put("society-websocket-server", jsonObject.getString("society-websocket-server"))
        serverHostsArrayMap.put("society-image-server", jsonObject.getString("society-image-server"))
        serverHostsArrayMap.put("static-resource-server", jsonObject.getString("static-resource-server"))
        serverHostsArrayMap.put("static-app-server", jsonObject.getString("static-app-server"))
        serverHostsArrayMap.put("app-update-server", jsonObject.getString("app-update-server"))
        serverHostsArrayMap.put("sms-server", jsonObject.getString("sms-server"))
        serverHostsArrayMap.put("file-server", jsonObject.getString("file-server"))
        serverHostsArrayMap.put("security-public-key-url", jsonObject.getString("security-public-key-url"))
        // These two keys are optional and are copied only when present.
        if (jsonObject.has("security-log-file-server"))
            serverHostsArrayMap.put("security-log-file-server", jsonObject.getString("security-log-file-server"))
        if (jsonObject.has("security-log-server"))
            serverHostsArrayMap.put("security-log-server", jsonObject.getString("security-log-server"))
        fileInputStream.close()
    } catch (e: FileNotFoundException) {

        e.printStackTrace()
    } catch (e: IOException) {
        e.printStackTrace()
    } catch (e: JSONException) {
        e.printStackTrace()
    }

    return serverHostsArrayMap
}

/** The app configuration is the server hosts map. */
fun getAppConfig() = getServerHosts()
/**
 * Accepts exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits. "13812345678"
 * matches, "12812345678" fails on its second digit, and empty input returns false before any
 * matching.
 */
fun isPhoneNumber(account: String): Boolean {
    if (TextUtils.isEmpty(account)){
        return false
    }
    val REGEX_MOBILE  = "^1[3-9]{1}[0-9]{9}\$"
    return Pattern.compile(REGEX_MOBILE).matcher(account).matches()
}

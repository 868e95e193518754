/*
 * Input checks and small shared helpers. They validate ID numbers and names, pick the error text
 * for a failed request, convert loosely typed menu data with Jackson, and gate actions behind
 * login with a dialog. All methods are static and keep no state.
 */
package com.calvatix.socialsecurity.xiajin.app.util;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.calvatix.socialsecurity.module_common.CommonUtilsKt;
import com.calvatix.socialsecurity.xiajin.app.bean.SocialCardMenuBean;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.LoginActivity;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

public class InputUtils {

    /**
     * Weight of each of the first 17 digits in the check sum; ID_CHECKS maps the sum modulo 11 to
     * the expected last character.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECKS = "10X98765432";

    /** An 18-character resident ID number whose last character matches its check digit. */
    public static boolean isValidIdCard(String idNumber) {
        // The pattern fixes the length at 18 and allows only digits before the last character, so
        // the loop below never sees a non-digit.
        if (idNumber == null || !idNumber.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // Example: a sum whose remainder mod 11 is 2 requires ID_CHECKS.charAt(2), which is 'X'. A
        // lower-case x passes through toUpperCase.
        return ID_CHECKS.charAt(sum % 11) == Character.toUpperCase(idNumber.charAt(17));
    }

    /** Chinese characters, parts of a minority name joined by "·"; at least two characters. */
    public static boolean isValidChineseName(String name) {
        // The pattern rejects a leading, trailing or doubled separator. The length check makes a
        // single character fail even though the pattern alone would match it.
        return name != null && name.length() >= 2 && name.matches("[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*");
    }

    /** The text to show for a failed request: the server's for an ApiException, else the network's. */
    public static String getErrorMessage(Throwable e) {
        return e instanceof ApiException ? e.getMessage() : CommonUtilsKt.networkThrowableToString(e);
    }

    /** The menu entries of the route answer (JSON objects) as beans. */
    public static List<SocialCardMenuBean> toSocialCardMenus(List<?> menus) {
        // convertValue maps each loosely typed list element onto SocialCardMenuBean fields. The
        // anonymous TypeReference keeps the element type that erasure would otherwise drop.
        return new ObjectMapper().convertValue(menus, new TypeReference<List<SocialCardMenuBean>>() {});
    }

    /** True when logged in; otherwise offers the login screen and returns false. */
    public static boolean requireLogin(Context context) {
        if (SessionManager.getInstance().getLoggedIn()) {
            return true;
        }
        // The dialog only offers the login screen. Returning false right away lets the caller stop
        // before the user has chosen.
        new AlertDialog.Builder(context).setMessage("请先登录哦")
                .setPositiveButton("去登录", (dialog, which) -> context.startActivity(new Intent(context, LoginActivity.class)))
                .setNegativeButton("稍后登录", (dialog, which) -> dialog.dismiss())
                .show();
        return false;
    }
}

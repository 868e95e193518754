/*
 * Builds long-duration Snackbars and recolours them by one of four style codes. showSnackbar makes
 * the bar, applyStyle maps the code to white text and a background colour, and setSnackbarColors
 * paints the bar's view and its message TextView. The colour fields are public, static and
 * mutable. A change to one therefore affects every bar styled after it in the process.
 */
package com.calvatix.socialsecurity.xiajin.app.util;

import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;

public class SnackbarHelper {

    // 1. 定义样式常量
    public static final int STYLE_INFO = 1;
    public static final int STYLE_SUCCESS = 2;
    public static final int STYLE_WARNING = 3;
    public static final int STYLE_ERROR = 4;

    // 2. 定义可修改的颜色变量

    // 提示的蓝色
    public static int colorInfo = 0xFF2195F3;
    // 成功的绿色
    public static int colorSuccess = 0xFF4CAF50; // 4CAF50
    // 警告的黄色
    public static int colorWarning = 0xFFFFC107;
    //失败的红色
    public static int colorDanger = 0xFFF44336;

    /**
     * 3. 简单创建 Snackbar
     *
     * @param anchorView 锚点 View (用于定位 Snackbar)
     * @param message    提示信息
     * @param style      样式 (SnackbarHelper.STYLE_INFO, SnackbarHelper.STYLE_SUCCESS, SnackbarHelper.STYLE_WARNING, SnackbarHelper.STYLE_ERROR)
     * @return Snackbar 实例，你可以继续自定义
     */
    public static Snackbar showSnackbar(View anchorView, String message, int style) {
        // 使用 Snackbar.LENGTH_LONG
        Snackbar snackbar = Snackbar.make(anchorView, message, Snackbar.LENGTH_LONG);

        // 应用样式
        applyStyle(snackbar, style);

        // Snackbar.make does not display the bar, so the caller must still call show(), and can
        // adjust the bar first.
        return snackbar;
    }

    /**
     * 根据样式应用颜色
     */
    private static void applyStyle(Snackbar snackbar, int style) {
        int textColor;
        int backgroundColor;

        // Each known code pairs white text with its own colour field, read at call time; for
        // example, setting colorWarning before calling with STYLE_WARNING (3) changes that bar's
        // background.
        switch (style) {
            case STYLE_INFO:
                textColor = Color.WHITE;
                backgroundColor = colorInfo;
                break;
            case STYLE_SUCCESS:
                textColor = Color.WHITE;
                backgroundColor = colorSuccess;
                break;
            case STYLE_WARNING:
                textColor = Color.WHITE;
                backgroundColor = colorWarning;
                break;
            case STYLE_ERROR:
                textColor = Color.WHITE;
                backgroundColor = colorDanger;
                break;
            default:
                // 未知样式不改变颜色
                return;
        }

        setSnackbarColors(snackbar, textColor, backgroundColor);
    }

    /**
     * 核心方法：设置 Snackbar 的背景色和文本颜色
     */
    public static void setSnackbarColors(Snackbar snackbar, int textColor, int bgColor) {
        // This method is public, so callers can pass any text and background colours directly and
        // skip the style codes.
        View view = snackbar.getView();
        if (view != null) {
            // 1. 设置背景色
            view.setBackgroundColor(bgColor);

            // 2. 设置文本颜色
            // Snackbar 的文本 ID 是 R.id.snackbar_text
            TextView tv = view.findViewById(R.id.snackbar_text);
            // Assumes the bar's layout contains a view with the snackbar_text id; findViewById
            // returns null when it does not.
            tv.setTextColor(textColor);
        }
    }
}

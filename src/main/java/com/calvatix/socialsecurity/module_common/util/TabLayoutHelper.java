/*
 * Rewrites the layout of every current tab view so the tabs share the strip's width equally and
 * sit inside margins, which narrows the indicator drawn under each tab.
 */
package com.calvatix.socialsecurity.module_common.util;

import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Narrows a TabLayout's indicator by giving each tab view side margins.
 */
public final class TabLayoutHelper {
    private TabLayoutHelper() {
    }

    /**
     * leftDip and rightDip are in dp. Tabs added later don't get the margins.
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // The tab strip (a LinearLayout holding the tab views) is the TabLayout's only child.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        // Dp to pixels, truncated: 10 dp at density 2.75 gives 27.5, so 27 pixels.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip,
                tabs.getResources().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip,
                tabs.getResources().getDisplayMetrics());
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            // The tab's own padding is cleared so that only the margins set the gap.
            tab.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 gives each tab an equal share of the strip.
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            tab.setLayoutParams(params);
            tab.invalidate();
        }
    }
}

/*
 * Screen contract that receives a list of laws and supplies a Context.
 */
package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;

import com.calvatix.socialsecurity.xiajin.app.bean.LawsBean;

import java.util.List;

public interface LawsView {
    void showLaws(List<LawsBean> laws);
    Context getViewContext();
}

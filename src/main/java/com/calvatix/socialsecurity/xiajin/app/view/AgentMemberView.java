package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;
import android.support.annotation.Nullable;

import com.calvatix.socialsecurity.module_common.bean.AgentMember;

import java.util.ArrayList;

/**
 * Agent member screen contract; getIdNumber and getUserName are nullable, so callers must
 * handle absent values.
 */
public interface AgentMemberView {
    void showMessage(String message);
    void showConfirm(String id, String name);
    void showMembers(ArrayList<AgentMember> members, Boolean clear);
    String getAgencyType();
    String getInsuranceType();

    @Nullable
    String getIdNumber();

    @Nullable
    String getUserName();

    void onMemberAdded();
    void onMembersDeleted();
    Context getViewContext();
}

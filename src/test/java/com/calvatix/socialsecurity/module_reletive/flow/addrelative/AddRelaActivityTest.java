package com.calvatix.socialsecurity.module_reletive.flow.addrelative;

import static com.calvatix.socialsecurity.module_reletive.RelaTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation;
import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.module_reletive.R;
import com.calvatix.socialsecurity.module_reletive.RelaTestSupport;
import com.calvatix.socialsecurity.module_reletive.bean.RelativeEntity;
import com.calvatix.socialsecurity.module_reletive.view.activity.ConfirmAddActivity;
import com.calvatix.socialsecurity_recognize.AppContext;
import com.calvatix.socialsecurity_recognize.flow.main.RecognizeMainActivity;
import com.calvatix.stubs.server.AccountEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddRelaActivityTest {

    private AddRelaActivity form(String token) {
        UserInfo user = new UserInfo();
        user.setUserId(7L);
        return Robolectric.buildActivity(AddRelaActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddRelaActivity.class)
                .putExtra("centerUrl", RelaTestSupport.serverUrl()).putExtra("Authorization", token)
                .putExtra("currentUser", user).putExtra("route_url", RelaTestSupport.serverUrl())).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addsARelativeThenSendsThemToRecognition() throws Exception {
        AddRelaActivity a = form(AccountEndpoints.issueToken(AccountEndpoints.find("110101199001011234")));
        a.nameInput.setText("张ab三");
        assertEquals("张三", a.nameInput.getText().toString());
        a.idCardInput.setText("11010519491231002X");

        a.findViewById(R.id.add_insurance_location).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(9489, picker.requestCode);
        FavoriteLocation place = new FavoriteLocation();
        place.setProvince("贵州省");
        place.setCity("黔东南州");
        place.setCounty("凯里市");
        shadowOf(a).receiveResult(picker.intent, 9489, new Intent().putExtra("selectedLocation", place));
        assertEquals("贵州省黔东南州凯里市", ((TextView) a.findViewById(R.id.add_insurance_location)).getText().toString());

        a.findViewById(R.id.add_insurance_type).performClick();
        ShadowActivity.IntentForResult types = shadowOf(a).getNextStartedActivityForResult();
        SelectInsuranceTypeActivity select = Robolectric.buildActivity(SelectInsuranceTypeActivity.class, types.intent).setup().get();
        idle();
        ((RecyclerView) select.findViewById(R.id.relative_medical_insurance_list)).getChildAt(1)
                .findViewById(R.id.checkable_relative_insurance_type).performClick();
        idle();
        select.findViewById(R.id.relative_action_confirm_insurance_type).performClick();
        idle();
        shadowOf(a).receiveResult(types.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("城镇居民医疗保险", a.insuranceTypeView.getText().toString());

        a.relationView.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().performItemClick(null, 2, 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("配偶", a.relationView.getText().toString());

        shadowOf(a).clearNextStartedActivities();
        a.findViewById(R.id.confirm_add_rela).performClick();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(a).getNextStartedActivity();
        RelativeEntity info = (RelativeEntity) confirm.getSerializableExtra("relativeInfo");
        assertEquals("张三凯里市配偶", info.getUserName() + info.getCounty() + info.getRemark());
        assertTrue(a.isFinishing());

        RelaTestSupport.routeOutsideBuild("/recognize/activity/main", "recognize");
        ConfirmAddActivity c = Robolectric.buildActivity(ConfirmAddActivity.class, confirm).setup().get();
        c.findViewById(R.id.rela_confirm_recognize).performClick();
        ShadowActivity.IntentForResult recognize = shadowOf(c).getNextStartedActivityForResult();
        assertEquals(1564, recognize.requestCode);
        assertTrue(recognize.intent.getBooleanExtra("isRelative", false));
        // recognition runs for the relative: its configuration is asked with the relative's user id
        assertEquals(Long.valueOf(info.getBindUserId()), ((AgentMember) recognize.intent.getSerializableExtra("agentMember")).getUserId());
        Robolectric.buildActivity(RecognizeMainActivity.class, recognize.intent).setup();
        await(() -> AppContext.get().getGlobalConfig() != null);
    }

    @Test
    public void refusesEmptyOrInvalidFields() {
        AddRelaActivity a = form("refuse-" + System.nanoTime());
        a.findViewById(R.id.confirm_add_rela).performClick();
        assertEquals("亲属姓名或身份证号不能为空", ShadowToast.getTextOfLatestToast());
        a.nameInput.setText("张三");
        a.idCardInput.setText("110105194912310021");
        a.findViewById(R.id.confirm_add_rela).performClick();
        assertEquals("身份证号码不合法", ShadowToast.getTextOfLatestToast());
        a.idCardInput.setText("11010519491231002X");
        a.findViewById(R.id.confirm_add_rela).performClick();
        assertEquals("信息填写不完整", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}

/*
 * Drives AddRelaActivity under Robolectric against the StubServer. The form is filled field by
 * field: name and ID are set directly, the area comes back as an activity result, the insurance
 * type is chosen in a real SelectInsuranceTypeActivity built from the form's own intent, and the
 * relation is picked in a dialog. confirm holds this shared path. Each test then follows the
 * confirm screen into recognition or checks the form's refusals. Tokens are issued per test from
 * AccountEndpoints accounts.
 */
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
import android.view.View;
import android.widget.TextView;

import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation;
import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.module_reletive.R;
import com.calvatix.socialsecurity.module_reletive.RelaTestSupport;
import com.calvatix.socialsecurity.module_reletive.bean.RelativeEntity;
import com.calvatix.socialsecurity.module_reletive.view.activity.ConfirmAddActivity;
import com.calvatix.socialsecurity.module_reletive.view.activity.RecognizeResultActivity;
import com.calvatix.socialsecurity.module_reletive.view.activity.RelaSocialCardActivity;
import com.calvatix.socialsecurity.module_reletive.view.relative.SuccessBindFragment;
import com.calvatix.socialsecurity_recognize.RecogTestSupport;
import com.calvatix.socialsecurity_recognize.flow.collect.CollectActivity;
import com.calvatix.socialsecurity_recognize.flow.main.notretired.NotRetiredUserFragmentTest;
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
    /**
     * Used both as the relative's real-name face pictures and as the camera capture, so the later
     * face comparison sees identical bytes.
     */
    private static final byte[] FACE = "李四's face".getBytes();

    /**
     * Opens the form with the extras it reads. serverUrl also rewrites the host file, so the
     * form's requests go to the StubServer. The current user has id 7.
     */
    private AddRelaActivity form(String token) {
        UserInfo user = new UserInfo();
        user.setUserId(7L);
        return Robolectric.buildActivity(AddRelaActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddRelaActivity.class)
                .putExtra("centerUrl", RelaTestSupport.serverUrl()).putExtra("Authorization", token)
                .putExtra("currentUser", user).putExtra("route_url", RelaTestSupport.serverUrl())).setup().get();
    }

    /**
     * Runs pending main-looper work, which is needed after clicks whose effects are posted rather
     * than applied at once.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rest of the form (this ID number, 凯里市, the second medical type, 配偶) confirmed: the confirm screen's intent. */
    private static Intent confirm(AddRelaActivity a, String idNumber) throws Exception {
        // The caller must set the name beforehand; this fills the ID and then the three
        // picker-driven fields.
        a.idCardInput.setText(idNumber);

        a.findViewById(R.id.add_insurance_location).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        // The form must request the area picker with this code, and receiveResult replays the
        // result under the same code.
        assertEquals(9489, picker.requestCode);
        FavoriteLocation place = new FavoriteLocation();
        place.setProvince("贵州省");
        place.setCity("黔东南州");
        place.setCounty("凯里市");
        // The label shown is province, city and county joined with no separator.
        shadowOf(a).receiveResult(picker.intent, 9489, new Intent().putExtra("selectedLocation", place));
        assertEquals("贵州省黔东南州凯里市", ((TextView) a.findViewById(R.id.add_insurance_location)).getText().toString());

        a.findViewById(R.id.add_insurance_type).performClick();
        ShadowActivity.IntentForResult types = shadowOf(a).getNextStartedActivityForResult();
        // The type picker is built from the intent the form started, so the result intent handed
        // back is the picker's real one.
        SelectInsuranceTypeActivity select = Robolectric.buildActivity(SelectInsuranceTypeActivity.class, types.intent).setup().get();
        // Idling lets the list bind its rows. The child at index 1 is the second type, whose label
        // is expected on the form afterwards.
        idle();
        ((RecyclerView) select.findViewById(R.id.relative_medical_insurance_list)).getChildAt(1)
                .findViewById(R.id.checkable_relative_insurance_type).performClick();
        idle();
        select.findViewById(R.id.relative_action_confirm_insurance_type).performClick();
        idle();
        // Passes the picker's own result code and intent back to the form under the request code
        // the form used.
        shadowOf(a).receiveResult(types.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("城镇居民医疗保险", a.insuranceTypeView.getText().toString());

        a.relationView.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Picks position 2 in the dialog list; the choice only takes effect when the positive
        // button is pressed.
        dialog.getListView().performItemClick(null, 2, 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("配偶", a.relationView.getText().toString());

        // Clears the picker launches, so the next started activity can only come from the submit.
        shadowOf(a).clearNextStartedActivities();
        a.findViewById(R.id.confirm_add_rela).performClick();
        // Submission waits for a server reply, so this polls until something is started; the form
        // then finishes itself.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertTrue(a.isFinishing());
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void addsARelativeThenSendsThemToRecognition() throws Exception {
        // The token belongs to a seeded account; the relative is added under that account.
        AddRelaActivity a = form(AccountEndpoints.issueToken(AccountEndpoints.find("110101199001011234")));
        // Latin letters typed into the name field are dropped, so the field holds only the Chinese
        // characters.
        a.nameInput.setText("张ab三");
        assertEquals("张三", a.nameInput.getText().toString());
        Intent confirm = confirm(a, "11010519491231002X");
        RelativeEntity info = (RelativeEntity) confirm.getSerializableExtra("relativeInfo");
        // One concatenation checks the name, county and relation in a single assertion.
        assertEquals("张三凯里市配偶", info.getUserName() + info.getCounty() + info.getRemark());

        // Registers the recognize route as a plain Activity when its group is not registered, so
        // the confirm screen's navigation resolves.
        RelaTestSupport.routeOutsideBuild("/recognize/activity/main", "recognize");
        ConfirmAddActivity c = Robolectric.buildActivity(ConfirmAddActivity.class, confirm).setup().get();
        c.findViewById(R.id.rela_confirm_recognize).performClick();
        ShadowActivity.IntentForResult recognize = shadowOf(c).getNextStartedActivityForResult();
        // RelaScreensTest expects this same request code when recognition is retried from the
        // failure page.
        assertEquals(1564, recognize.requestCode);
        assertTrue(recognize.intent.getBooleanExtra("isRelative", false));
        // recognition runs for the relative: its configuration is asked with the relative's user id
        assertEquals(Long.valueOf(info.getBindUserId()), ((AgentMember) recognize.intent.getSerializableExtra("agentMember")).getUserId());
        // Building RecognizeMainActivity from this intent must load the global configuration;
        // waiting for it shows the configuration request succeeded for the relative.
        Robolectric.buildActivity(RecognizeMainActivity.class, recognize.intent).setup();
        await(() -> AppContext.get().getGlobalConfig() != null);
    }

    /**
     * Here the relative is an account that has already done real-name authentication with FACE, so
     * recognizing with the same bytes ends in a bind, and the relative then shows as bound in the
     * list.
     */
    @Test
    public void aRelativeWithAnAccountIsRecognisedWithHisOwnFaces() throws Exception {
        // 李四 (an account) does his own real-name authentication with face F
        String liSi = "110101195501014321";
        // Signs in as the relative's own account first; realName records FACE as his real-name
        // pictures.
        RecogTestSupport.signIn(AccountEndpoints.find(liSi));
        NotRetiredUserFragmentTest.realName(FACE, FACE);
        // 张三: 亲属社保卡 → 马上添加 → 李四 → 确认添加 → 去认证, and face F
        String token = AccountEndpoints.issueToken(AccountEndpoints.find("110101199001011234"));
        RelaSocialCardActivity relatives = Robolectric.buildActivity(RelaSocialCardActivity.class,
                RelaTestSupport.routed("/rela/view/relaSocialCard", token)).setup().get();
        relatives.findViewById(R.id.go_on_add).performClick();
        // The add button opens the form; its intent comes from the list screen, which was built
        // from the routed extras.
        AddRelaActivity a = Robolectric.buildActivity(AddRelaActivity.class, shadowOf(relatives).getNextStartedActivity()).setup().get();
        a.nameInput.setText("李四");
        ConfirmAddActivity c = Robolectric.buildActivity(ConfirmAddActivity.class, confirm(a, liSi)).setup().get();
        c.findViewById(R.id.rela_confirm_recognize).performClick();
        // The recognition home is built from the intent that the confirm screen started for a
        // result.
        RecognizeMainActivity home = Robolectric.buildActivity(RecognizeMainActivity.class, shadowOf(c).getNextStartedActivityForResult().intent).setup().get();
        await(() -> AppContext.get().getGlobalConfig() != null);
        // Clears earlier launches, so the wait below sees only the start caused by the
        // authenticate click.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(com.calvatix.socialsecurity_recognize.R.id.recognize_not_retired_action_authenticate).performClick();
        await(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult recognize = shadowOf(home).getNextStartedActivityForResult();
        CollectActivity camera = Robolectric.buildActivity(CollectActivity.class, recognize.intent).setup().get();
        // The camera takes FACE, and its result is delivered back to the home screen, which then
        // starts the result page.
        RecogTestSupport.shoot(camera, FACE);
        shadowOf(home).clearNextStartedActivities();
        shadowOf(home).receiveResult(recognize.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // Copies only the extras of the started intent into a fresh Intent, which is enough to
        // build the result page.
        RecognizeResultActivity result = Robolectric.buildActivity(RecognizeResultActivity.class,
                new Intent().putExtras(shadowOf(home).getNextStartedActivity())).setup().get();
        assertTrue(result.getSupportFragmentManager().getFragments().get(0) instanceof SuccessBindFragment);
        // 李四's row in 张三's list
        await(() -> RelaTestSupport.get("api/relatives/bindNumber", token).contains("\"data\":1"));
        RelaSocialCardActivity after = Robolectric.buildActivity(RelaSocialCardActivity.class,
                RelaTestSupport.routed("/rela/view/relaSocialCard", token)).setup().get();
        RecyclerView list = after.findViewById(R.id.relative_member_list);
        // Rows exist only after the list has loaded its data and laid out its children.
        await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Scans the visible rows for the relative's name.
            if ("李四".equals(((TextView) list.getChildAt(i).findViewById(R.id.rela_item_name)).getText().toString())) row = list.getChildAt(i);
        }
        assertEquals("已绑定", ((TextView) row.findViewById(R.id.rela_item_action)).getText().toString());
    }

    @Test
    public void refusesEmptyOrInvalidFields() {
        // The token differs on each run, so the refusal checks do not depend on any relatives
        // recorded for an earlier one.
        AddRelaActivity a = form("refuse-" + System.nanoTime());
        a.findViewById(R.id.confirm_add_rela).performClick();
        // Empty fields are checked before anything else.
        assertEquals("亲属姓名或身份证号不能为空", ShadowToast.getTextOfLatestToast());
        a.nameInput.setText("张三");
        // Differs from the valid number only in its last character, so the check digit fails.
        a.idCardInput.setText("110105194912310021");
        a.findViewById(R.id.confirm_add_rela).performClick();
        assertEquals("身份证号码不合法", ShadowToast.getTextOfLatestToast());
        // The ID is now valid, but location, type and relation are unset, so the form reports it
        // as incomplete.
        a.idCardInput.setText("11010519491231002X");
        a.findViewById(R.id.confirm_add_rela).performClick();
        assertEquals("信息填写不完整", ShadowToast.getTextOfLatestToast());
        // None of the refusals started an activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}

/*
 * Checks profile editing for a logged-in user stored in CommonAppConfig before each test. The
 * screen fills its fields from the stored UserBean. Saving sends User.updateFields, shows 保存成功,
 * finishes and writes the new nickname back to the stored user. A blank name is refused locally
 * with no request sent, and an error reply shows the server's message in a toast while the screen
 * stays open.
 */
package com.pelbelia.main;

import android.widget.EditText;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.main.activity.EditProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Editing my profile, from "me".
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

    @Before
    public void loggedIn() {
        // The login info and a UserBean are both set, because the screen reads the name and
        // signature from the stored bean.
        CommonAppConfig.getInstance().setLoginInfo("10001", "token1", true);
        UserBean u = new UserBean();
        u.id = "10001";
        u.userNiceName = "小贝";
        u.signature = "认真购物";
        CommonAppConfig.getInstance().setUserBean(u);
    }

    @Test
    public void savesTheNameAndSignature() {
        // The reply is queued before the screen opens, so the save request gets it.
        Backend.reply("User.updateFields", 0, "", "[]");
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.et_name);
        EditText sign = activity.findViewById(R.id.et_sign);
        assertEquals("小贝", name.getText().toString());
        assertEquals("认真购物", sign.getText().toString());
        name.setText("贝贝");
        sign.setText("爱生活");
        MainPages.tap(activity.findViewById(R.id.btn_save));
        MainPages.until(activity::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The last recorded request must carry the user_nicename field name and both new values.
        String sent = MainPages.last("User.updateFields");
        assertTrue(sent, sent.contains("user_nicename") && sent.contains("贝贝") && sent.contains("爱生活"));
        // A successful save also updates the stored bean, not just the server.
        assertEquals("贝贝", CommonAppConfig.getInstance().getUserBean().getUserNiceName());
    }

    @Test
    public void anEmptyNameIsRefusedAndAFailureIsShown() {
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        int sent = Backend.requests("User.updateFields").size();
        ((EditText) activity.findViewById(R.id.et_name)).setText(" ");
        MainPages.tap(activity.findViewById(R.id.btn_save));
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any request is sent.
        assertEquals(sent, Backend.requests("User.updateFields").size());

        // A non-zero code with a message is a failure whose message is shown as given.
        Backend.reply("User.updateFields", 1001, "昵称已被占用", "[]");
        ((EditText) activity.findViewById(R.id.et_name)).setText("阿花");
        MainPages.tap(activity.findViewById(R.id.btn_save));
        MainPages.until(() -> "昵称已被占用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}

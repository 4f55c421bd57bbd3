/*
 * Drives AuthRealActivity under Robolectric against replies that Backend serves for
 * User.getRealAuth and User.submitRealAuth. It checks how the screen renders each review status,
 * and how a new form is validated, confirmed and sent. Each scenario stores its reply with
 * Backend.reply before calling open(), so the activity's load request finds it. The submission
 * check reads back the parameters Backend recorded for User.submitRealAuth.
 */
package com.pelbelia.main;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelia.main.activity.AuthRealActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AuthRealActivityTest {

    /**
     * Set by each open(); text() and the assertions read from it, so every open() replaces the
     * screen that later checks see.
     */
    private AuthRealActivity activity;

    private AuthRealActivity open() {
        activity = Robolectric.buildActivity(AuthRealActivity.class).setup().get();
        // Waits for either signal because a failed load may only toast and never show ll_root.
        // Without this wait the views still hold their layout defaults. Backend.until fails after
        // ten seconds.
        Backend.until(() -> activity.findViewById(R.id.ll_root).getVisibility() == View.VISIBLE
                || ShadowToast.getLatestToast() != null);
        return activity;
    }

    /**
     * Reads any TextView subclass by id, EditText included, as a plain string.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsEachServerStatus() {
        // Status 0 is expected to fill the fields from the reply and leave them disabled.
        Backend.reply("User.getRealAuth", 0, "", "[{\"status\":0,\"real_name\":\"张三\",\"cer_no\":\"110101199001011234\",\"zfb_mobile\":\"13800000000\"}]");
        open();
        assertEquals("审核中", text(R.id.tv_submit));
        assertEquals("张三", text(R.id.et_name));
        assertFalse(activity.findViewById(R.id.et_alipay).isEnabled());

        Backend.reply("User.getRealAuth", 0, "", "[{\"status\":1,\"real_name\":\"张三\",\"cer_no\":\"110101199001011234\",\"zfb_mobile\":\"13800000000\"}]");
        open();
        assertEquals("审核通过", text(R.id.tv_submit));
        assertEquals("您的认证信息已通过审核！", text(R.id.tv_reason));

        // Status 2 shows the reply's reason, keeps the name locked and reopens only the ID field
        // for editing.
        Backend.reply("User.getRealAuth", 0, "", "[{\"status\":2,\"real_name\":\"张三\",\"cer_no\":\"110101199001011234\",\"zfb_mobile\":\"13800000000\",\"reason\":\"证件模糊\"}]");
        open();
        assertEquals("审核失败", text(R.id.tv_submit));
        assertEquals("证件模糊", text(R.id.tv_reason));
        assertFalse(activity.findViewById(R.id.et_name).isEnabled());
        assertTrue(activity.findViewById(R.id.et_idCard).isEnabled());
    }

    @Test
    public void submitsAFilledFormAfterConfirmation() {
        // Code 1002 with an empty info list is expected to leave the form blank and editable, with
        // the introductory text shown.
        Backend.reply("User.getRealAuth", 1002, "", "[]");
        open();
        assertTrue(text(R.id.tv_reason).startsWith("为了保障您的权益"));
        assertTrue(activity.findViewById(R.id.et_name).isEnabled());

        ((EditText) activity.findViewById(R.id.et_name)).setText("李四");
        ((EditText) activity.findViewById(R.id.et_idCard)).setText("11010119900101123");
        ((EditText) activity.findViewById(R.id.et_alipay)).setText("lisi@example.com");
        activity.findViewById(R.id.tv_submit).performClick();
        // Checks only the latest dialog's type, so this holds while no AlertDialog has been shown
        // earlier in the test.
        assertFalse("17 characters of ID are refused", ShadowDialog.getLatestDialog() instanceof AlertDialog);

        ((EditText) activity.findViewById(R.id.et_idCard)).setText("110101199001011234");
        activity.findViewById(R.id.tv_submit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        // Stored before the positive click so the submit request finds its reply.
        Backend.reply("User.submitRealAuth", 0, "", "[]");
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The screen switching to review state marks that the submit reply has been handled.
        Backend.until(() -> "审核中".equals(text(R.id.tv_submit)));

        List<String> sent = Backend.requests("User.submitRealAuth");
        String last = sent.get(sent.size() - 1);
        // Requires these four parameters to be adjacent and in this exact order in the recorded
        // request.
        assertTrue(last, last.contains("cer_no=110101199001011234&zfb_mobile=lisi@example.com&real_name=李四&haveAliPay=0"));
        assertEquals("认证信息审核中...", text(R.id.tv_reason));
        assertFalse(activity.findViewById(R.id.et_name).isEnabled());
    }
}

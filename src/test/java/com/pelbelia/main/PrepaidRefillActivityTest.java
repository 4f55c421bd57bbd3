/*
 * Checks the phone top-up screen. It shows the account's number and a grid of amounts, then
 * refuses to submit with no amount chosen. After an amount is chosen, it asks for the pay password
 * and reports the server's verdict in an AlertDialog. open queues the info reply and waits for
 * ll_root to become visible. pay picks a grid cell, submits and returns the dialog that is
 * showing.
 */
package com.pelbelia.main;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.pelbelia.common.custom.InputPwdDialogView;
import com.pelbelia.main.activity.PrepaidRefillActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrepaidRefillActivityTest {

    /**
     * Set by open; each test calls open before touching it.
     */
    private PrepaidRefillActivity activity;

    private void open() {
        Backend.reply("User.getPrepaidRefillInfo", 0, "", "{\"users\":{\"mobile\":\"13800000008\"},\"banner\":[{\"img\":\"http://img.example/b.png\"}],"
                + "\"money_list\":[{\"id\":\"r50\",\"money\":\"50\"},{\"id\":\"r100\",\"money\":\"100\"}]}");
        activity = Robolectric.buildActivity(PrepaidRefillActivity.class).setup().get();
        Backend.until(() -> activity.findViewById(R.id.ll_root).getVisibility() == View.VISIBLE);
        // Idling the main looper runs the work still pending after loading, so the grid's children
        // exist before getChildAt is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog pay(int position) {
        GridView grid = activity.findViewById(R.id.gridView);
        // Clicks the cell as the adapter would, using position as both the position and the row
        // id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        // Advances the main looper 100 ms so anything the click posted runs before submit is
        // pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        activity.findViewById(R.id.tv_submit).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void topsUpThePhoneWithTheChosenAmount() {
        open();
        assertEquals("13800000008", ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());
        GridView grid = activity.findViewById(R.id.gridView);
        assertEquals("100元", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_money)).getText().toString());

        // Submitting before an amount is chosen only shows a toast.
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择充值金额！", ShadowToast.getTextOfLatestToast());

        Dialog pwd = pay(1);
        assertTrue(pwd instanceof InputPwdDialogView);
        assertTrue(grid.getChildAt(1).findViewById(R.id.tv_money).isSelected());
        assertFalse(grid.getChildAt(0).findViewById(R.id.tv_money).isSelected());
        assertEquals("支付金额", ((TextView) pwd.findViewById(R.id.textv)).getText().toString());
        // The amount is shown with two decimals, so "100" is displayed as "¥100.00".
        assertEquals("¥100.00", ((TextView) pwd.findViewById(R.id.textv_money)).getText().toString());

        Backend.reply("User.prepaidRefill", 0, "", "{}");
        ((EditText) pwd.findViewById(R.id.passwordInputView)).setText("654321");
        // The wait ends when the result AlertDialog replaces the password dialog as the latest
        // one.
        Backend.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("充值成功！充值金额稍后到账，请注意查看。", ((TextView) result.findViewById(android.R.id.message)).getText().toString());
        List<String> sent = Backend.requests("User.prepaidRefill");
        // pay_pwd is the typed password and mobile comes from users.mobile. refill_id is the id of
        // the chosen cell, r100 for position 1.
        assertTrue(sent.get(sent.size() - 1).endsWith("pay_pwd=654321&mobile=13800000008&refill_id=r100"));
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedTopUpKeepsTheScreenOpen() {
        open();
        Dialog pwd = pay(0);
        Backend.reply("User.prepaidRefill", 1003, "余额不足", "{}");
        ((EditText) pwd.findViewById(R.id.passwordInputView)).setText("654321");
        Backend.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        // A non-zero code shows the server message in the same dialog, and confirming it leaves
        // the screen open.
        assertEquals("余额不足", ((TextView) result.findViewById(android.R.id.message)).getText().toString());
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(activity.isFinishing());
        List<String> sent = Backend.requests("User.prepaidRefill");
        assertTrue(sent.get(sent.size() - 1).endsWith("refill_id=r50"));
    }
}

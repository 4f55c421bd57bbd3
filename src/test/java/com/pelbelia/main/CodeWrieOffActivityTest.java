/*
 * Checks the consume-code screen against replies queued on Backend. setUp logs in and starts the
 * activity with ShopId 5, which then appears in the lookup request. A five-digit code is refused
 * with a toast and sends nothing, while typing a sixteen-digit code sends Union.codeGetOrderInfo
 * without any tap and fills the order panel. The submit button then calls Union.setConsumeCode,
 * after which the button reads 返回 and finishes the screen. An error reply instead shows the
 * server's message in a dialog and clears the input.
 */
package com.pelbelia.main;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelia.main.activity.union.CodeWrieOffActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.pelbelia.main.UnionFixtures.last;
import static com.pelbelia.main.UnionFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CodeWrieOffActivityTest {

    /**
     * Sixteen digits, the length the screen requires before it looks a code up.
     */
    private static final String CODE = "8888666644442222";
    private CodeWrieOffActivity activity;

    @Before
    public void setUp() {
        UnionFixtures.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CodeWrieOffActivity.class).putExtra("ShopId", "5");
        activity = Robolectric.buildActivity(CodeWrieOffActivity.class, intent).setup().get();
    }

    private static String message() {
        // android.R.id.message is the body view of an AlertDialog, so this reads the text of the
        // most recent dialog.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    @Test
    public void aSixteenDigitCodeIsLookedUpAndRedeemed() {
        // The earlier lookup count is the baseline, so the check below proves that the short code
        // sent nothing, whatever other tests left recorded.
        int lookups = Backend.requests("Union.codeGetOrderInfo").size();
        ((EditText) activity.findViewById(R.id.et_input)).setText("12345");
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入16位消费码", ShadowToast.getTextOfLatestToast());
        assertEquals(lookups, Backend.requests("Union.codeGetOrderInfo").size());

        // The reply is queued before the code is typed, because typing the full code is what sends
        // the lookup.
        Backend.reply("Union.codeGetOrderInfo", 0, "", "{\"pic_url\":\"\",\"product_name\":\"双人火锅套餐\",\"order_sn\":\"SN3001\","
                + "\"mobile\":\"13812345678\",\"create_time\":\"2025-01-01 12:00\",\"product_cnt\":\"1\",\"order_money\":\"99\",\"payment_money\":\"99\"}");
        ((EditText) activity.findViewById(R.id.et_input)).setText(CODE);
        Backend.until(() -> activity.findViewById(R.id.rl_order).getVisibility() == View.VISIBLE);
        assertTrue(last(Backend.requests("Union.codeGetOrderInfo")).contains("consume_code=" + CODE + "&shop_id=5"));
        assertEquals("双人火锅套餐", text(activity, R.id.tv_name));
        // The eleven-digit 13812345678 is masked to its first three and last four digits with four
        // stars between them.
        assertEquals("138****5678", text(activity, R.id.tv_phone));

        Backend.reply("Union.setConsumeCode", 0, "", "[]");
        activity.findViewById(R.id.tv_submit).performClick();
        // The button label switching to 返回 marks the redemption as done.
        Backend.until(() -> "返回".equals(text(activity, R.id.tv_submit)));
        assertTrue(last(Backend.requests("Union.setConsumeCode")).contains("consume_code=" + CODE));
        assertEquals("消费码使用成功！", message());
        // The input is disabled after success, so the used code cannot be edited.
        assertFalse(activity.findViewById(R.id.et_input).isEnabled());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the success dialog is dismissed, the same button finishes the screen.
        activity.findViewById(R.id.tv_submit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnknownCodeIsClearedWithTheServersWord() {
        // A non-zero code such as 1001 with a message is a rejection, and the message is shown as
        // given.
        Backend.reply("Union.codeGetOrderInfo", 1001, "消费码无效", "{}");
        ((EditText) activity.findViewById(R.id.et_input)).setText(CODE);
        // The reply arrives later than the text change, so the test waits for the dialog before
        // reading it.
        Backend.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("消费码无效", message());
        assertEquals("", text(activity, R.id.et_input));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_order).getVisibility());
    }
}

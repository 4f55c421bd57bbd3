/*
 * Exercises CashWithdrawalActivity and AddBankActivity against replies for User.getWithdrawalInfo,
 * User.cashWithdrawal and User.addBank. open(mode) adds the optional "mode" extra, and the tests
 * contrast two rule sets. With mode 1, a 50 transfer to the card is free; without a mode, amounts
 * must be whole hundreds and carry a tenth as fee. The guards covered are: missing real-name auth,
 * no bank card, amounts that break the rule, and an unknown balance. Every tap goes through click
 * or an explicit clock advance.
 */
package com.pelbelia.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.custom.InputPwdDialogView;
import com.pelbelia.main.activity.AddBankActivity;
import com.pelbelia.main.activity.AuthRealActivity;
import com.pelbelia.main.activity.CashWithdrawalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CashWithdrawalActivityTest {

    private CashWithdrawalActivity activity;

    /**
     * Builds a one-entry info list. The Alipay account and card number vary, and money_same_day
     * "500" is the balance shown. Passing "" as the card drives the no-card path.
     */
    private static String info(String alipay, String card) {
        return "[{\"alipay_account\":\"" + alipay + "\",\"number\":\"" + card + "\",\"is_on_line\":\"1\",\"money_same_day\":\"500\","
                + "\"real_name\":\"张三\",\"bank\":[\"工商银行\",\"建设银行\"],\"is_drawing\":0}]";
    }

    /**
     * A null mode leaves the extra out; when set, requests carry mode=1.
     */
    private void open(Integer mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashWithdrawalActivity.class);
        if (mode != null) {
            intent.putExtra("mode", mode);
        }
        activity = Robolectric.buildActivity(CashWithdrawalActivity.class, intent).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Advances the clock one second before each tap, keeping repeated clicks apart in time.
     */
    private void click(int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    /**
     * Assumes at least one recorded request; an empty list throws IndexOutOfBoundsException.
     */
    private static String last(String service) {
        List<String> sent = Backend.requests(service);
        return sent.get(sent.size() - 1);
    }

    @Test
    public void withdrawsFromTheWalletToTheBankCard() {
        Backend.reply("User.getWithdrawalInfo", 0, "", info("13812345678", "6222021234567890"));
        open(1);
        // The account is expected to be masked with **** between the first four and the last three
        // characters, so 13812345678 shows as 1381****678.
        Backend.until(() -> "1381****678".equals(text(R.id.tv_account)));
        assertEquals("支付宝", text(R.id.tv_type));
        assertEquals("可提现金额：500元", text(R.id.tv_haveMoney));
        // Alipay is the initial choice and is requested as type=0.
        assertTrue(last("User.getWithdrawalInfo").endsWith("type=0&mode=1"));

        // No amount has been typed yet, so withdrawing is refused with a toast.
        click(R.id.tv_withdrawal);
        assertEquals("不满足提现条件或规则", ShadowToast.getTextOfLatestToast());

        // Choosing ll_2 switches to the bank card and requests the info again with type=2.
        click(R.id.ll_2);
        Backend.until(() -> "6222****890".equals(text(R.id.tv_account)));
        assertEquals("银行卡", text(R.id.tv_type));
        assertTrue(last("User.getWithdrawalInfo").endsWith("type=2&mode=1"));

        ((EditText) activity.findViewById(R.id.et_input)).setText("50");
        // With mode 1, an amount of 50 is expected to carry no fee.
        assertEquals("免手续费", text(R.id.tv_serviceCharge));
        click(R.id.tv_withdrawal);
        Dialog pwd = ShadowDialog.getLatestDialog();
        assertTrue(pwd instanceof InputPwdDialogView && pwd.isShowing());
        assertEquals("提现金额", ((TextView) pwd.findViewById(R.id.textv)).getText().toString());
        assertEquals("¥50", ((TextView) pwd.findViewById(R.id.textv_money)).getText().toString());

        // Stored before the password is typed, because filling the six digits is expected to
        // submit without another click.
        Backend.reply("User.cashWithdrawal", 0, "", "[]");
        ((EditText) pwd.findViewById(R.id.passwordInputView)).setText("123456");
        Backend.until(activity::isFinishing);
        assertEquals("提现成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Requires money, pay_pwd, type and mode to be adjacent and in this order.
        assertTrue(last("User.cashWithdrawal").endsWith("money=50&pay_pwd=123456&type=2&mode=1"));
    }

    @Test
    public void theGuardsShowTheirMessages() {
        // Code 1001 is expected to raise an AlertDialog whose positive button opens
        // AuthRealActivity.
        Backend.reply("User.getWithdrawalInfo", 1001, "", "[]");
        open(1);
        Backend.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog auth = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您还没有进行实名认证，认证通过后才能提现！", ((TextView) auth.findViewById(android.R.id.message)).getText().toString());
        auth.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(AuthRealActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // An empty card number makes the card option show a placeholder and a dialog that starts
        // AddBankActivity for a result, passing the real name as "Name".
        Backend.reply("User.getWithdrawalInfo", 0, "", info("13812345678", ""));
        open(1);
        Backend.until(() -> "1381****678".equals(text(R.id.tv_account)));
        click(R.id.ll_2);
        Backend.until(() -> "暂无银行卡号".equals(text(R.id.tv_account)));
        AlertDialog noCard = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您还没有添加银行卡，请先添加银行卡！", ((TextView) noCard.findViewById(android.R.id.message)).getText().toString());
        noCard.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddBankActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals("张三", add.intent.getStringExtra("Name"));

        // Builds AddBankActivity from the very intent the withdrawal screen sent.
        AddBankActivity bank = Robolectric.buildActivity(AddBankActivity.class, add.intent).setup().get();
        assertEquals("张三", ((TextView) bank.findViewById(R.id.tv_name)).getText().toString());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        bank.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
        ((EditText) bank.findViewById(R.id.et_number)).setText("6222020000001234");
        Backend.reply("User.addBank", 0, "", "[]");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        bank.findViewById(R.id.tv_submit).performClick();
        Backend.until(bank::isFinishing);
        // bank_name is expected to be the first entry of the info's bank list.
        assertTrue(last("User.addBank").endsWith("real_name=张三&bank_name=工商银行&number=6222020000001234"));

        // The new info is stored before the result is delivered, so the reload it triggers shows
        // the added card as 6222****234.
        Backend.reply("User.getWithdrawalInfo", 0, "", info("13812345678", "6222020000001234"));
        shadowOf(activity).receiveResult(add.intent, shadowOf(bank).getResultCode(), null);
        Backend.until(() -> "6222****234".equals(text(R.id.tv_account)));
    }

    @Test
    public void earningsGoOutInHundredsWithATenthAsFee() {
        Backend.reply("User.getWithdrawalInfo", 0, "", info("13812345678", "6222021234567890"));
        open(null);
        Backend.until(() -> "1381****678".equals(text(R.id.tv_account)));
        EditText amount = activity.findViewById(R.id.et_input);
        // 150 is not a multiple of 100; 600 exceeds the balance of 500; 200 passes with a fee of
        // one tenth, 20.0.
        amount.setText("150");
        assertEquals("不能超过可提现金额且为100的整数倍", amount.getError().toString());
        click(R.id.tv_withdrawal);
        assertEquals("不满足提现条件或规则", ShadowToast.getTextOfLatestToast());
        amount.setText("600");
        assertEquals("不能超过可提现金额且为100的整数倍", amount.getError().toString());
        amount.setText("200");
        assertEquals("20.0元", text(R.id.tv_serviceCharge));
        click(R.id.tv_withdrawal);
        assertTrue(ShadowDialog.getLatestDialog() instanceof InputPwdDialogView);
    }

    @Test
    public void anAmountTypedWhileTheBalanceIsUnknownIsRefused() {
        // Code 1011 with a url is expected to open WebViewActivity; Backend.started waits for that
        // start.
        Backend.reply("User.getWithdrawalInfo", 1011, "", "[{\"url\":\"/index.php?g=Appapi&m=Drawing&a=index\"}]");
        open(null);
        Backend.started(WebViewActivity.class);
        EditText amount = activity.findViewById(R.id.et_input);
        // With no balance loaded, even 100 is expected to be refused.
        amount.setText("100");
        assertEquals("不能超过可提现金额且为100的整数倍", amount.getError().toString());
    }
}

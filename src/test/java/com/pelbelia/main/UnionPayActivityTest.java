/*
 * Exercises the merchant pay screen opened with Type 1 and MerchantId 5. It covers loading the
 * shop and wallet balance, refusing an empty amount, a wallet payment behind a password dialog
 * that ends on the result screen, and a balance too small for the wallet. It also covers an amount
 * typed before the shop loads, and WeChat and Alipay attempts that end unpaid. Each pay tap comes
 * after UnionFixtures.later so the throttle does not drop it. Confirm requests are counted
 * beforehand so the one a tap caused can be read by index. The HTTP proxy properties point plain
 * HTTP at the backend's port in every test and are cleared afterwards.
 */
package com.pelbelia.main;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.pelbelia.main.activity.union.UnionPayActivity;
import com.pelbelia.main.activity.union.UnionPayResultActivity;
import com.pelbelia.main.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.pelbelia.main.UnionFixtures.last;
import static com.pelbelia.main.UnionFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnionPayActivityTest {

    private UnionPayActivity activity;

    @Before
    public void setUp() {
        UnionFixtures.logIn();
        // The pay screen reads the time from a public web server when a payment has gone
        // through; the stand-in server answers it here, so the test stays on this machine.
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The standard java.net properties route http: URLs only, here to the port that
        // Backend.start() reports.
        System.setProperty("http.proxyPort", String.valueOf(Backend.start().port()));
    }

    @After
    public void tearDown() {
        // Both are cleared so the proxy does not carry over into other test classes that run in
        // the same JVM.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Opens the pay screen for merchant 5 and waits until the shop name from the pay-data reply is
     * shown. account_money 100 is the wallet balance the tests work against.
     */
    private void payMerchant() {
        Backend.reply("Union.getO2OPayData", 0, "", "{\"shop_picture\":\"\",\"shop_name\":\"老王火锅\",\"account_money\":\"100\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnionPayActivity.class)
                .putExtra("Type", 1).putExtra("MerchantId", "5");
        activity = Robolectric.buildActivity(UnionPayActivity.class, intent).setup().get();
        Backend.until(() -> "老王火锅".equals(text(activity, R.id.tv_name)));
    }

    /**
     * Number of confirm requests so far, used as the index of the next one.
     */
    private int confirms() {
        return Backend.requests("Union.confirmO2OPayData").size();
    }

    @Test
    public void anAmountOfZeroIsRefusedAndTheWalletPaysWithThePassword() {
        payMerchant();
        // The balance of 100 from the pay-data reply is shown in the wallet row's label.
        assertEquals("（剩余100元）", text(activity, R.id.tv_pay_wallet));
        int before = confirms();
        UnionFixtures.later();
        // With no amount typed, the tap shows a toast and sends nothing, which the unchanged count
        // confirms.
        activity.findViewById(R.id.tv_pay).performClick();
        assertEquals("请输入支付金额", ShadowToast.getTextOfLatestToast());
        assertEquals(before, confirms());

        ((EditText) activity.findViewById(R.id.et_input)).setText("50");
        // The wallet is chosen with 50 typed, which is within the balance of 100, so the tap opens
        // a password dialog instead of sending a request.
        activity.findViewById(R.id.rl_wallet).performClick();
        UnionFixtures.later();
        activity.findViewById(R.id.tv_pay).performClick();
        Dialog pwd = ShadowDialog.getLatestDialog();
        assertTrue(pwd.isShowing());

        // The reply is queued before the password is typed, because typing it is all that triggers
        // the confirm here, with no further tap. The request carries pay_type=4 for the wallet and
        // an empty order_sn.
        Backend.reply("Union.confirmO2OPayData", 0, "", "{}");
        ((EditText) pwd.findViewById(R.id.passwordInputView)).setText("123456");
        Intent result = Backend.started(UnionPayResultActivity.class);
        // The index taken before the first tap picks this confirm, since the zero-amount tap sent
        // none.
        String sent = Backend.requests("Union.confirmO2OPayData").get(before);
        assertTrue(sent, sent.contains("type=1&money=50&shop_id=5&order_sn=&pay_type=4&trans_pwd=123456"));
        assertEquals(UnionPayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("50", result.getStringExtra("Money"));
        assertEquals("老王火锅", result.getStringExtra("ShopName"));

        // the result screen shows the payment; done closes both
        UnionPayResultActivity done = Robolectric.buildActivity(UnionPayResultActivity.class, result).setup().get();
        assertEquals("¥50", text(done, R.id.tv_money));
        done.findViewById(R.id.tv_finish).performClick();
        // The finish button sets RESULT_OK. Passing that result back to the pay screen makes it
        // finish as well.
        assertEquals(UnionPayActivity.RESULT_OK, shadowOf(done).getResultCode());
        shadowOf(activity).receiveResult(result, UnionPayActivity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWalletShortOfMoneyCannotBeChosen() {
        // 150 is more than the balance of 100, so choosing the wallet has no effect and pay_type 2
        // (WeChat) stays in the request.
        payMerchant();
        ((EditText) activity.findViewById(R.id.et_input)).setText("150");
        activity.findViewById(R.id.rl_wallet).performClick();
        // The reply carries WeChat prepay fields, after which the screen starts
        // WXPayEntryActivity.
        Backend.reply("Union.confirmO2OPayData", 0, "", "{\"wxchat\":{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"pp\","
                + "\"noncestr\":\"n\",\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"}}");
        int before = confirms();
        UnionFixtures.later();
        activity.findViewById(R.id.tv_pay).performClick();
        Backend.started(WXPayEntryActivity.class);
        String sent = Backend.requests("Union.confirmO2OPayData").get(before);
        assertTrue(sent, sent.contains("money=150"));
        assertTrue("WeChat stays chosen", sent.contains("pay_type=2"));
    }

    @Test
    public void anAmountTypedBeforeTheShopIsInIsKept() {
        // The activity is only created here, not started, so the amount can be typed before the
        // shop data arrives.
        Backend.reply("Union.getO2OPayData", 0, "", "{\"shop_picture\":\"\",\"shop_name\":\"老王火锅\",\"account_money\":\"100\"}");
        int asked = Backend.requests("Union.getO2OPayData").size();
        ActivityController<UnionPayActivity> controller = Robolectric.buildActivity(UnionPayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UnionPayActivity.class).putExtra("Type", 1).putExtra("MerchantId", "5")).create();
        activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_input)).setText("30");
        // Runs the rest of the lifecycle, then reads the pay-data request sent after the count.
        // The typed 30 must still be there once the shop name is filled in.
        controller.start().postCreate(null).resume().visible();
        Backend.next("Union.getO2OPayData", asked);
        assertEquals("老王火锅", text(activity, R.id.tv_name));
        assertEquals("30", text(activity, R.id.et_input));
    }

    /**
     * Drains every started intent and fails if any of them is the result screen, so an unpaid
     * attempt must never open it.
     */
    private void assertNoResultScreen() {
        for (Intent started = shadowOf(activity).getNextStartedActivity(); started != null;
             started = shadowOf(activity).getNextStartedActivity()) {
            assertTrue(!UnionPayResultActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    @Test
    public void weChatAndAlipayEndUnpaid() {
        payMerchant();
        ((EditText) activity.findViewById(R.id.et_input)).setText("30");

        // No method is chosen after typing 30, so this payment goes through WeChat, as pay_type=2
        // confirms below.
        Backend.reply("Union.confirmO2OPayData", 0, "", "{\"wxchat\":{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"pp\","
                + "\"noncestr\":\"n\",\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"}}");
        int before = confirms();
        UnionFixtures.later();
        activity.findViewById(R.id.tv_pay).performClick();
        // WeChat answers by starting the app's pay result screen: the user cancelled
        Backend.until(() -> confirms() > before);
        Intent wx = Backend.started(WXPayEntryActivity.class);
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        // Setting up the entry screen from that intent produces the cancellation toast that is
        // checked next.
        Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup();
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(last(Backend.requests("Union.confirmO2OPayData")).contains("pay_type=2"));
        assertNoResultScreen();

        // The toast is reset so the Alipay wait below cannot be met by the earlier WeChat toast.
        ShadowToast.reset();
        activity.findViewById(R.id.rl_zfb).performClick();
        // For Alipay, either the cancel toast or the failure toast is accepted, and pay_type=1
        // marks the request.
        Backend.reply("Union.confirmO2OPayData", 0, "", "{\"alipay\":{\"aliapp_partner\":\"2088\",\"aliapp_seller_id\":\"s@example.com\","
                + "\"aliapp_key\":\"\",\"body\":\"买单\",\"serial_number\":\"SN9\"}}");
        UnionFixtures.later();
        activity.findViewById(R.id.tv_pay).performClick();
        Backend.until(() -> ShadowToast.getLatestToast() != null
                && Arrays.asList("支付已取消", "支付失败").contains(ShadowToast.getTextOfLatestToast()));
        assertTrue(last(Backend.requests("Union.confirmO2OPayData")).contains("pay_type=1"));
        assertNoResultScreen();
    }
}

/*
 * Covers the payment screen with several methods. Wallet payment needs a pay password. WeChat and
 * Alipay replies come back cancelled. An already-paid error sends the user to the orders. The
 * live-room goods sheet's checkout ends on this screen, and a red-packet payment opens a room.
 * open queues the Shop.updateOrderInfo reply that fills the amount and waits until tv_money shows
 * text. Tests then choose a method, tap tv_pay and check the newest request with last. The
 * pay_type values seen are 4 for wallet, 2 for WeChat, 1 for Alipay and 7 for red packet.
 */
package com.pelbelia.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.dialog.LiveGoodsDialog;
import com.pelbelia.main.live.goods.GoodsOrderActivity;
import com.pelbelia.main.live.goods.GoodsPayInfoActivity;
import com.pelbelia.main.live.goods.OrderPayActivity;
import com.pelbelia.main.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderPayActivityTest {

    /**
     * These are data bodies for Shop.confirmOrder. WX wraps a wxchat object and ALI wraps an
     * alipay object, and the test checks which screen or toast each one leads to.
     */
    static final String WX = "{\"wxchat\":{\"appid\":\"wx1\",\"partnerid\":\"pa\",\"prepayid\":\"pre\",\"noncestr\":\"n\",\"timestamp\":\"1\","
            + "\"package\":\"Sign=WXPay\",\"sign\":\"s\"}}";
    static final String ALI = "{\"alipay\":{\"aliapp_partner\":\"p\",\"aliapp_seller_id\":\"s\",\"aliapp_key\":\"k\",\"serial_number\":\"SN1\"}}";

    /** Types the pay password into the password dialog that is showing. */
    static void typePassword(String password) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.passwordInputView)).setText(password);
    }

    /**
     * Returns the newest request recorded for the service. It throws if none was sent, which fails
     * the test.
     */
    static String last(String service) {
        List<String> sent = Backend.requests(service);
        return sent.get(sent.size() - 1);
    }

    static void tap(Activity a, int id) {
        Tap.on(a.findViewById(id));
    }

    static OrderPayActivity open(Intent intent) {
        // The reply must be queued before the activity is built, because the amount request is
        // made during setup.
        Backend.reply("Shop.updateOrderInfo", 0, "", "{\"price\":\"39.80\",\"account_money\":\"100.00\",\"body\":\"纯棉T恤\"}");
        OrderPayActivity activity = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
        Backend.until(() -> ((TextView) activity.findViewById(R.id.tv_money)).getText().length() > 0);
        return activity;
    }

    /**
     * The order number travels in the "order" extra and is shown back in tv_order.
     */
    static Intent order(String sn) {
        return new Intent(RuntimeEnvironment.getApplication(), OrderPayActivity.class).putExtra("order", sn);
    }

    @Test
    public void theWalletWithThePayPasswordPaysAndOpensTheOrders() {
        OrderPayActivity activity = open(order("SN9"));
        assertEquals("¥39.80", ((TextView) activity.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("订单编号：SN9", ((TextView) activity.findViewById(R.id.tv_order)).getText().toString());
        tap(activity, R.id.rl_wallet);
        assertTrue(activity.findViewById(R.id.img_wallet).isSelected());
        // Tapping pay with the wallet selected opens the password dialog. The confirmOrder reply
        // is queued after this tap but before the password is typed.
        tap(activity, R.id.tv_pay);
        Backend.reply("Shop.confirmOrder", 0, "", "{}");
        typePassword("123456");
        Backend.until(activity::isFinishing);
        assertTrue(last("Shop.confirmOrder").endsWith("order_sn=SN9&pay_type=4&paypwd=123456"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsOrderActivity.class.getName(), next.getComponent().getClassName());
        // A successful payment opens the order list with userType 2 and finishes this screen.
        assertEquals(2, next.getIntExtra("userType", 0));
    }

    @Test
    public void weChatAndAlipayEndUnpaid() {
        OrderPayActivity activity = open(order("SN9"));
        Backend.reply("Shop.confirmOrder", 0, "", WX);
        // No method was tapped, yet the request carries pay_type=2, so WeChat is the method
        // selected when the screen opens.
        tap(activity, R.id.tv_pay);
        Intent wechat = Backend.started(WXPayEntryActivity.class);
        assertTrue(last("Shop.confirmOrder").endsWith("order_sn=SN9&pay_type=2&paypwd="));
        assertEquals(WXPayEntryActivity.class.getName(), wechat.getComponent().getClassName());
        // Building the WeChat entry activity with no real payment result shows the cancelled
        // toast. The payment screen stays open.
        Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup();
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The toast is cleared so the wait below stops on the Alipay toast, not on the one left
        // over from WeChat.
        ShadowToast.reset();
        Backend.reply("Shop.confirmOrder", 0, "", ALI);
        tap(activity, R.id.rl_zfb);
        tap(activity, R.id.tv_pay);
        Backend.until(() -> ShadowToast.getLatestToast() != null);
        assertTrue(last("Shop.confirmOrder").endsWith("pay_type=1&paypwd="));
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anOrderAlreadyPaidGoesToTheOrders() {
        OrderPayActivity activity = open(order("SN9"));
        // Error code 1022 is not treated as a plain failure: the screen opens the order list.
        Backend.reply("Shop.confirmOrder", 1022, "订单已支付", "[]");
        tap(activity, R.id.tv_pay);
        assertEquals(GoodsOrderActivity.class.getName(), Backend.started(GoodsOrderActivity.class).getComponent().getClassName());
    }

    @Test
    public void theRoomsGoodsSheetCheckoutReachesThePayment() {
        // A bare Activity hosts the goods sheet, so the checkout intent the sheet starts can be
        // read from it.
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        Backend.reply("Live.userGetLiveGoods", 0, "", "[{\"product_id\":\"p1\",\"product_name\":\"纯棉T恤\",\"price\":\"19.90\","
                + "\"current_cnt\":\"5\",\"is_recommend\":0,\"type\":0,\"img\":\"\"}]");
        LiveGoodsDialog sheet = new LiveGoodsDialog.Builder(room, "s8", "r1").create();
        sheet.show();
        RecyclerView rv = ((CommonRefreshView) sheet.findViewById(R.id.refreshView)).getRecyclerView();
        Backend.reply("Live.getLiveGoodsInfo", 0, "", "[{\"sid\":\"s-red\",\"spec\":\"红色 L\",\"price\":\"19.90\",\"stock\":5,\"img\":\"\"}]");
        // Tapping the first product row fetches its specs. The spec picker is a second dialog,
        // which is why the wait compares it against sheet.
        Tap.on(Tap.row(rv, 0));
        Backend.until(() -> ShadowDialog.getLatestDialog() != sheet && ShadowDialog.getLatestDialog().isShowing());
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rg_sku)).check(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();

        Intent checkout = shadowOf(room).getNextStartedActivity();
        // The checkout intent is implicit and is identified only by its action. resolveActivity
        // shows the manifest maps that action to GoodsPayInfoActivity. setClassName then makes the
        // intent explicit so Robolectric can build the target.
        assertEquals("com.sjzc.century.live.goods.info", checkout.getAction());
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(checkout, 0);
        assertEquals(GoodsPayInfoActivity.class.getName(), target.activityInfo.name);
        checkout.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name);
        Backend.reply("Shop.getGoodsPayInfo", 0, "", GoodsPayInfoActivityTest.payInfo("a1", 0));
        GoodsPayInfoActivity pay = GoodsPayInfoActivityTest.open(checkout);
        Backend.reply("Shop.generateOrder", 0, "", "{\"order\":\"SN7\"}");
        GoodsPayInfoActivityTest.tap(pay.findViewById(R.id.tv_submit));
        Backend.until(pay::isFinishing);
        // product_code is the sid of the chosen spec and product_cnt defaults to 1. address_id
        // comes from the pay info and scene_id from the sheet's Builder argument.
        assertTrue(last("Shop.generateOrder").contains("product_code=s-red&product_cnt=1&address_id=a1&scene_id=s8"));
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), next.getComponent().getClassName());
        // open queues updateOrderInfo again, so the intent produced by the order flow loads its
        // amount the same way as a direct launch.
        assertEquals("¥39.80", ((TextView) open(next).findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void redPacketsOpenTheAnchorRoom() {
        // Red-packet mode passes PayName, AccountMoney and PayMoney instead of an order number.
        OrderPayActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), OrderPayActivity.class)
                .putExtra("PayName", 1).putExtra("AccountMoney", "50.00").putExtra("PayMoney", "99.00"));
        tap(activity, R.id.rl_redPacket);
        tap(activity, R.id.tv_pay);
        Backend.reply("Live.openLiveRoomS", 0, "", "{}");
        typePassword("123456");
        Backend.until(activity::isFinishing);
        // The room-opening request carries pay_type 7 and type 0, followed by the typed password.
        assertTrue(last("Live.openLiveRoomS").endsWith("pay_type=7&type=0&paypwd=123456"));
    }
}

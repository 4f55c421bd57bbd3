/*
 * Drives the goods checkout screen with Robolectric against canned backend replies, from its
 * refusals to a placed order. The static helpers build the pay-info reply, read the last request a
 * service sent, read a text view, tap a view, and open the screen. `open` returns once the total
 * line has text or the screen is finishing, so no assertion reads a form that is only half filled.
 * LiveGoodsDialogTest reuses `payInfo`, `open`, `text` and `last`, which is why they are
 * package-visible statics. The first test keeps a strict order: each reply is staged before the
 * action that sends its request, and each result goes back with the intent the screen started.
 */
package com.pelbelia.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.main.live.goods.AddressActivity;
import com.pelbelia.main.live.goods.AddressListActivity;
import com.pelbelia.main.live.goods.GoodsPayInfoActivity;
import com.pelbelia.main.live.goods.OrderPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsPayInfoActivityTest {

    /**
     * Builds the pay-info JSON: one goods line of 2 × 19.90, a total of 39.80 and no freight. The
     * address id is `addressId`, and an empty id is the no-address case. `needCard` goes into
     * is_carded; the first test passes 1, which makes submitting ask for an ID card, and
     * LiveGoodsDialogTest passes 0.
     */
    static String payInfo(String addressId, int needCard) {
        return "{\"total_amount\":\"39.80\",\"freight_monye\":\"0.00\",\"integral\":0,\"users_integral\":0,\"is_integral\":0,"
                + "\"is_carded\":" + needCard + ",\"is_distribution\":1,\"goods\":[{\"product_name\":\"纯棉T恤\",\"norms_name\":\"蓝色 L\","
                + "\"price\":\"19.90\",\"product_cnt\":\"2\",\"img\":\"\",\"integral\":0}],\"adress\":{\"address_id\":\"" + addressId + "\","
                + "\"consignee\":\"张三\",\"mobile\":\"13812345678\",\"proince_name\":\"广东\",\"city_name\":\"深圳\",\"district_name\":\"南山\","
                + "\"address\":\"科技园1号\"}}";
    }

    /**
     * Returns the most recent request logged for the service. It throws an index error if nothing
     * was sent, so call it only after the screen is known to have asked.
     */
    static String last(String service) {
        List<String> sent = Backend.requests(service);
        return sent.get(sent.size() - 1);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void tap(View v) {
        Tap.on(v);
    }

    /**
     * Waits on the total line instead of the request, because the screen fills its fields only
     * after the reply is handled. isFinishing also ends the wait, so a screen that closes itself
     * at start does not hang the test.
     */
    static GoodsPayInfoActivity open(Intent intent) {
        GoodsPayInfoActivity activity = Robolectric.buildActivity(GoodsPayInfoActivity.class, intent).setup().get();
        Backend.until(() -> !text(activity, R.id.tv_count_pay).isEmpty() || activity.isFinishing());
        return activity;
    }

    /**
     * The extras the SKU picker sends. The request asserts show how they map: productId becomes
     * product_code, ID becomes product_id, productNum becomes product_cnt and liveId becomes
     * scene_id.
     */
    private static Intent checkout() {
        return new Intent(RuntimeEnvironment.getApplication(), GoodsPayInfoActivity.class)
                .putExtra("productId", "s-blue").putExtra("ID", "p1").putExtra("productNum", "2").putExtra("liveId", "s8");
    }

    @Test
    public void refusesWhatTheCodeRefusesThenPlacesTheOrder() {
        // With an empty address id the screen shows its no-address label, and submitting is
        // refused on the address before anything else is checked.
        Backend.reply("Shop.getGoodsPayInfo", 0, "", payInfo("", 1));
        GoodsPayInfoActivity activity = open(checkout());
        assertTrue(last("Shop.getGoodsPayInfo").contains("product_cnt=2&product_code=s-blue"));
        assertEquals("暂无地址", text(activity, R.id.tv_name));
        // The total is 39.80 plus 0.00 freight.
        assertEquals("¥ 39.80", text(activity, R.id.tv_count_pay));
        tap(activity.findViewById(R.id.tv_submit));
        assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());

        // no address yet: the form to add one
        tap(activity.findViewById(R.id.rl_address));
        // With no address on file, the address row opens the add-address form. Once an address
        // exists, the same row opens the list instead.
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), form.getComponent().getClassName());
        AddressActivity address = Robolectric.buildActivity(AddressActivity.class, form).setup().get();
        ((EditText) address.findViewById(R.id.et_name)).setText("李四");
        ((EditText) address.findViewById(R.id.et_phone)).setText("13900001111");
        ((EditText) address.findViewById(R.id.et_province)).setText("广东");
        ((EditText) address.findViewById(R.id.et_city)).setText("广州");
        ((EditText) address.findViewById(R.id.et_district)).setText("天河");
        ((EditText) address.findViewById(R.id.et_address)).setText("体育西路2号");
        // The save reply's address_id a1 is the id the checkout then sends to the freight call.
        Backend.reply("User.saveAddress", 0, "", "[{\"address_id\":\"a1\"}]");
        tap(address.findViewById(R.id.tv_save));
        // Saving finishes the form. Its result intent is handed back to the checkout by hand,
        // because Robolectric does not pass results between activities that were built separately.
        Backend.until(address::isFinishing);
        // Staged before the result is delivered, because receiving a new address sends the freight
        // request.
        Backend.reply("Shop.setFreightFreight", 0, "", "{\"is_distribution\":0,\"freight_monye\":\"12.00\"}");
        shadowOf(activity).receiveResult(form, Activity.RESULT_OK, shadowOf(address).getResultIntent());
        // The phone number is masked to its first three and last four digits.
        assertEquals("139****1111", text(activity, R.id.tv_phone));
        assertEquals("广东 广州 天河 体育西路2号", text(activity, R.id.tv_address));
        // The freight shows after the address does, so the test waits for it. The total is then
        // 39.80 + 12.00 = 51.80.
        Backend.until(() -> "¥ 12.00".equals(text(activity, R.id.tv_freight)));
        assertTrue(last("Shop.setFreightFreight").contains("address_id=a1&product_id=p1&product_cnt=2"));
        assertEquals("¥ 51.80", text(activity, R.id.tv_count_pay));

        // Submitting now passes the address check but stops at the ID card, because is_carded was
        // 1.
        tap(activity.findViewById(R.id.tv_submit));
        assertEquals("购买跨境商品需填写身份证信息", ShadowToast.getTextOfLatestToast());
        tap(activity.findViewById(R.id.rl_idCard));
        // Idles the main looper so the dialog fragment's commit has run and findFragmentByTag can
        // find it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment idCard = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("IdCardInputDialog");
        ((EditText) idCard.getView().findViewById(R.id.et_idCard)).setText("110101199001011234");
        idCard.getView().findViewById(R.id.tv_save).performClick();
        // The number is shown as its first four and last four digits around six asterisks. The
        // full number is what goes out with the order.
        assertEquals("身份信息：1101******1234", text(activity, R.id.tv_idCard));

        // With both address and ID present, the order is still refused, because the freight reply
        // set is_distribution to 0.
        tap(activity.findViewById(R.id.tv_submit));
        assertEquals("收货地址不在配送范围", ShadowToast.getTextOfLatestToast());

        // another of my addresses, from the list
        tap(activity.findViewById(R.id.rl_address));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddressListActivity.class.getName(), pick.getComponent().getClassName());
        Backend.reply("User.getAddressList", 0, "", "[{\"address_id\":\"a2\",\"consignee\":\"王五\",\"mobile\":\"13700002222\","
                + "\"proince_name\":\"广东\",\"city_name\":\"深圳\",\"district_name\":\"福田\",\"address\":\"中心路3号\"}]");
        // The list reply is staged before setup because the list screen fetches when it is
        // created.
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, pick).setup().get();
        RecyclerView rv = ((CommonRefreshView) list.findViewById(R.id.refreshView)).getRecyclerView();
        // Picking a row finishes the list, with the chosen address as its result.
        tap(Tap.row(rv, 0));
        assertTrue(list.isFinishing());
        Backend.reply("Shop.setFreightFreight", 0, "", "{\"is_distribution\":1,\"freight_monye\":\"8.00\"}");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        // With is_distribution 1 and freight 8.00, the total is 39.80 + 8.00 = 47.80. Waiting on
        // the total covers both the freight request and its reply.
        Backend.until(() -> "¥ 47.80".equals(text(activity, R.id.tv_count_pay)));
        assertEquals("王五", text(activity, R.id.tv_name));

        ((EditText) activity.findViewById(R.id.et_other)).setText("请尽快发货");
        // The order number in this reply is the extra passed on to the payment screen.
        Backend.reply("Shop.generateOrder", 0, "", "{\"order\":\"SN2024001\"}");
        tap(activity.findViewById(R.id.tv_submit));
        Backend.until(activity::isFinishing);
        // The order request carries the address picked last (a2, not a1), the scene from liveId,
        // the remark typed into et_other, and the unmasked ID number.
        assertTrue(last("Shop.generateOrder"), last("Shop.generateOrder").contains("product_code=s-blue&product_cnt=2&address_id=a2"
                + "&scene_id=s8&remark=请尽快发货&id_card=110101199001011234"));
        // Once the order is placed, the checkout finishes itself and starts the payment screen.
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("SN2024001", pay.getStringExtra("order"));
    }

    @Test
    public void redPacketGoodsShowThePacketsAndTheShortfall() {
        // Red-packet goods: is_integral is 1, the single item needs 100 packets, and the user
        // holds only 62.5.
        Backend.reply("Shop.getGoodsPayInfo", 0, "", "{\"total_amount\":\"19.90\",\"freight_monye\":\"0.00\",\"integral\":100,"
                + "\"users_integral\":62.5,\"is_integral\":1,\"is_carded\":0,\"is_distribution\":1,\"goods\":[{\"product_name\":\"红包好物\","
                + "\"norms_name\":\"默认\",\"price\":\"19.90\",\"product_cnt\":\"1\",\"img\":\"\",\"integral\":100}],\"adress\":{\"address_id\":\"a1\","
                + "\"consignee\":\"张三\",\"mobile\":\"13812345678\",\"proince_name\":\"广东\",\"city_name\":\"深圳\",\"district_name\":\"南山\",\"address\":\"1号\"}}");
        GoodsPayInfoActivity activity = open(checkout());
        assertEquals("100红包 + ¥19.90", text(activity, R.id.tv_money));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_hint).getVisibility());
        // The shortfall is 100 − 62.5 = 37.50, which the hint says is paid in cash. The needed
        // amount prints as 100.0, while the shortfall has two decimals.
        assertEquals("您的红包不足！商品所需红包100.0，剩余37.50红包将使用现金等额抵扣", text(activity, R.id.tv_hint));
        // all the packets the user has are spent
        assertEquals("62.5红包 + ¥19.90", text(activity, R.id.tv_count_pay));
    }
}

/*
 * Drives the order details screen through Robolectric and checks it against canned backend
 * replies, once from the buyer side and once from the seller side. Each test first queues a
 * Shop.getOrderDetails reply built by details with the order status it needs. It then opens the
 * screen with open, which waits until the status label has text. Finally it taps buttons and reads
 * the intent the activity starts next. The seller test goes on into the shipping screen and checks
 * its empty-field toast and the goodsSend request it records.
 */
package com.pelbelia.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.main.aftersale.Barter_Activity;
import com.pelbelia.main.live.bean.OrderDetailsBean;
import com.pelbelia.main.live.goods.GoodsSendActivity;
import com.pelbelia.main.live.goods.OrderDetailsActivity;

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
public class OrderDetailsActivityTest {

    /**
     * Every field of the order JSON is fixed except order_status, so a status is the only thing a
     * test varies. The keys must stay as written, because the assertions read their values back.
     * For example, the address line is province, city, district and adress joined together.
     */
    static String details(int status) {
        return "{\"order_id\":\"o5\",\"order_sn\":\"SN-o5\",\"room_number_id\":\"r1\",\"room_autograph\":\"小美的店\",\"mobile\":\"13812345678\","
                + "\"shipping_user\":\"张三\",\"province\":\"广东\",\"city\":\"深圳\",\"district\":\"南山\",\"adress\":\"科技园1号\",\"pic_url\":\"\","
                + "\"product_id\":\"p1\",\"product_name\":\"纯棉T恤\",\"attribute_name\":\"颜色\",\"product_name_one\":\"蓝色\",\"specs_name\":\"尺码\","
                + "\"product_name_tow\":\"L\",\"product_price\":\"19.90\",\"product_cnt\":\"2\",\"price\":\"39.80\",\"order_money\":\"39.80\","
                + "\"freight_monye\":\"0.00\",\"order_status\":" + status + ",\"is_refund\":0,\"is_integral\":0,\"create_time\":\"2024-05-01 10:00\","
                + "\"pay_time\":\"2024-05-01 10:01\",\"pay_num\":\"\",\"shipping_time\":\"\"}";
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void tap(View v) {
        Tap.on(v);
    }

    /**
     * userType is sent as the request's type parameter; open(2) produces type=2 in the recorded
     * Shop.getOrderDetails request. roomId and orderId end up as room_number_id and order_id.
     */
    static OrderDetailsActivity open(int userType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class)
                .putExtra("roomId", "r1").putExtra("orderId", "o5").putExtra("userType", userType).putExtra("is_hair", 0);
        OrderDetailsActivity activity = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        // The labels are empty right after setup, so the helper waits for tv_status to fill.
        // Without this wait, the assertions would read blank views.
        Backend.until(() -> !text(activity, R.id.tv_status).isEmpty());
        return activity;
    }

    @Test
    public void aShippedOrderShowsLogisticsAndOffersARefund() {
        Backend.reply("Shop.getOrderDetails", 0, "", details(2));
        OrderDetailsActivity activity = open(2);
        List<String> sent = Backend.requests("Shop.getOrderDetails");
        // Parameters are recorded in the order type, order_id, room_number_id, which is why a
        // plain endsWith on the last request is enough.
        assertTrue(sent.get(sent.size() - 1).endsWith("type=2&order_id=o5&room_number_id=r1"));
        assertEquals("卖家已发货", text(activity, R.id.tv_status));
        // The four address parts are joined with no separator between them.
        assertEquals("广东深圳南山科技园1号", text(activity, R.id.tv_address));
        assertEquals("订单编号：SN-o5", text(activity, R.id.tv_order_num));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_transaction).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_logistics).getVisibility());

        tap(activity.findViewById(R.id.rl_logistics));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").contains("m=Shoppings&a=logistics&order_sn=SN-o5"));

        // With status 2 and userType 2, the first button is the refund action.
        assertEquals("退款", text(activity, R.id.tv_btn1));
        tap(activity.findViewById(R.id.tv_btn1));
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Barter_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("SN-o5", ((OrderDetailsBean) next.getSerializableExtra("OrderDetailsBean")).order_sn);
        // Starting the refund screen also finishes the details activity. The whole
        // OrderDetailsBean travels in the intent as a Serializable.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSellerCallsTheBuyerAndShipsAPaidOrder() {
        Backend.reply("Shop.getOrderDetails", 0, "", details(1));
        // Status 1 with userType 1 gives the seller view: the first button dials the buyer and the
        // second opens shipping.
        OrderDetailsActivity activity = open(1);
        assertEquals("等待发货", text(activity, R.id.tv_status));
        assertEquals("联系买家", text(activity, R.id.tv_btn1));

        tap(activity.findViewById(R.id.tv_btn1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, next.getAction());
        // The dial URI is built from the order's mobile field with a tel: prefix.
        assertEquals(Uri.parse("tel:13812345678"), next.getData());

        tap(activity.findViewById(R.id.tv_btn2));
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsSendActivity.class.getName(), next.getComponent().getClassName());
        GoodsSendActivity send = Robolectric.buildActivity(GoodsSendActivity.class, next).setup().get();
        // This first submit has both fields empty and must only show the validation toast.
        tap(send.findViewById(R.id.tv_submit));
        assertEquals("请填写快递公司和快递单号", ShadowToast.getTextOfLatestToast());
        ((EditText) send.findViewById(R.id.et_company)).setText("顺丰速运");
        ((EditText) send.findViewById(R.id.et_number)).setText("SF1234567890");
        // The goodsSend reply is queued before the second submit, which is the submit that sends
        // the request.
        Backend.reply("Shop.goodsSend", 0, "", "[]");
        tap(send.findViewById(R.id.tv_submit));
        Backend.until(send::isFinishing);
        assertEquals("发货成功", ShadowToast.getTextOfLatestToast());
        List<String> sent = Backend.requests("Shop.goodsSend");
        // The courier name and number appear unencoded in the recorded request, after order_sn.
        assertTrue(sent.get(sent.size() - 1).endsWith("order_sn=SN-o5&express_name=顺丰速运&express_number=SF1234567890"));
    }
}

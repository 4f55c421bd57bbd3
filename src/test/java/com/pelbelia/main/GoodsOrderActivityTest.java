/*
 * Exercises the order list under Robolectric for a buyer and for a shop. Shop.myLiveOrder fills
 * the rows, and the tabs reload it with a status filter. Each row's buttons pay, cancel, extend or
 * confirm receipt, or open an evaluation, and a tap on the row opens the order's details. order
 * builds one order reply, open starts the list with a user type and an optional room, and confirm
 * accepts the dialog that cancel, extend and receipt show first.
 */
package com.pelbelia.main;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.main.evaluate.EvaluateActivity;
import com.pelbelia.main.live.goods.GoodsOrderActivity;
import com.pelbelia.main.live.goods.OrderDetailsActivity;
import com.pelbelia.main.live.goods.OrderPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsOrderActivityTest {

    /**
     * Builds one order of the given type: 0 shows as 待付款, 1 as 待发货 and 2 as 待收货. Its order_sn is
     * SN- plus the id, and that number is what the pay page receives.
     */
    static String order(String id, int type) {
        return "{\"order_sn\":\"SN-" + id + "\",\"order_id\":\"" + id + "\",\"type\":" + type + ",\"is_discuss\":0,\"is_extend_receipt\":0,"
                + "\"is_hair\":0,\"pic_url\":\"\",\"product_name\":\"纯棉T恤\",\"attribute_name\":\"颜色\",\"product_name_one\":\"蓝色\","
                + "\"specs_name\":\"尺码\",\"product_name_tow\":\"L\",\"room_autograph\":\"小美的店\",\"product_price\":\"19.90\","
                + "\"product_cnt\":\"2\",\"order_money\":\"39.80\",\"freight_monye\":\"0.00\",\"order_money_sum\":\"39.80\",\"is_integral\":0}";
    }

    /**
     * Returns the latest request sent to the service; unlike the price-page test, this throws when
     * none was sent.
     */
    static String last(String service) {
        List<String> sent = Backend.requests(service);
        return sent.get(sent.size() - 1);
    }

    static void tap(View v) {
        Tap.on(v);
    }

    /**
     * Clicks the positive button of the newest AlertDialog.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }


    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * An orderType of -1 shows up in the first request as order_status=-1; the room id is added
     * only when one is given.
     */
    static GoodsOrderActivity open(int userType, String roomId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsOrderActivity.class)
                .putExtra("userType", userType).putExtra("orderType", -1);
        if (roomId != null) {
            intent.putExtra("roomId", roomId);
        }
        return Robolectric.buildActivity(GoodsOrderActivity.class, intent).setup().get();
    }

    @Test
    public void myOrdersByStateWithTheirActions() {
        Backend.reply("Shop.myLiveOrder", 0, "", "[" + order("o1", 0) + "," + order("o2", 2) + "," + order("o3", 3) + "]");
        GoodsOrderActivity activity = open(2, null);
        RecyclerView rv = ((CommonRefreshView) activity.findViewById(R.id.refreshView)).getRecyclerView();
        Backend.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        // userType 2 lists the user's own orders as type=2, starting at page 1.
        assertTrue(last("Shop.myLiveOrder").contains("type=2&p=1&order_status=-1"));
        assertEquals("待付款", text(Tap.row(rv, 0), R.id.tv_order_status));
        // The spec puts one space inside each name and value pair and two spaces between pairs.
        assertEquals("颜色 蓝色  尺码 L", text(Tap.row(rv, 0), R.id.tv_goods_spec));
        assertEquals("待收货", text(Tap.row(rv, 1), R.id.tv_order_status));
        // An order of type 2 offers extending receipt on its third button.
        assertEquals("延长收货", text(Tap.row(rv, 1), R.id.tv_btn3));

        Backend.reply("Shop.myLiveOrder", 0, "", "[" + order("o2", 2) + "]");
        // The receiving tab reloads with order_status=2, and the all tab brings the three orders
        // back for the actions below.
        tap(activity.findViewById(R.id.tv_receiving));
        Backend.until(() -> rv.getAdapter().getItemCount() == 1);
        assertTrue(last("Shop.myLiveOrder").contains("order_status=2"));
        Backend.reply("Shop.myLiveOrder", 0, "", "[" + order("o1", 0) + "," + order("o2", 2) + "," + order("o3", 3) + "]");
        tap(activity.findViewById(R.id.tv_all));
        Backend.until(() -> rv.getAdapter().getItemCount() == 3);

        // Paying for a pending order passes its order number, not its id.
        tap(Tap.row(rv, 0).findViewById(R.id.tv_btn2));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SN-o1", next.getStringExtra("order"));

        // Cancelling needs the dialog to be confirmed before the request with the order id goes
        // out.
        Backend.reply("Shop.userCancelOrder", 0, "", "[]");
        tap(Tap.row(rv, 0).findViewById(R.id.tv_btn1));
        confirm();
        Backend.until(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        Backend.settle();
        assertTrue(last("Shop.userCancelOrder").endsWith("order_id=o1"));

        Backend.reply("Shop.delayedReceipt", 0, "", "[]");
        tap(Tap.row(rv, 1).findViewById(R.id.tv_btn3));
        confirm();
        Backend.until(() -> "延长收货时间成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(last("Shop.delayedReceipt").endsWith("order_id=o2"));

        // Confirming receipt reloads the list, which shows up as a myLiveOrder request beyond
        // those counted here.
        int asked = Backend.requests("Shop.myLiveOrder").size();
        Backend.reply("Shop.userConfirmReceipt", 0, "", "[]");
        tap(Tap.row(rv, 1).findViewById(R.id.tv_btn2));
        confirm();
        Backend.next("Shop.myLiveOrder", asked);
        assertTrue(last("Shop.userConfirmReceipt").endsWith("order_id=o2"));

        // The second button of the type 3 order opens the evaluation; submitting sends the order
        // id, rating and text, and then the page closes.
        tap(Tap.row(rv, 2).findViewById(R.id.tv_btn2));
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EvaluateActivity.class.getName(), next.getComponent().getClassName());
        EvaluateActivity evaluate = Robolectric.buildActivity(EvaluateActivity.class, next).setup().get();
        ((android.widget.RatingBar) evaluate.findViewById(R.id.ratingBar)).setRating(4);
        ((android.widget.EditText) evaluate.findViewById(R.id.et_content)).setText("质量不错");
        Backend.reply("Shop.setEvaluate", 0, "", "[]");
        tap(evaluate.findViewById(R.id.tv_submit));
        Backend.until(evaluate::isFinishing);
        assertTrue(last("Shop.setEvaluate").endsWith("order_id=o3&discuss_grade=4&discuss_content=质量不错"));

        // A tap on the row itself opens the details with the order id, the order's type as its
        // status, and the user type.
        tap(Tap.row(rv, 2));
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("o3", next.getStringExtra("orderId"));
        assertEquals(3, next.getIntExtra("orderStatus", -1));
        assertEquals(2, next.getIntExtra("userType", -1));
    }

    @Test
    public void theShopsOrdersOpenTheirDetails() {
        // A shop's view: userType 1 with room r1.
        Backend.reply("Shop.myLiveOrder", 0, "", "[" + order("o5", 1) + "]");
        GoodsOrderActivity activity = open(1, "r1");
        RecyclerView rv = ((CommonRefreshView) activity.findViewById(R.id.refreshView)).getRecyclerView();
        Backend.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        assertTrue(last("Shop.myLiveOrder").contains("type=1&p=1"));
        assertEquals("待发货", text(Tap.row(rv, 0), R.id.tv_order_status));
        // Shop rows of type 1 hide the whole button bar.
        assertEquals(View.GONE, Tap.row(rv, 0).findViewById(R.id.ll_btn).getVisibility());
        tap(Tap.row(rv, 0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The room id is passed on to the details page.
        assertEquals("r1", next.getStringExtra("roomId"));
        assertEquals(1, next.getIntExtra("userType", -1));
    }
}

/*
 * Robolectric tests for the after-sale screens. They check the buyer's request list, the refund
 * detail screen it opens, how a row changes after a reload, and the merchant's path to calling a
 * buyer. Each screen is built from canned Shop replies. Row views are read after a forced layout
 * or through Tap.row, and the intents the taps start are inspected. A detail screen is built from
 * the exact intent the list started, so its extras drive the detail request.
 */
package com.pelbelia.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.main.aftersale.After_sale_Activity;
import com.pelbelia.main.aftersale.Details_Barter_Activity;
import com.pelbelia.main.aftersale.merchant.After_sale_merchantActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class After_sale_ActivityTest {

    /**
     * Shared product_info fragment spliced into each refund row and detail reply.
     */
    private static final String PRODUCT = "\"product_info\":[{\"pic_url\":\"\",\"product_name\":\"碎花连衣裙\",\"attribute_name\":\"颜色\","
            + "\"product_name_one\":\"红色\",\"specs_name\":\"尺码\",\"product_name_tow\":\"M\"}]";

    /**
     * Local helper that reads text under any view rather than an activity, so it works on list
     * rows and on the detail window.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void listsMyRequestsAndOpensTheirDetails() {
        // Two rows differ in state and is_examine. Row one (state 0, is_examine 0) should read as
        // a refund that is pending; row two (state 1, is_examine 2) as a return and refund that
        // was refused.
        Backend.reply("Shop.User_rf_list", 0, "", "[{\"refund_id\":\"31\",\"mobile\":\"13500000000\",\"room_autograph\":\"小王的店\",\"state\":\"0\","
                + "\"refund_money\":\"99.00\",\"is_examine\":0," + PRODUCT + "},"
                + "{\"refund_id\":\"32\",\"mobile\":\"13500000001\",\"room_autograph\":\"老李的店\",\"state\":\"1\","
                + "\"refund_money\":\"20.00\",\"is_examine\":2," + PRODUCT + "}]");
        After_sale_Activity activity = Robolectric.buildActivity(After_sale_Activity.class).setup().get();
        RecyclerView list = ((CommonRefreshView) activity.findViewById(R.id.refreshView)).getRecyclerView();
        Backend.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Measuring and laying out at a fixed 1080x1920 makes the RecyclerView bind its rows, so
        // findViewHolderForAdapterPosition returns holders instead of null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("小王的店", text(first, R.id.tv_shop_name));
        assertEquals("退款", text(first, R.id.tv_order_status));
        assertEquals("退款：99.00", text(first, R.id.tv_price));
        // The spec line joins attribute and value pairs with colons and no separator between the
        // pairs.
        assertEquals("颜色:红色尺码:M", text(first, R.id.tv_goods_spec));
        assertEquals("申请中", text(first, R.id.tv_after_status));
        // A pending request offers no contact button.
        assertEquals(View.GONE, first.findViewById(R.id.tv_btn1).getVisibility());
        assertEquals("退货退款", text(second, R.id.tv_order_status));
        assertEquals("拒绝售后", text(second, R.id.tv_after_status));
        assertEquals("联系商家", text(second, R.id.tv_btn1));

        second.findViewById(R.id.tv_btn1).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // A refused request's contact button dials that row's own mobile number.
        assertEquals("tel:13500000001", dial.getData().toString());

        first.findViewById(R.id.tv_btn2).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Details_Barter_Activity.class.getName(), details.getComponent().getClassName());
        // The details button passes the row's refund_id to the detail screen.
        assertEquals("31", details.getStringExtra("refund_id"));

        Backend.reply("Shop.getRefundInfo", 0, "", "[{\"is_examine\":0,\"state\":\"0\",\"room_autograph\":\"小王的店\",\"refund_reason\":\"空包裹\","
                + "\"refund_money\":\"99.00\",\"refund_explain\":\"包裹是空的\",\"addtime\":\"2024-05-01 10:00\","
                + "\"img\":\"http://files.example/a.jpg,http://files.example/b.jpg\"," + PRODUCT + "}]");
        // The detail screen is built from the intent the list produced, not a fresh one.
        Details_Barter_Activity detail = Robolectric.buildActivity(Details_Barter_Activity.class, details).setup().get();
        Backend.until(() -> "申请中".equals(text(detail.getWindow().getDecorView(), R.id.tv_after_status)));
        View root = detail.getWindow().getDecorView();
        assertEquals("退款原因：空包裹", text(root, R.id.tv_reason));
        assertEquals("退款金额：99.00", text(root, R.id.tv_price));
        assertEquals("碎花连衣裙", text(root, R.id.tv_goods_name));
        // The img field holds two comma-separated URLs, and each becomes one child of the image
        // row.
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.ll_imgs)).getChildCount());
        assertEquals("联系商家", text(root, R.id.tv_call));
        List<String> sent = Backend.requests("Shop.getRefundInfo");
        // From the buyer's list the detail request names the refund with type=0.
        assertTrue(sent.get(sent.size() - 1).endsWith("refund_id=31&type=0"));
    }

    @Test
    public void aRowThatWasPendingOffersTheMerchantOnceDone() {
        String row = "[{\"refund_id\":\"33\",\"mobile\":\"13500000002\",\"room_autograph\":\"小王的店\",\"state\":\"0\","
                + "\"refund_money\":\"9.00\",\"is_examine\":%d," + PRODUCT + "}]";
        Backend.reply("Shop.User_rf_list", 0, "", String.format(row, 0));
        int before = Backend.requests("Shop.User_rf_list").size();
        ActivityController<After_sale_Activity> screen = Robolectric.buildActivity(After_sale_Activity.class).setup();
        Backend.next("Shop.User_rf_list", before);
        RecyclerView list = ((CommonRefreshView) screen.get().findViewById(R.id.refreshView)).getRecyclerView();
        assertEquals("申请中", text(Tap.row(list, 0), R.id.tv_after_status));
        assertEquals(View.GONE, Tap.row(list, 0).findViewById(R.id.tv_btn1).getVisibility());

        // back on the list after the shop has refunded: the same row view shows the new state
        Backend.reply("Shop.User_rf_list", 0, "", String.format(row, 1));
        before = Backend.requests("Shop.User_rf_list").size();
        // Pausing and resuming stands in for returning to the list, and must trigger a new
        // User_rf_list request.
        screen.pause().resume();
        Backend.next("Shop.User_rf_list", before);
        // The row is read again through the same list, so the rebound view must show the new state
        // and bring back the contact button.
        assertEquals("售后已完成", text(Tap.row(list, 0), R.id.tv_after_status));
        assertEquals(View.VISIBLE, Tap.row(list, 0).findViewById(R.id.tv_btn1).getVisibility());
        screen.pause().stop().destroy();
    }

    @Test
    public void theMerchantCallsTheBuyer() {
        Backend.reply("Shop.merchantRefundList", 0, "", "[{\"refund_id\":\"f2\",\"user_nicename\":\"买家乙\",\"mobile\":\"13700003333\","
                + "\"state\":0,\"refund_money\":\"9.90\",\"refund_reason\":\"发错货\",\"is_examine\":0,"
                + "\"data\":[{\"pic_url\":\"\",\"product_name\":\"纯棉T恤\",\"product\":\"蓝色 L\"}]}]");
        After_sale_merchantActivity refunds = Robolectric.buildActivity(After_sale_merchantActivity.class).setup().get();
        Tap.on(Tap.row(((CommonRefreshView) refunds.findViewById(R.id.refreshView)).getRecyclerView(), 0).findViewById(R.id.tv_btn2));
        Intent details = shadowOf(refunds).getNextStartedActivity();
        // The detail reply carries no mobile field, yet the call below must dial the buyer number
        // from the merchant list row.
        Backend.reply("Shop.getRefundInfo", 0, "", "[{\"is_examine\":6,\"state\":\"0\",\"refund_reason\":\"发错货\"," + PRODUCT + "}]");
        Details_Barter_Activity detail = Robolectric.buildActivity(Details_Barter_Activity.class, details).setup().get();
        View root = detail.getWindow().getDecorView();
        // Opened from the merchant side, is_examine 6 reads as in progress and the call button is
        // labelled to reach the buyer.
        Backend.until(() -> "处理中".equals(text(root, R.id.tv_after_status)));
        assertEquals("联系买家", text(root, R.id.tv_call));
        Tap.on(root.findViewById(R.id.tv_call));
        assertEquals("tel:13700003333", shadowOf(detail).getNextStartedActivity().getData().toString());
    }
}

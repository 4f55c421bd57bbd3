/*
 * Robolectric tests drive the merchant-order screens against canned backend replies: the order
 * list, the coupon-code dialog, the review form, and the order-detail page with its refund. Each
 * step queues a reply with Backend.reply before the activity is built or the button is tapped. It
 * then waits with Backend.until for the UI to catch up, and checks both the rendered text and the
 * request strings from Backend.requests. The order helper builds one order-detail JSON whose
 * status and refund flag vary, so one test can load an unused order and then reload it as
 * refunded.
 */
package com.pelbelia.main;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelbelia.main.activity.union.ActInfoActivity;
import com.pelbelia.main.activity.union.MerchantOrderListActivity;
import com.pelbelia.main.activity.union.SendUnionEvaActivity;
import com.pelbelia.main.activity.union.UnionOrderInfoActivity;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MerchantOrderListActivityTest {

    /**
     * Shared by the JSON fixtures and the assertions, so the code shown in the row dialog and on
     * the detail page can be compared with what the reply sent.
     */
    private static final String CODE = "8888666644442222";

    @Before
    public void setUp() {
        // Runs before every test, so each activity starts with a logged-in user.
        UnionFixtures.logIn();
    }

    /**
     * The status is spliced in unquoted, so it must be a JSON number literal such as "0" or "3",
     * and retreat becomes is_retreat. Every other field is fixed, including product_id 21, which
     * the reorder check at the end relies on.
     */
    private static String order(String status, int retreat) {
        return "{\"pic_url\":\"\",\"product_name\":\"双人火锅套餐\",\"product_price\":\"99\",\"management_name\":\"美食\","
                + "\"product_id\":\"21\",\"order_sn\":\"SN3001\",\"shop_mobile\":\"02888886666\",\"user_mobile\":\"13812345678\","
                + "\"pay_time\":\"2025-01-01 12:00\",\"product_cnt\":\"1\",\"order_money\":\"99\",\"payment_money\":\"99\","
                + "\"order_status\":" + status + ",\"consume_code\":\"" + CODE + "\",\"lat\":\"30.65\",\"lng\":\"104.07\","
                + "\"shop_id\":\"5\",\"is_retreat\":" + retreat + ",\"shop_name\":\"老王火锅\",\"distance\":\"1.2km\",\"shop_address\":\"春熙路1号\"}";
    }

    @Test
    public void myOrdersShowTheCodeAndOpenTheReview() {
        // Two orders: the first has order_status 0 and the real code, the second has status 1, and
        // both have is_discuss 0. The first row should offer its code and the second a review.
        Backend.reply("Union.getMerchantOrderList", 0, "", "[{\"order_id\":\"41\",\"order_sn\":\"SN4001\",\"product_id\":\"21\","
                + "\"product_name\":\"双人火锅套餐\",\"pic_url\":\"\",\"payment_money\":\"99\",\"consume_code\":\"" + CODE + "\","
                + "\"order_status\":0,\"is_discuss\":0},{\"order_id\":\"42\",\"order_sn\":\"SN4002\",\"product_id\":\"22\","
                + "\"product_name\":\"代金券\",\"pic_url\":\"\",\"payment_money\":\"50\",\"consume_code\":\"1\",\"order_status\":1,\"is_discuss\":0}]");
        // OrderType -1 and IsUser 2 are expected back in the list request as order_type and
        // is_user, as the assertion below checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantOrderListActivity.class)
                .putExtra("OrderType", -1).putExtra("IsUser", 2);
        MerchantOrderListActivity activity = Robolectric.buildActivity(MerchantOrderListActivity.class, intent).setup().get();
        RecyclerView rv = UnionFixtures.list(activity, R.id.refreshView);
        // The list loads asynchronously and the adapter may not exist until the reply is handled,
        // hence the null check before counting rows.
        Backend.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        assertTrue(last(Backend.requests("Union.getMerchantOrderList")).contains("order_type=-1&p=1&is_user=2"));
        assertEquals("待使用", UnionFixtures.rowText(rv, 0, R.id.tv_status));

        // the consume code of an unused order
        assertEquals("查看券码", UnionFixtures.rowText(rv, 0, R.id.tv_btn2));
        UnionFixtures.row(rv, 0).itemView.findViewById(R.id.tv_btn2).performClick();
        // This tap opens a dialog rather than an activity, so the dialog is read from ShadowDialog
        // instead of from the started intents.
        Dialog coupon = ShadowDialog.getLatestDialog();
        assertTrue(coupon.isShowing());
        assertEquals(CODE, ((TextView) coupon.findViewById(R.id.tv_code)).getText().toString());
        coupon.findViewById(R.id.tv_close).performClick();

        // review a used one
        assertEquals("去评价", UnionFixtures.rowText(rv, 1, R.id.tv_btn2));
        UnionFixtures.row(rv, 1).itemView.findViewById(R.id.tv_btn2).performClick();
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendUnionEvaActivity.class.getName(), review.getComponent().getClassName());
        // The list passes the id to the review form under the key OrderID, while the detail page
        // below takes OrderId.
        assertEquals("42", review.getStringExtra("OrderID"));

        SendUnionEvaActivity form = Robolectric.buildActivity(SendUnionEvaActivity.class, review).setup().get();
        UnionFixtures.later();
        form.findViewById(R.id.tv_submit).performClick();
        // Submitting without a rating is refused with a toast, and the rating and text are set
        // only after that.
        assertEquals("请选择评分", ShadowToast.getTextOfLatestToast());
        ((RatingBar) form.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) form.findViewById(R.id.et_content)).setText("味道不错");
        // Queued just before the valid submit, so that request gets a success reply.
        Backend.reply("Union.sendUnionEva", 0, "", "[]");
        UnionFixtures.later();
        form.findViewById(R.id.tv_submit).performClick();
        // The form finishes itself on success, so waiting on isFinishing lets the toast and the
        // request body be checked after the reply is handled.
        Backend.until(form::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // The body must carry order id 42, the grade 4 set on the RatingBar and the typed text, in
        // that order.
        assertTrue(last(Backend.requests("Union.sendUnionEva")).contains("order_id=42&discuss_grade=4&discuss_content=味道不错"));

        // an order's page
        UnionFixtures.later();
        // Tapping the row itself, not its button, opens the detail page for order 41 with UserType
        // 2.
        UnionFixtures.row(rv, 0).itemView.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnionOrderInfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(2, page.getIntExtra("UserType", 0));
        assertEquals("41", page.getStringExtra("OrderId"));
    }

    @Test
    public void anUnusedOrderShowsItsCodeAndIsRefunded() {
        // Status 0 with is_retreat 1 is the case of an unused order that can still be refunded.
        Backend.reply("Union.getUnionOrderInfo", 0, "", order("0", 1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnionOrderInfoActivity.class)
                .putExtra("UserType", 2).putExtra("OrderId", "41");
        UnionOrderInfoActivity activity = Robolectric.buildActivity(UnionOrderInfoActivity.class, intent).setup().get();
        // The code appearing shows the detail reply has been applied, so the other fields can be
        // read.
        Backend.until(() -> CODE.equals(text(activity, R.id.tv_code)));
        // The user mobile is shown masked, with its middle four digits hidden.
        assertEquals("138****5678", text(activity, R.id.tv_phone));
        assertEquals("老王火锅", text(activity, R.id.tv_shop_name));
        // Refund is offered here, and after the refund the same view is expected to be gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_refund).getVisibility());
        assertEquals("立即使用", text(activity, R.id.tv_btn));

        // For an unused order, the main button shows the coupon code in a dialog instead of
        // opening a page.
        activity.findViewById(R.id.tv_btn).performClick();
        assertEquals(CODE, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_code)).getText().toString());

        // refunded: the page reloads as it now is
        Backend.reply("Union.unionRefund", 0, "", "[]");
        // Both replies are queued before the tap: the refund call is followed by a reload of the
        // detail, which now returns status 3.
        Backend.reply("Union.getUnionOrderInfo", 0, "", order("3", 1));
        UnionFixtures.later();
        activity.findViewById(R.id.tv_refund).performClick();
        // The button label changing to the reorder text shows that the reload ran with the new
        // status.
        Backend.until(() -> "再来一单".equals(text(activity, R.id.tv_btn)));
        assertTrue(last(Backend.requests("Union.unionRefund")).contains("order_id=41"));
        // The cast fails if the latest dialog is not an AlertDialog, so this also checks the kind
        // of dialog shown after the refund.
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_refund).getVisibility());

        // order again
        activity.findViewById(R.id.tv_btn).performClick();
        // Reorder opens the product page with productId taken from the order JSON, which is 21.
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActInfoActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("21", again.getStringExtra("productId"));
    }
}

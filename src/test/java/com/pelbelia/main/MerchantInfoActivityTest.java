/*
 * Opens the merchant's own management page for merchant "5" after logging in. The stored store
 * info has avg_cost 0, an empty remark, a set business_time and is_subscribe 0. Each setting row
 * opens an AlertDialog, which answer() fills and confirms; the test then waits for the row's text
 * to change and reads the params of the latest edit request. The other tests follow the page's
 * links to the order list, the deal centre, the wallet and a code scan whose result opens the
 * write-off page.
 */
package com.pelbelia.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.pelbelia.main.activity.CaptureActivity2;
import com.pelbelia.main.activity.WalletDetailsActivity;
import com.pelbelia.main.activity.union.ActCenterActivity;
import com.pelbelia.main.activity.union.ActUploadActivity;
import com.pelbelia.main.activity.union.CodeWrieOffActivity;
import com.pelbelia.main.activity.union.MerchantInfoActivity;
import com.pelbelia.main.activity.union.MerchantOrderListActivity;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.pelbelia.main.UnionFixtures.deal;
import static com.pelbelia.main.UnionFixtures.last;
import static com.pelbelia.main.UnionFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MerchantInfoActivityTest {

    private MerchantInfoActivity activity;

    /**
     * Waits for the shop name because its appearance shows the store reply has been bound; every
     * test starts from that state.
     */
    @Before
    public void setUp() {
        UnionFixtures.logIn();
        Backend.reply("Union.getUnionMerchantInfo", 0, "", "[{\"shop_name\":\"老王火锅\",\"shop_picture\":\"\",\"isshopcheck\":2,"
                + "\"agentclass\":2,\"nickname\":\"\",\"business_time\":\"09:00-21:00\",\"avg_cost\":0,\"is_subscribe\":0,\"remark\":\"\"}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantInfoActivity.class).putExtra("merchantId", "5");
        activity = Robolectric.buildActivity(MerchantInfoActivity.class, intent).setup().get();
        Backend.until(() -> "老王火锅".equals(text(activity, R.id.tv_name)));
    }

    /**
     * Clicks the row, takes the dialog it opened, types into its first text field and confirms
     * with the positive button.
     */
    private void answer(int rowId, String input) {
        activity.findViewById(rowId).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = findEdit(dialog.getWindow().getDecorView());
        field.setText(input);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Searches the views depth-first in child order and returns the first EditText, or null if
     * there is none; answer() would then throw a NullPointerException at setText.
     */
    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEdit(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void storeSettingsAreSaved() {
        // avg_cost 0 shows "未设置" and the empty remark shows "未填写".
        assertEquals("未设置", text(activity, R.id.tv_money));
        assertEquals("未填写", text(activity, R.id.tv_desc));
        assertEquals("09:00-21:00", text(activity, R.id.tv_open_time));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_apply).getVisibility());
        CompoundButton appointments = activity.findViewById(R.id.switchButton);
        assertTrue(!appointments.isChecked());

        Backend.reply("Union.setUnionMerchantEdit", 0, "", "[]");
        // Counted before the switch is flipped, so Backend.next reads the request the flip itself
        // sends.
        int edits = Backend.requests("Union.setUnionMerchantEdit").size();
        appointments.setChecked(true);
        // Checking the switch alone sends an edit of type 1 with content 1.
        assertTrue(Backend.next("Union.setUnionMerchantEdit", edits).contains("type=1&content=1"));

        // No new reply is stored: the one stored for Union.setUnionMerchantEdit above answers the
        // price and the description edits too.
        answer(R.id.rl_money, "35");
        Backend.until(() -> "¥ 35".equals(text(activity, R.id.tv_money)));
        // The price is sent as type 2, and shown with "¥ " in front.
        assertTrue(last(Backend.requests("Union.setUnionMerchantEdit")).contains("type=2&content=35"));

        answer(R.id.rl_desc, "好吃不贵");
        Backend.until(() -> "好吃不贵".equals(text(activity, R.id.tv_desc)));

        // The opening time goes to its own service, so it needs its own reply.
        Backend.reply("Union.setOpenTime", 0, "", "[]");
        answer(R.id.rl_open_time, "10:00-22:00");
        Backend.until(() -> "10:00-22:00".equals(text(activity, R.id.tv_open_time)));
        assertTrue(last(Backend.requests("Union.setOpenTime")).contains("business_time=10:00-22:00"));

        // the merchant's wallet, through its action
        activity.findViewById(R.id.rl_wallet).performClick();
        Intent wallet = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.sjzc.century.activity.merchantFinance", wallet.getAction());
        assertEquals(WalletDetailsActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(wallet, 0).activityInfo.name);
        assertEquals("5", wallet.getStringExtra("merchantId"));
    }

    @Test
    public void theMerchantsOrdersAndDeals() {
        activity.findViewById(R.id.tv_all_order).performClick();
        Intent orders = shadowOf(activity).getNextStartedActivity();
        assertEquals(MerchantOrderListActivity.class.getName(), orders.getComponent().getClassName());

        Backend.reply("Union.getMerchantOrderList", 0, "", "[{\"order_id\":\"41\",\"order_sn\":\"SN4001\",\"product_id\":\"21\","
                + "\"product_name\":\"双人火锅套餐\",\"pic_url\":\"\",\"payment_money\":\"99\",\"consume_code\":\"1\",\"order_status\":1,\"is_discuss\":1}]");
        MerchantOrderListActivity list = Robolectric.buildActivity(MerchantOrderListActivity.class, orders).setup().get();
        RecyclerView rv = UnionFixtures.list(list, R.id.refreshView);
        Backend.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        // order_type=-1 asks for all orders, and is_user=1 is sent for the merchant's list as
        // well.
        assertTrue(last(Backend.requests("Union.getMerchantOrderList")).contains("order_type=-1&p=1&is_user=1"));
        // order_status 1 shows as "已使用".
        assertEquals("已使用", UnionFixtures.rowText(rv, 0, R.id.tv_status));
        assertEquals("the merchant has no buttons on a row", View.GONE, UnionFixtures.row(rv, 0).itemView.findViewById(R.id.tv_btn2).getVisibility());

        Backend.reply("Union.getMerchantOrderList", 0, "", "[]");
        list.findViewById(R.id.tv_no_use).performClick();
        Backend.until(() -> rv.getAdapter().getItemCount() == 0);
        // The unused tab reloads from page 1 with order_type=0.
        assertTrue(last(Backend.requests("Union.getMerchantOrderList")).contains("order_type=0&p=1&is_user=1"));

        // the union centre: my deals, to edit or publish
        activity.findViewById(R.id.ll_center).performClick();
        Intent center = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActCenterActivity.class.getName(), center.getComponent().getClassName());
        Backend.reply("Union.getMyActList", 0, "", "[" + deal("21", "双人火锅套餐") + "]");
        ActCenterActivity deals = Robolectric.buildActivity(ActCenterActivity.class, center).setup().get();
        RecyclerView mine = UnionFixtures.list(deals, R.id.refreshView);
        Backend.until(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == 1);
        UnionFixtures.row(mine, 0).itemView.findViewById(R.id.tv_edit).performClick();
        Intent edit = shadowOf(deals).getNextStartedActivity();
        assertEquals(ActUploadActivity.class.getName(), edit.getComponent().getClassName());
        // Editing passes the deal's id 21 on to the upload page.
        assertEquals("21", edit.getStringExtra("productId"));
        deals.findViewById(R.id.tv_publish).performClick();
        // Publishing opens the upload page with no productId, so the page starts a new deal.
        assertTrue(!shadowOf(deals).getNextStartedActivity().hasExtra("productId"));
    }

    @Test
    public void aScannedCodeOpensItsWriteOffForTheShop() {
        // Storage and camera are granted first, so the scan starts without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The code is set before the scan, so the scanner built below returns it as its result.
        CaptureActivity.nextResult = "8888666644442222";
        UnionFixtures.later();
        activity.findViewById(R.id.ll_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        Activity scanner = Robolectric.buildActivity(CaptureActivity2.class, scan.intent).setup().get();
        // Hands the scanner's result code and intent back to the page, which then opens the
        // write-off screen.
        shadowOf(activity).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        Intent writeOff = shadowOf(activity).getNextStartedActivity();
        assertEquals(CodeWrieOffActivity.class.getName(), writeOff.getComponent().getClassName());

        // Lookups from earlier tests are counted so the wait below needs a new request. The
        // request must carry the scanned code and shop_id 5.
        int lookups = Backend.requests("Union.codeGetOrderInfo").size();
        Backend.reply("Union.codeGetOrderInfo", 0, "", "{\"product_name\":\"双人火锅套餐\",\"mobile\":\"13812345678\"}");
        CodeWrieOffActivity page = Robolectric.buildActivity(CodeWrieOffActivity.class, writeOff).setup().get();
        Backend.until(() -> Backend.requests("Union.codeGetOrderInfo").size() > lookups && "双人火锅套餐".equals(text(page, R.id.tv_name)));
        assertTrue(last(Backend.requests("Union.codeGetOrderInfo")).contains("consume_code=8888666644442222&shop_id=5"));
    }
}

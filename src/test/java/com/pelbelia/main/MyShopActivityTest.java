/*
 * Exercises the shop-owner screens under Robolectric: the MyShopActivity goods list with its
 * take-down, remove and put-on-sale buttons, the upload form reached after the deposit check, the
 * cloud-warehouse picker, and the hand-off to deposit payment. Each test queues a backend reply
 * before the tap that triggers it, waits for the list or activity to react, then checks the
 * request string the screen sent. open is the shared entry point, and the Shop.storeShopInfo reply
 * it queues supplies room r1, which later requests must carry.
 */
package com.pelbelia.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.main.live.LiveGoodsListActivity;
import com.pelbelia.main.live.goods.OrderPayActivity;
import com.pelbelia.main.shop.GoodsUploadActivity;
import com.pelbelia.main.shop.MyShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyShopActivityTest {

    /**
     * Builds one goods item; isPush picks the row button, with 0 showing the take-down label and 1
     * the remove label in the first test.
     */
    static String goods(String id, int isPush) {
        return "{\"product_id\":\"" + id + "\",\"product_name\":\"商品" + id + "\",\"price\":\"9.90\",\"img\":\"\",\"audit_status\":1,"
                + "\"is_push\":" + isPush + ",\"current_cnt\":7}";
    }

    static String last(String service) {
        List<String> sent = Backend.requests(service);
        return sent.get(sent.size() - 1);
    }

    static void tap(View v) {
        Tap.on(v);
    }


    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * list is a one-slot out parameter: the wait lambda reads list[0], and the caller gets the
     * RecyclerView back along with the activity. The store count "2" shows up as the on-sale count
     * in the header. The method waits until the adapter exists and holds count items, then settles
     * pending work.
     */
    private MyShopActivity open(RecyclerView[] list, int count) {
        Backend.reply("Shop.storeShopInfo", 0, "", "{\"room_img\":\"\",\"room_number_id\":\"r1\",\"room_autograph\":\"我的小店\",\"count\":\"2\"}");
        MyShopActivity activity = Robolectric.buildActivity(MyShopActivity.class).setup().get();
        list[0] = ((CommonRefreshView) activity.findViewById(R.id.refreshView)).getRecyclerView();
        Backend.until(() -> list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == count);
        Backend.settle();
        return activity;
    }

    @Test
    public void takesDownRemovesAndPutsGoodsOnSaleAndUploadsNewOnes() {
        Backend.reply("Shop.getLiveGoods", 0, "", "[" + goods("p1", 0) + "," + goods("p2", 1) + "]");
        RecyclerView[] list = new RecyclerView[1];
        MyShopActivity activity = open(list, 2);
        RecyclerView rv = list[0];
        assertEquals("我的小店", text(activity.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("店铺在售2件商品", text(activity.getWindow().getDecorView(), R.id.tv_num_1));
        // The first load asks for page 1 of status 1 for room r1.
        assertTrue(last("Shop.getLiveGoods").endsWith("p=1&room_number_id=r1&status=1&type=0"));
        assertEquals("下架商品", text(Tap.row(rv, 0), R.id.tv_button));
        assertEquals("移除商品", text(Tap.row(rv, 1), R.id.tv_button));

        Backend.reply("Shop.setGoodsStatus", 0, "", "[]");
        // Taking down p1 drops it from the on-sale list, so p2 moves to row 0 for the next tap.
        tap(Tap.row(rv, 0).findViewById(R.id.tv_button));
        Backend.until(() -> rv.getAdapter().getItemCount() == 1);
        assertTrue(last("Shop.setGoodsStatus").endsWith("status=0&product_id=p1"));
        Backend.reply("Shop.delYunShopGoods", 0, "", "[]");
        tap(Tap.row(rv, 0).findViewById(R.id.tv_button));
        Backend.until(() -> rv.getAdapter().getItemCount() == 0);
        assertTrue(last("Shop.delYunShopGoods").endsWith("product_id=p2"));

        Backend.reply("Shop.getLiveGoods", 0, "", "[" + goods("p3", 0) + "]");
        // The second tab loads status 0 goods, whose row button puts an item on sale with
        // status=1.
        tap(activity.findViewById(R.id.tv_type_2));
        Backend.until(() -> rv.getAdapter().getItemCount() == 1);
        assertTrue(last("Shop.getLiveGoods").contains("status=0"));
        assertEquals("上架商品", text(Tap.row(rv, 0), R.id.tv_button));
        tap(Tap.row(rv, 0).findViewById(R.id.tv_button));
        Backend.until(() -> rv.getAdapter().getItemCount() == 0);
        assertTrue(last("Shop.setGoodsStatus").endsWith("status=1&product_id=p3"));

        // add goods: "我要上传" with the deposit paid opens the upload form
        Backend.reply("Live.liveCenter", 0, "", "{\"type\":1,\"isdeposit\":2,\"deposit\":\"500\",\"account_balance\":\"80\"}");
        // isdeposit 2 lets the add dialog's negative button go straight to the upload form; the
        // last test shows that 0 leads to a pay prompt instead.
        tap(activity.findViewById(R.id.ll_add_goods));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Intent upload = Backend.started(GoodsUploadActivity.class);
        assertEquals(GoodsUploadActivity.class.getName(), upload.getComponent().getClassName());
        GoodsUploadActivity form = Robolectric.buildActivity(GoodsUploadActivity.class, upload).setup().get();
        // Submitting with empty fields only shows a toast and sends nothing to Shop.upGoods.
        tap(form.findViewById(R.id.tv_submit));
        assertEquals("请填写商品名称、价格和库存", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_name)).setText("手工皂");
        ((EditText) form.findViewById(R.id.et_price)).setText("25");
        ((EditText) form.findViewById(R.id.et_stock)).setText("100");
        Backend.reply("Shop.upGoods", 0, "", "[]");
        tap(form.findViewById(R.id.tv_submit));
        Backend.until(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The request carries name, price and stock in that order, followed by an empty content.
        assertTrue(last("Shop.upGoods").endsWith("product_name=手工皂&price=25&current_cnt=100&content="));
    }

    @Test
    public void cloudWarehouseGoodsArePickedWithTheirProfit() {
        Backend.reply("Shop.getLiveGoods", 0, "", "[]");
        MyShopActivity activity = open(new RecyclerView[1], 0);
        // The add dialog's positive button opens the cloud-warehouse picker instead of the upload
        // form.
        tap(activity.findViewById(R.id.ll_add_goods));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Queued before the picker activity is built so its first load receives this row;
        // sales_volume and sharemoney become the sold and profit labels.
        Backend.reply("Live.getRoomGoodsList", 0, "", "[{\"product_id\":\"c1\",\"product_name\":\"云仓茶叶\",\"price\":\"39.00\","
                + "\"img\":\"\",\"sales_volume\":\"12\",\"sharemoney\":\"5.00\",\"is_push\":1}]");
        // The picker is built from the intent MyShopActivity fired rather than by class alone, so
        // its extras match what the screen sent.
        LiveGoodsListActivity goods = Robolectric.buildActivity(LiveGoodsListActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView rv = ((CommonRefreshView) goods.findViewById(R.id.refreshView)).getRecyclerView();
        Backend.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        assertEquals("已售：12", text(Tap.row(rv, 0), R.id.tv_volume));
        assertEquals("云仓，利润:5.00", text(Tap.row(rv, 0), R.id.tv_profit));
        // Tapping the row toggles its check mark; confirm then sends the picked id with room r1
        // and finishes with that id in the result intent.
        tap(Tap.row(rv, 0));
        assertTrue(Tap.row(rv, 0).findViewById(R.id.img_check).isSelected());
        Backend.reply("Live.addYunShopGoods", 0, "", "[]");
        tap(goods.findViewById(R.id.tv_confirm));
        Backend.until(goods::isFinishing);
        assertTrue(last("Live.addYunShopGoods").endsWith("room_number_id=r1&product_id=c1"));
        assertEquals("c1", shadowOf(goods).getResultIntent().getStringExtra("goodsId"));
    }

    @Test
    public void anUnpaidDepositIsPaidBeforeUploading() {
        Backend.reply("Shop.getLiveGoods", 0, "", "[]");
        RecyclerView[] list = new RecyclerView[1];
        MyShopActivity activity = open(list, 0);
        Backend.reply("Live.liveCenter", 0, "", "{\"type\":1,\"isdeposit\":0,\"deposit\":\"500\",\"account_balance\":\"80\"}");
        tap(activity.findViewById(R.id.ll_add_goods));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The pay prompt appears only after Live.liveCenter answers, so the test waits for an
        // AlertDialog whose positive button reads the pay label.
        Backend.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && "缴纳".contentEquals(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getText()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        // PayName 2 and the deposit "500" from the liveCenter reply reach OrderPayActivity as
        // extras.
        assertEquals(2, pay.getIntExtra("PayName", 0));
        assertEquals("500", pay.getStringExtra("PayMoney"));
    }
}

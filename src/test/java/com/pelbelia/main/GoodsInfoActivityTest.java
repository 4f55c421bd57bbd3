/*
 * Exercises the goods detail page under Robolectric. The page loads one product from
 * Shop.goodsInfo and fills in its name, price, shop, spec and review summary. From there the tests
 * open the review list, the share dialog, and a SKU dialog whose choice reloads the goods and
 * leads to the payment page. goods builds the reply and open starts the page and waits for it;
 * each test queues a service reply before the tap that uses it.
 */
package com.pelbelia.main;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.dialog.NewShareDialog;
import com.pelbelia.common.sku.ProductSkuDialog;
import com.pelbelia.main.live.GoodsInfoActivity;
import com.pelbelia.main.live.goods.GoodsPayInfoActivity;
import com.pelbelia.main.shop.GoodsEvaluateListActivity;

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
public class GoodsInfoActivityTest {

    /**
     * Builds the goods reply with the given publish status: 1 makes the buy button read 立即购买 and 0
     * makes it read 已下架. Its review counts 4 and 1 add up to the 评价(5) the page shows, and the two
     * spec names appear as 白色    L.
     */
    static String goods(int publishStatus) {
        return "{\"product_id\":\"p1\",\"room_img\":\"\",\"room_number_id\":\"r1\",\"product_name\":\"纯棉T恤\",\"product_name_one\":\"白色\","
                + "\"product_name_tow\":\"L\",\"sales_volume\":12,\"counts\":\"8\",\"price\":\"19.90\",\"integral\":0,\"market_selling\":39.9,"
                + "\"express_name\":\"包邮\",\"room_autograph\":\"小美的店\",\"publish_status\":" + publishStatus + ",\"is_integral\":0,"
                + "\"product_pic_info\":[],\"sub_graph_pic\":[],\"discuss_arr\":{\"discuss_arr\":[{\"discuss_number\":0,\"sum\":4},"
                + "{\"discuss_number\":2,\"sum\":1}],\"discuss_user\":{\"avatar\":\"\",\"user_nicename\":\"买家甲\"},"
                + "\"product_discuss\":{\"discuss_grade\":\"5\",\"discuss_content\":\"很好穿\"},\"pic_url_arr\":[]}}";
    }

    /**
     * Starts the page for product p1 with the given live id, which the payment intent later
     * carries. It waits until the content is shown or the page is closing, so it also returns when
     * goodsInfo is refused.
     */
    private GoodsInfoActivity open(String liveId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsInfoActivity.class)
                .putExtra("productId", "p1").putExtra("liveId", liveId);
        GoodsInfoActivity activity = Robolectric.buildActivity(GoodsInfoActivity.class, intent).setup().get();
        Backend.until(() -> activity.findViewById(R.id.sv_root).getVisibility() == View.VISIBLE || activity.isFinishing());
        return activity;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void tap(View v) {
        Tap.on(v);
    }

    @Test
    public void showsTheGoodsChoosesASkuAndBuysIt() {
        Backend.reply("Shop.goodsInfo", 0, "", goods(1));
        GoodsInfoActivity activity = open("s8");
        assertEquals("纯棉T恤", text(activity, R.id.textv_product_name));
        assertEquals("¥19.90", text(activity, R.id.textv_price));
        assertEquals("小美的店", text(activity, R.id.tv_shopName));
        assertEquals("在售 8", text(activity, R.id.tv_shop_num));
        assertEquals("白色    L", text(activity, R.id.tv_spec));
        assertEquals("评价(5)", text(activity, R.id.tv_evaluate));
        assertEquals("很好穿", text(activity, R.id.tv_content));
        assertEquals("立即购买", text(activity, R.id.tv_buy));

        tap(activity.findViewById(R.id.tv_all));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsEvaluateListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p1", next.getStringExtra("productId"));
        Backend.reply("Shop.getGoodsEvaluate", 0, "", "[{\"user_nicename\":\"买家甲\",\"discuss_grade\":\"4\",\"discuss_content\":\"很好穿\",\"addtime\":\"2024-05-02\"}]");
        GoodsEvaluateListActivity reviews = Robolectric.buildActivity(GoodsEvaluateListActivity.class, next).setup().get();
        View review = Tap.row(((CommonRefreshView) reviews.findViewById(R.id.refreshView)).getRecyclerView(), 0);
        assertEquals("很好穿", ((TextView) review.findViewById(R.id.tv_content)).getText().toString());
        // The review list asks for page 1 of the same product.
        assertTrue(Backend.requests("Shop.getGoodsEvaluate").get(Backend.requests("Shop.getGoodsEvaluate").size() - 1).endsWith("p=1&product_id=p1"));

        tap(activity.findViewById(R.id.img_share));
        assertTrue(ShadowDialog.getLatestDialog() instanceof NewShareDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // Two SKUs for the buy tap to list in the dialog; their sids are what a choice sends on.
        Backend.reply("Shop.getLiveGoodsInfo", 0, "", "[{\"sid\":\"s-red\",\"spec\":\"红色 L\",\"price\":\"19.90\",\"stock\":5,\"img\":\"\"},"
                + "{\"sid\":\"s-blue\",\"spec\":\"蓝色 L\",\"price\":\"21.00\",\"stock\":2,\"img\":\"\"}]");
        tap(activity.findViewById(R.id.tv_buy));
        Backend.until(() -> ShadowDialog.getLatestDialog() instanceof ProductSkuDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog sku = ShadowDialog.getLatestDialog();
        // Counts the goodsInfo requests so far, since choosing a SKU sends another one carrying
        // that SKU's id.
        int asked = Backend.requests("Shop.goodsInfo").size();
        ((RadioGroup) sku.findViewById(R.id.rg_sku)).check(2);
        // Checking the second radio picks the blue SKU, and the detail page's spec line then shows
        // it as chosen.
        assertEquals("已选：蓝色 L", text(activity, R.id.tv_spec));
        assertTrue(Backend.next("Shop.goodsInfo", asked).contains("product_code=s-blue"));

        sku.findViewById(R.id.btn_submit).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsPayInfoActivity.class.getName(), next.getComponent().getClassName());
        // Submitting passes the chosen SKU id as productId, the product id as ID, a quantity of 1
        // and the live id given to open.
        assertEquals("s-blue", next.getStringExtra("productId"));
        assertEquals("p1", next.getStringExtra("ID"));
        assertEquals("1", next.getStringExtra("productNum"));
        assertEquals("s8", next.getStringExtra("liveId"));
    }

    @Test
    public void goodsOffTheShelfCannotBeBoughtAndAMissingOneClosesThePage() {
        Backend.reply("Shop.goodsInfo", 0, "", goods(0));
        GoodsInfoActivity activity = open(null);
        // With publish status 0, the buy tap sends no SKU request.
        assertEquals("已下架", text(activity, R.id.tv_buy));
        int asked = Backend.requests("Shop.getLiveGoodsInfo").size();
        tap(activity.findViewById(R.id.tv_buy));
        Backend.until(() -> true);
        assertEquals(asked, Backend.requests("Shop.getLiveGoodsInfo").size());

        // A non-zero code closes the page and shows the server's message as a toast.
        Backend.reply("Shop.goodsInfo", 1001, "商品不存在", "[]");
        GoodsInfoActivity gone = open(null);
        assertTrue(gone.isFinishing());
        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void redPacketGoodsShowTheirPacketsInTheSkuDialog() {
        // Turns the goods into red-packet goods worth 500 by editing the reply text.
        String points = goods(1).replace("\"integral\":0", "\"integral\":500").replace("\"is_integral\":0", "\"is_integral\":1");
        Backend.reply("Shop.goodsInfo", 0, "", points);
        GoodsInfoActivity activity = open(null);
        // The points label ends with a plus, ahead of the money price.
        assertEquals("500红包 + ", text(activity, R.id.tv_points));
        Backend.reply("Shop.getLiveGoodsInfo", 0, "", "[{\"sid\":\"s-red\",\"spec\":\"红色 L\",\"price\":\"19.90\",\"integral\":500,\"stock\":5,\"img\":\"\"}]");
        tap(activity.findViewById(R.id.tv_buy));
        Backend.until(() -> ShadowDialog.getLatestDialog() instanceof ProductSkuDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog sku = ShadowDialog.getLatestDialog();
        // The next goodsInfo reply carries 21.00, so the reload caused by choosing the SKU changes
        // the page price, while the dialog keeps the SKU's own 19.90.
        Backend.reply("Shop.goodsInfo", 0, "", points.replace("19.90", "21.00"));
        ((RadioGroup) sku.findViewById(R.id.rg_sku)).check(1);
        assertEquals("500红包 + ¥ 19.90", ((TextView) sku.findViewById(R.id.tv_sku_price)).getText().toString());
        Backend.until(() -> "¥21.00".equals(text(activity, R.id.textv_price)));
        Backend.settle();
        sku.dismiss();
    }
}

/*
 * Covers the goods sheet of an audience room. The shop button opens a paged list of the room's
 * goods, a row opens a SKU dialog, and confirming a SKU with a quantity starts the checkout.
 * `goods` generates list replies, `openSheet` waits until rows are actually laid out, and `names`
 * reads the attached rows. `tapRow` moves the fake clock one second before each click. Each test
 * enters its own room number and ends by destroying the room and settling. The third test follows
 * the started intent into the real checkout screen, using GoodsPayInfoActivityTest's helpers.
 */
package com.pelbelia.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.dialog.LiveGoodsDialog;
import com.pelbelia.common.sku.ProductSkuDialog;
import com.pelbelia.main.live.TCAudienceActivity;
import com.pelbelia.main.live.goods.AddressListActivity;
import com.pelbelia.main.live.goods.GoodsPayInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveGoodsDialogTest {

    /**
     * Generates goods g{from} to g{to}. Each is priced 10 × i, so g2 is 20.00, with stock 5 and
     * sales 3, and only g1 is flagged recommended. The comma goes before every item except the
     * first, so goods(1, 2) gives two objects and one comma.
     */
    private static String goods(int from, int to) {
        StringBuilder json = new StringBuilder("[");
        for (int i = from; i <= to; i++) {
            json.append(i > from ? "," : "").append("{\"product_id\":\"g").append(i).append("\",\"product_name\":\"商品").append(i)
                    .append("\",\"price\":\"").append(10 * i).append(".00\",\"market_selling\":\"0\",\"current_cnt\":\"5\",")
                    .append("\"sales_volume\":\"3\",\"is_recommend\":").append(i == 1 ? 1 : 0).append(",\"img\":\"\"}");
        }
        return json.append("]").toString();
    }

    /**
     * Two SKUs: s1 at 10.00 and s2 at 12.00.
     */
    private static final String SKUS = "[{\"sid\":\"s1\",\"spec\":\"红色 M\",\"price\":\"10.00\",\"stock\":5,\"img\":\"\"},"
            + "{\"sid\":\"s2\",\"spec\":\"蓝色 L\",\"price\":\"12.00\",\"stock\":5,\"img\":\"\"}]";

    private static RecyclerView openSheet(TCAudienceActivity activity) {
        activity.findViewById(R.id.ll_shop).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof LiveGoodsDialog && sheet.isShowing());
        RecyclerView list = ((CommonRefreshView) sheet.findViewById(R.id.refreshView)).getRecyclerView();
        // Waits for child views as well as items, because `names` and getChildAt read laid-out
        // rows, not the adapter.
        Backend.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    /**
     * Reads only the attached rows, so its indexes are screen positions, not adapter positions.
     */
    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return out;
    }

    private static ProductSkuDialog tapRow(RecyclerView list, int row) {
        // Moving the fake clock keeps this click a second away from the previous one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        list.getChildAt(row).performClick();
        Backend.until(() -> ShadowDialog.getLatestDialog() instanceof ProductSkuDialog);
        return (ProductSkuDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void chooseASkuFromTheRoomsGoods() {
        Backend.reply("Live.userGetLiveGoods", 0, "", goods(1, 10));
        ActivityController<TCAudienceActivity> controller = LiveRooms.enter("8401");
        TCAudienceActivity activity = controller.get();
        RecyclerView list = openSheet(activity);
        assertEquals("商品1", names(list).get(0));
        // Only g1 has is_recommend 1, so only the first row carries the recommended label.
        assertEquals("推荐", ((TextView) list.getChildAt(0).findViewById(R.id.tv_recommend)).getText().toString());
        // Row 1 is g2, priced 10 × 2 = 20.00.
        assertEquals("¥ 20.00", ((TextView) list.getChildAt(1).findViewById(R.id.tv_price)).getText().toString());
        List<String> pages = Backend.requests("Live.userGetLiveGoods");
        // The first page request carries page 1, the room number passed to enter, type 1 and
        // scene_id 501.
        assertTrue(pages.get(pages.size() - 1).endsWith("p=1&room_number_id=8401&type=1&scene_id=501"));

        // the next page comes at the end of the list; its unsold goods show no sales on reused rows
        Backend.reply("Live.userGetLiveGoods", 0, "", goods(11, 12).replace("\"sales_volume\":\"3\"", "\"sales_volume\":\"0\""));
        // Scrolling far past the end loads page 2. The wait is for 12 items: 10 from page 1 and 2
        // from page 2.
        list.scrollBy(0, 100000);
        Backend.until(() -> list.getAdapter().getItemCount() == 12);
        // Row 11 is g12. With sales_volume 0 its volume text must be empty, even on a reused view
        // that showed 3 before.
        assertEquals("", ((TextView) Tap.row(list, 11).findViewById(R.id.tv_volume)).getText().toString());
        pages = Backend.requests("Live.userGetLiveGoods");
        assertTrue(pages.get(pages.size() - 1).endsWith("p=2&room_number_id=8401&type=1&scene_id=501"));

        // a row opens its SKUs; a SKU and a quantity start the checkout
        list.scrollToPosition(0);
        // Scrolls back and waits until the first attached row is 商品1, so getChildAt(1) in tapRow
        // is g2.
        Backend.until(() -> list.getChildCount() > 0 && "商品1".equals(names(list).get(0)));
        Backend.reply("Live.getLiveGoodsInfo", 0, "", SKUS);
        ProductSkuDialog sku = tapRow(list, 1);
        List<String> asked = Backend.requests("Live.getLiveGoodsInfo");
        // Tapping g2's row asks for g2's SKU info.
        assertTrue(asked.get(asked.size() - 1).endsWith("product_id=g2"));
        RadioGroup specs = sku.findViewById(R.id.rg_sku);
        assertEquals(2, specs.getChildCount());
        assertEquals("蓝色 L", ((TextView) specs.getChildAt(1)).getText().toString());
        specs.getChildAt(1).performClick();
        // Choosing the second SKU switches the price to its 12.00.
        assertEquals("¥ 12.00", ((TextView) sku.findViewById(R.id.tv_sku_price)).getText().toString());
        sku.findViewById(R.id.btn_sku_plus).performClick();
        sku.findViewById(R.id.btn_sku_plus).performClick();
        // Two taps on plus take the quantity from 1 to 3.
        assertEquals("3", ((TextView) sku.findViewById(R.id.tv_sku_quantity)).getText().toString());
        sku.findViewById(R.id.btn_submit).performClick();
        Intent checkout = shadowOf(activity).getNextStartedActivity();
        // The checkout is started by an action string, not a class name. The third test resolves
        // that action to GoodsPayInfoActivity.
        assertEquals("com.sjzc.century.live.goods.info", checkout.getAction());
        assertEquals("s2", checkout.getStringExtra("productId"));
        assertEquals("3", checkout.getStringExtra("productNum"));
        // liveId is the room's scene, 501.
        assertEquals("501", checkout.getStringExtra("liveId"));
        // Tears the room down and settles, so its pending work does not run into the next test.
        controller.pause().stop().destroy();
        Backend.settle();
    }

    @Test
    public void confirmingWithoutASkuStartsNothing() {
        Backend.reply("Live.userGetLiveGoods", 0, "", goods(1, 2));
        Backend.reply("Live.getLiveGoodsInfo", 0, "", SKUS);
        ActivityController<TCAudienceActivity> controller = LiveRooms.enter("8402");
        TCAudienceActivity activity = controller.get();
        ProductSkuDialog sku = tapRow(openSheet(activity), 0);
        // No SKU is preselected, so the dialog prompts for a spec.
        assertEquals("请选择规格", ((TextView) sku.findViewById(R.id.tv_sku_selected)).getText().toString());
        sku.findViewById(R.id.btn_submit).performClick();
        // Confirming without a SKU shows an error toast, starts nothing and closes the dialog.
        assertEquals("商品信息错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(sku.isShowing());
        controller.pause().stop().destroy();
        Backend.settle();
    }

    @Test
    public void theRoomsCheckoutAsksTheFreightForTheProduct() {
        Backend.reply("Live.userGetLiveGoods", 0, "", goods(1, 2));
        Backend.reply("Live.getLiveGoodsInfo", 0, "", SKUS);
        ActivityController<TCAudienceActivity> controller = LiveRooms.enter("8403");
        TCAudienceActivity activity = controller.get();
        ProductSkuDialog sku = tapRow(openSheet(activity), 1);
        ((RadioGroup) sku.findViewById(R.id.rg_sku)).check(1);
        sku.findViewById(R.id.btn_submit).performClick();
        Intent checkout = shadowOf(activity).getNextStartedActivity();
        // resolveActivity maps the action to the checkout class through the manifest.
        assertEquals(GoodsPayInfoActivity.class.getName(), activity.getPackageManager().resolveActivity(checkout, 0).activityInfo.name);
        // is_carded 0 and address a1 open the checkout with an address on file, so the address row
        // goes to the list.
        Backend.reply("Shop.getGoodsPayInfo", 0, "", GoodsPayInfoActivityTest.payInfo("a1", 0));
        GoodsPayInfoActivity pay = GoodsPayInfoActivityTest.open(checkout);

        // another address asks the freight for the product anew
        Tap.on(pay.findViewById(R.id.rl_address));
        Intent pick = shadowOf(pay).getNextStartedActivity();
        Backend.reply("User.getAddressList", 0, "", "[{\"address_id\":\"a2\",\"consignee\":\"王五\",\"mobile\":\"13700002222\","
                + "\"proince_name\":\"广东\",\"city_name\":\"深圳\",\"district_name\":\"福田\",\"address\":\"中心路3号\"}]");
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, pick).setup().get();
        Tap.on(Tap.row(((CommonRefreshView) list.findViewById(R.id.refreshView)).getRecyclerView(), 0));
        Backend.reply("Shop.setFreightFreight", 0, "", "{\"is_distribution\":1,\"freight_monye\":\"6.00\"}");
        shadowOf(pay).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        Backend.until(() -> "¥ 6.00".equals(GoodsPayInfoActivityTest.text(pay, R.id.tv_freight)));
        // The freight request uses the new address a2, the product id g2 from the tapped row, and
        // the unchanged quantity 1.
        assertTrue(GoodsPayInfoActivityTest.last("Shop.setFreightFreight").contains("address_id=a2&product_id=g2&product_cnt=1"));
        controller.pause().stop().destroy();
        Backend.settle();
    }
}

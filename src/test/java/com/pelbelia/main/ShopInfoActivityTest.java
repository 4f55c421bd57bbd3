/*
 * Drives the store screen opened with room id R9 through set replies for store info, categories
 * and paged goods. The first test checks the header, the discount row and the category tabs. It
 * then pages from 1 to 2, switches to a category that restarts at page 1 with its areaId as
 * management_id, and checks that a row or its button opens the product with the room id. The
 * second test checks that a store marked as the user's own, with no categories and no discounts,
 * hides the tabs and the discount row and links to MyShopActivity. The helpers build the JSON and
 * read requests and label texts.
 */
package com.pelbelia.main;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.main.live.GoodsInfoActivity;
import com.pelbelia.main.shop.MyShopActivity;
import com.pelbelia.main.shop.ShopInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Another user's store, opened from a mall banner with the store's room id.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopInfoActivityTest {


    /**
     * Set by open() and read by text() and list(), so those helpers need open() to have run first.
     */
    private ShopInfoActivity activity;

    /**
     * Builds a JSON array of n goods with ids from 'from' to from+n-1. For example, goods(20, 1)
     * gives one item with product_id P20, name 商品20 and price 209.00, because the index is written
     * just before the literal 9.00.
     */
    private static String goods(int from, int n) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = from; i < from + n; i++) {
            // The comma goes before every item except the first, so the array stays valid for any
            // n, and n of 0 yields [].
            sb.append(i > from ? "," : "").append("{\"product_id\":\"P").append(i).append("\",\"product_name\":\"商品")
                    .append(i).append("\",\"price\":\"").append(i).append("9.00\",\"sales_volume\":\"").append(i)
                    .append("\",\"sharemoney\":\"1.00\",\"img\":\"\",\"audit_status\":1,\"is_push\":0,\"current_cnt\":9}");
        }
        return sb.append(']').toString();
    }

    /**
     * Store info with count 12, is_class 1 and one discount, with isShop spliced in as a bare
     * number. The second test turns off categories and empties the discounts by string
     * replacement, so these literal fragments must stay exactly as written.
     */
    private static String store(int isShop) {
        return "{\"room_img\":\"\",\"room_autograph\":\"小王的店\",\"count\":\"12\",\"room_number_id\":\"R9\",\"is_class\":1,\"is_shop\":"
                + isShop + ",\"reduce_info\":[{\"end_money\":\"100\",\"reduce_money\":\"10\",\"reduct\":\"满100减10\"}]}";
    }

    /**
     * Returns the newest recorded request for the service, or an empty string when none was sent,
     * so an endsWith check then fails instead of throwing.
     */
    private static String last(String service) {
        List<String> sent = Backend.requests(service);
        return sent.isEmpty() ? "" : sent.get(sent.size() - 1);
    }

    private ShopInfoActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopInfoActivity.class).putExtra("roomId", "R9");
        activity = Robolectric.buildActivity(ShopInfoActivity.class, intent).setup().get();
        return activity;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the labels within the view, joined by spaces. */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = texts(((ViewGroup) view).getChildAt(i));
                // A space is added only when something is already written and the new text is
                // non-empty, so empty labels leave no leading or double spaces.
                sb.append(sb.length() > 0 && !t.isEmpty() ? " " : "").append(t);
            }
        }
        return sb.toString();
    }

    private CommonRefreshView list() {
        // Takes the first refresh list found in the activity as the goods list.
        return ListRows.lists(activity).get(0);
    }

    @Test
    public void theStoreShowsItsHeadCategoriesAndGoodsAndARowOpensTheProduct() {
        Backend.reply("Shop.otherStoreShopInfo", 0, "", store(0));
        Backend.reply("Shop.getGoodsClassification", 0, "", "[{\"areaId\":\"3\",\"areaName\":\"服饰\"},{\"areaId\":\"5\",\"areaName\":\"食品\"}]");
        Backend.reply("Shop.userGetLiveGoods", 0, "", goods(1, 20));
        open();
        // Waits for both the header and all 20 rows of page 1, since the replies arrive
        // asynchronously.
        Backend.until(() -> "小王的店".equals(text(R.id.tv_name)) && ListRows.count(list()) == 20);
        // The count label is expected to wrap the store's count of 12.
        assertEquals("店铺在售12件商品", text(R.id.tv_num_1));
        // store(0) has is_shop 0, so the link to the user's own shop stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_myShop).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_act).getVisibility());
        assertEquals("满100减10", texts(activity.findViewById(R.id.ll_act)));
        assertTrue(last("Shop.otherStoreShopInfo").endsWith("room_number_id=R9"));
        assertTrue(last("Shop.userGetLiveGoods").endsWith("p=1&room_number_id=R9&management_id=0"));

        // Three tabs: a fixed all-goods tab, then the two categories from the reply, with the
        // first selected on load.
        Backend.until(() -> ((ViewGroup) activity.findViewById(R.id.ll_class)).getChildCount() == 3);
        ViewGroup tabs = activity.findViewById(R.id.ll_class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hsv).getVisibility());
        assertEquals("全部商品", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("服饰", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());

        View row = ListRows.row(activity, list(), 0);
        assertEquals("商品1", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        // The page-2 reply must be set before scrolling, because reaching the end sends the next
        // request.
        Backend.reply("Shop.userGetLiveGoods", 0, "", goods(21, 2));
        ListRows.scrollToEnd(activity, list());
        // A count of 22 means page 2 was appended to the first 20 rows, not swapped in.
        Backend.until(() -> ListRows.count(list()) == 22);
        assertTrue(last("Shop.userGetLiveGoods").endsWith("p=2&room_number_id=R9&management_id=0"));

        // Tapping the second tab (areaId 3) restarts at page 1 with management_id=3 and replaces
        // the list, so its one row, P20, is at position 0.
        Backend.reply("Shop.userGetLiveGoods", 0, "", goods(20, 1));
        tabs.getChildAt(1).performClick();
        Backend.until(() -> ListRows.count(list()) == 1);
        assertTrue(last("Shop.userGetLiveGoods").endsWith("p=1&room_number_id=R9&management_id=3"));
        assertTrue(tabs.getChildAt(1).isSelected());
        assertTrue(!tabs.getChildAt(0).isSelected());

        // The clock moves a second ahead so the app's click throttle does not drop the tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ListRows.row(activity, list(), 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("P20", next.getStringExtra("productId"));
        assertEquals("R9", next.getStringExtra("liveId"));

        // The row's button opens the same product as a tap on the row itself.
        ListRows.row(activity, list(), 0).findViewById(R.id.tv_button).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("P20", next.getStringExtra("productId"));
    }

    @Test
    public void myOwnStoreLinksToMyShopAndAStoreWithoutCategoriesShowsNoTabs() {
        // store(1) marks the store as the user's own, and the replacements set is_class to 0 and
        // empty reduce_info.
        Backend.reply("Shop.otherStoreShopInfo", 0, "", store(1).replace("\"is_class\":1", "\"is_class\":0").replace("\"reduce_info\":[{\"end_money\":\"100\",\"reduce_money\":\"10\",\"reduct\":\"满100减10\"}]", "\"reduce_info\":[]"));
        Backend.reply("Shop.userGetLiveGoods", 0, "", goods(1, 1));
        open();
        Backend.until(() -> "小王的店".equals(text(R.id.tv_name)));
        assertEquals(View.GONE, activity.findViewById(R.id.hsv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_act).getVisibility());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.tv_myShop).performClick();
        assertEquals(MyShopActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Backend.settle();
    }
}

/*
 * Checks LiveShopActivity for one store. It covers the header from Shop.otherStoreShopInfo and
 * category tabs from Shop.getGoodsClassification, shown after an all-goods tab. It also covers
 * pages of goods from Shop.userGetLiveGoods. The test follows the page and category parameters of
 * each goods request, then checks that tapping a row starts GoodsInfoActivity with the product and
 * the store's room.
 */
package com.pelbelia.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.main.live.GoodsInfoActivity;
import com.pelbelia.main.live.LiveShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveShopActivityTest {

    /**
     * Builds a JSON array of count goods numbered from `from`, all priced 19.90. For example,
     * goods(21, 5) gives p21 to p25 named 好物21 to 好物25, with the comma skipped before the first
     * element.
     */
    static String goods(int from, int count) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = from; i < from + count; i++) {
            sb.append(i == from ? "" : ",").append("{\"product_id\":\"p").append(i).append("\",\"product_name\":\"好物")
                    .append(i).append("\",\"price\":\"19.90\",\"img\":\"\"}");
        }
        return sb.append("]").toString();
    }

    /**
     * Latest request sent to service; fails with an index error if none was sent.
     */
    private static String last(String service) {
        List<String> sent = Backend.requests(service);
        return sent.get(sent.size() - 1);
    }

    @Test
    public void showsCategoriesAndPagedGoodsAndAGoodsRowOpensItsPage() {
        // count "25" supplies the number in the header text. is_class "1" is the case where the
        // category strip is visible.
        Backend.reply("Shop.otherStoreShopInfo", 0, "", "{\"room_img\":\"\",\"room_autograph\":\"小美的店\",\"room_number_id\":\"r1\","
                + "\"count\":\"25\",\"is_class\":\"1\",\"is_shop\":\"0\"}");
        Backend.reply("Shop.getGoodsClassification", 0, "", "[{\"areaId\":\"3\",\"areaName\":\"服饰\"},{\"areaId\":\"5\",\"areaName\":\"美妆\"}]");
        Backend.reply("Shop.userGetLiveGoods", 0, "", goods(1, 20));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveShopActivity.class).putExtra("roomId", "r1");
        LiveShopActivity activity = Robolectric.buildActivity(LiveShopActivity.class, intent).setup().get();
        LinearLayout tabs = activity.findViewById(R.id.ll_class);
        RecyclerView rv = ((CommonRefreshView) activity.findViewById(R.id.refreshView)).getRecyclerView();
        // Three tabs means the all-goods tab plus two categories, and the first page holds 20
        // goods.
        Backend.until(() -> tabs.getChildCount() == 3 && rv.getAdapter() != null && rv.getAdapter().getItemCount() == 20);
        Backend.settle();
        assertEquals("店铺在售25件商品", ((TextView) activity.findViewById(R.id.tv_num_1)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hsv).getVisibility());
        assertEquals("全部商品", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("美妆", ((TextView) tabs.getChildAt(2)).getText().toString());
        // The first page asks for p=1 with management_id 0, meaning all categories. The message
        // shows the actual request on failure.
        assertTrue(last("Shop.userGetLiveGoods"), last("Shop.userGetLiveGoods").contains("p=1&room_number_id=r1&management_id=0"));

        // Queued before the scroll so the load-more request gets five more goods, 20 + 5 = 25,
        // asked for as page 2.
        Backend.reply("Shop.userGetLiveGoods", 0, "", goods(21, 5));
        rv.scrollBy(0, 100000);
        Backend.until(() -> rv.getAdapter().getItemCount() == 25);
        assertTrue(last("Shop.userGetLiveGoods").contains("p=2&room_number_id=r1"));

        Backend.reply("Shop.userGetLiveGoods", 0, "", goods(40, 2));
        // Tab 2 is the second category, areaId 5. Selecting it restarts at page 1 with
        // management_id=5 and replaces the list with p40 and p41.
        tabs.getChildAt(2).performClick();
        Backend.until(() -> rv.getAdapter().getItemCount() == 2);
        assertTrue(last("Shop.userGetLiveGoods").contains("p=1&room_number_id=r1&management_id=5"));
        assertTrue(tabs.getChildAt(2).isSelected());

        // Row 1 of the new list is p41, so its tap must send productId p41.
        assertEquals("好物41", ((TextView) Tap.row(rv, 1).findViewById(R.id.tv_name)).getText().toString());
        Tap.on(Tap.row(rv, 1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p41", next.getStringExtra("productId"));
        // the store's room goes with the goods, under the name the goods page reads
        assertEquals("r1", next.getStringExtra("liveId"));
    }
}

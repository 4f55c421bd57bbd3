/*
 * Checks the points mall list. A recommended item sits at row 0 ahead of the paged goods,
 * scrolling to the end loads page 2, a row opens its product, and the order shortcut opens the
 * order list. goods builds each page's JSON, and the recommend and page replies are queued before
 * the activity is built.
 */
package com.pelbelia.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.main.live.GoodsInfoActivity;
import com.pelbelia.main.live.goods.GoodsOrderActivity;
import com.pelbelia.main.shop.PointsMallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PointsMallActivityTest {

    /**
     * Builds count items with ids g<from> through g<from+count-1>; goods(21, 4) yields g21 to g24.
     * Every item has integral 30, price 9.90 and stock 5. The comma is skipped before the first
     * item only.
     */
    private static String goods(int from, int count) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = from; i < from + count; i++) {
            sb.append(i == from ? "" : ",").append("{\"product_id\":\"g").append(i).append("\",\"product_name\":\"商品")
                    .append(i).append("\",\"img\":\"\",\"price\":\"9.90\",\"integral\":30,\"current_cnt\":\"5\"}");
        }
        return sb.append("]").toString();
    }

    @Test
    public void listsGoodsPageByPageAndARowOpensTheProduct() {
        Backend.reply("Shop.getPointsMallRecommend", 0, "", "[{\"product_id\":\"r1\",\"product_name\":\"推荐好物\",\"img\":\"\",\"price\":\"1.00\",\"integral\":10,\"current_cnt\":\"3\"}]");
        Backend.reply("Shop.getPointsMall", 0, "", goods(1, 20));
        PointsMallActivity activity = Robolectric.buildActivity(PointsMallActivity.class).setup().get();
        CommonRefreshView refreshView = activity.findViewById(R.id.refreshView);
        RecyclerView rv = refreshView.getRecyclerView();
        // 21 rows means the 1 recommended item plus 20 goods, so goods start at row 1.
        Backend.until(() -> refreshView.getVisibility() == View.VISIBLE && rv.getAdapter() != null && rv.getAdapter().getItemCount() == 21);
        assertEquals("商品1", ((TextView) Tap.row(rv, 1).findViewById(R.id.tv_name)).getText().toString());
        // The price label joins the integral and the cash price, so 30 and 9.90 become
        // "30红包+9.90元".
        assertEquals("30红包+9.90元", ((TextView) Tap.row(rv, 1).findViewById(R.id.tv_price)).getText().toString());
        assertEquals("3件剩余", ((TextView) Tap.row(rv, 0).findViewById(R.id.tv_surplus)).getText().toString());

        Backend.reply("Shop.getPointsMall", 0, "", goods(21, 4));
        // Scrolling far past the end triggers the next page. The count of 25 is 21 plus the 4 new
        // items, and the request asks for p=2.
        rv.scrollBy(0, 100000);
        Backend.until(() -> rv.getAdapter().getItemCount() == 25);
        List<String> sent = Backend.requests("Shop.getPointsMall");
        assertTrue(sent.get(sent.size() - 1).contains("p=2"));

        rv.scrollToPosition(0);
        // Row 2 is g2, because row 0 holds the recommendation.
        Tap.on(Tap.row(rv, 2));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("g2", next.getStringExtra("productId"));

        Tap.on(activity.findViewById(R.id.tv_order));
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("userType", 0));
    }
}

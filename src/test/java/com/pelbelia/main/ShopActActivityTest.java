/*
 * Checks the mall promotion screen. The countdown state comes from the current, start and end
 * times in the reply, and counts longer than a day show a day number. Goods rows show their stock
 * and open the product, and an error reply brings up the ended dialog. act queues the
 * Shop.getShopActInfo reply and open builds the screen with its ActType. Each controller is kept
 * in opened so the @After method can tear every screen down, even when a test opens several.
 */
package com.pelbelia.main;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelia.main.live.GoodsInfoActivity;
import com.pelbelia.main.shop.ShopActActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A mall promotion, opened from the mall home with its type ("ActType", 0 = seckill).
 */
@RunWith(RobolectricTestRunner.class)
public class ShopActActivityTest {


    /**
     * The second item has current_cnt "0", which is what produces the sold-out label on row 2.
     */
    private static final String GOODS = "[{\"id\":\"1\",\"product_info_id\":\"P7\",\"product_name\":\"秒杀大米\",\"pic_url\":\"\",\"purchase_price\":\"30.00\",\"current_cnt\":\"5\",\"price\":\"19.90\"},"
            + "{\"id\":\"2\",\"product_info_id\":\"P8\",\"product_name\":\"秒杀面粉\",\"pic_url\":\"\",\"purchase_price\":\"12.00\",\"current_cnt\":\"0\",\"price\":\"9.00\"}]";

    /**
     * Lists the controllers from every open call in the current test.
     */
    private final List<ActivityController<ShopActActivity>> opened = new ArrayList<>();
    private ShopActActivity activity;

    @After
    public void closeAll() {
        // stops the countdown timers
        for (ActivityController<ShopActActivity> controller : opened) {
            // The activity steps down through pause, stop and destroy.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Times are in seconds. pic_url_top is the text "null" and pic_url_foot is a JSON null, so
     * both forms of a missing image are fed to the screen.
     */
    private static void act(int now, int start, int end, String goods) {
        Backend.reply("Shop.getShopActInfo", 0, "", "{\"current_time\":" + now + ",\"start_time\":" + start + ",\"end_time\":" + end
                + ",\"type\":\"0\",\"type_name\":\"今日秒杀\",\"pic_url_top\":\"null\",\"pic_url_foot\":null,\"activity_info_id\":\"A1\","
                + "\"bottom_color\":\"#FF8800\",\"list\":" + goods + "}");
    }

    private ShopActActivity open(int actType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActActivity.class).putExtra("ActType", actType);
        ActivityController<ShopActActivity> controller = Robolectric.buildActivity(ShopActActivity.class, intent).setup();
        opened.add(controller);
        activity = controller.get();
        return activity;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Joins the three clock fields as hh:mm:ss.
     */
    private String clock() {
        return text(R.id.tv_hour) + ":" + text(R.id.tv_minute) + ":" + text(R.id.tv_second);
    }

    @Test
    public void theCountdownShowsNotStartedEndsInAndEnded() {
        // The start is 3661 seconds away, which is 1 h 1 min 1 s, so the clock reads 01:01:01 with
        // the not-started label. The day field is hidden for counts under a day.
        act(1000, 1000 + 3661, 100000, "[]");
        open(1);
        Backend.until(() -> "01:01:01".equals(clock()));
        assertEquals("未开始", text(R.id.tv_content));
        assertEquals("今日秒杀", text(R.id.tv_title));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_day).getVisibility());

        // The promotion has started and ends 59 seconds after now, so the clock counts down
        // 00:00:59 to the end.
        act(1000, 0, 1000 + 59, "[]");
        open(1);
        Backend.until(() -> "00:00:59".equals(clock()));
        assertEquals("距结束", text(R.id.tv_content));

        // The end lies before now, so the ended label shows with an all-zero clock.
        act(2000, 0, 1000, "[]");
        open(1);
        Backend.until(() -> "已结束".equals(text(R.id.tv_content)));
        assertEquals("00:00:00", clock());
    }

    @Test
    public void aPromotionEndingNowHasEnded() {
        // An end equal to the current time already counts as ended. Backend.next waits for the
        // request made after the count taken before opening.
        act(1000, 0, 1000, "[]");
        int before = Backend.requests("Shop.getShopActInfo").size();
        open(1);
        Backend.next("Shop.getShopActInfo", before);
        assertEquals("已结束", text(R.id.tv_content));
    }

    @Test
    public void aMultiDayCountdownGoesOnFromTheEndOfTheDayBefore() {
        // 2*86400+1 seconds shows day 2 and 00:00:01. After the next tick the clock may pass
        // 00:00:00, then reads 23:59:59 with the day count at 1.
        act(1000, 0, 1000 + 2 * 86400 + 1, "[]");
        open(1);
        Backend.until(() -> "00:00:01".equals(clock()));
        assertEquals("2", text(R.id.tv_day));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_1).getVisibility());
        Backend.until(() -> !"00:00:01".equals(clock()) && !"00:00:00".equals(clock()));
        assertEquals("23:59:59", clock());
        assertEquals("1", text(R.id.tv_day));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_day).getVisibility());
    }

    @Test
    public void aCountdownOfWholeDaysMoves() {
        // 2*86400-1 seconds is one day plus 23:59:59, shown as soon as the screen loads.
        act(1000, 0, 1000 + 2 * 86400 - 1, "[]");
        open(1);
        Backend.until(() -> "23:59:59".equals(clock()) && "1".equals(text(R.id.tv_day)));
    }

    @Test
    public void goodsRowsShowStockAndOpenTheProduct() {
        // ActType 0 is the seckill type, and it is sent as type=0 in the request.
        act(1000, 0, 5000, GOODS);
        open(0);
        ViewGroup rows = activity.findViewById(R.id.ll_root);
        Backend.until(() -> rows.getChildCount() == 2);
        View first = rows.getChildAt(0);
        assertEquals("秒杀大米", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("剩余5件", ((TextView) first.findViewById(R.id.tv_num)).getText().toString());
        assertEquals("特惠秒杀", ((TextView) first.findViewById(R.id.tv_1)).getText().toString());
        assertEquals("¥19.90", ((TextView) first.findViewById(R.id.tv_price)).getText().toString());
        // The market price is shown without trailing zeros, so "30.00" becomes "¥30". The type-2
        // layout below shows tv_price_1 as "¥30.00".
        assertEquals("¥30", ((TextView) first.findViewById(R.id.tv_market_price)).getText().toString());
        assertEquals("已售罄", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_1)).getText().toString());
        assertTrue(Backend.requests("Shop.getShopActInfo").get(Backend.requests("Shop.getShopActInfo").size() - 1).endsWith("type=0"));

        first.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("P7", next.getStringExtra("productId"));
        // ActId comes from activity_info_id and ActName from type_name. The product id comes from
        // product_info_id, not from id.
        assertEquals("A1", next.getStringExtra("ActId"));
        assertEquals("今日秒杀", next.getStringExtra("ActName"));

        // Opening again replaces the activity field, so rows2 and the next intent belong to the
        // type-2 screen.
        open(2);
        ViewGroup rows2 = activity.findViewById(R.id.ll_root);
        Backend.until(() -> rows2.getChildCount() == 2);
        assertEquals("¥30.00", ((TextView) rows2.getChildAt(0).findViewById(R.id.tv_price_1)).getText().toString());
        rows2.getChildAt(1).performClick();
        assertEquals("P8", shadowOf(activity).getNextStartedActivity().getStringExtra("productId"));
    }

    @Test
    public void anEndedPromotionSaysSoAndCloses() {
        // An error reply shows a fixed message rather than the server's, and confirming it
        // finishes the screen.
        Backend.reply("Shop.getShopActInfo", 1001, "活动已结束", "{}");
        open(1);
        Backend.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("当前活动已结束！", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(activity.isFinishing());
    }
}

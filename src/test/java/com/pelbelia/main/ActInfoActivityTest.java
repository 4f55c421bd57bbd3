/*
 * Robolectric tests for the deal detail screen, each driving it from a canned Union.getActInfo
 * reply. open() starts the screen with a productId extra and returns once the content is shown or
 * the screen is closing. The first test then drives the collect and cancel toggles, the navigation
 * link and the buy button against further canned replies. The others cover a rush sale that has
 * ended, a new intent after a countdown has ended, and a load error. tearDown tears down whichever
 * controller open() built.
 */
package com.pelbelia.main;

import android.content.Intent;
import android.view.View;

import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.union.ActInfoActivity;
import com.pelbelia.main.activity.union.MapNaviActivity;
import com.pelbelia.main.activity.union.UnionPayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.pelbelia.main.UnionFixtures.last;
import static com.pelbelia.main.UnionFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActInfoActivityTest {

    /**
     * Set only by open(); every test calls open() before anything else, since tearDown
     * dereferences it unconditionally.
     */
    private ActivityController<ActInfoActivity> controller;
    private ActInfoActivity activity;

    @After
    public void tearDown() {
        // stops the countdown's timer
        controller.pause().stop().destroy();
    }

    /**
     * Builds the getActInfo payload; only the rush flag, the seconds left and the collected flag
     * vary. For example, info(1, 3723, 0) is a rush deal with 3723 s left that is not yet
     * collected.
     */
    private static String info(int isRush, long rushTime, int collected) {
        return "{\"product_id\":\"21\",\"product_name\":\"双人火锅套餐\",\"descript\":\"周末通用\",\"shop_id\":\"5\","
                + "\"price\":\"99.00\",\"market_selling\":188,\"is_rush\":" + isRush + ",\"rush_time\":" + rushTime
                + ",\"is_retreat\":1,\"is_collection\":" + collected + ",\"main_diagram\":[{\"pic_url\":\"\"}],\"detail_drawing\":[],"
                + "\"shop_check\":{\"shop_id\":\"5\",\"business_time\":\"09:00-22:00\",\"shop_name\":\"老王火锅\","
                + "\"shop_mobile\":\"02888886666\",\"shop_address\":\"春熙路1号\",\"latitude\":\"30.65\",\"longitude\":\"104.07\"}}";
    }

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActInfoActivity.class).putExtra("productId", "21");
        controller = Robolectric.buildActivity(ActInfoActivity.class, intent).setup();
        activity = controller.get();
        // The two exits cover both outcomes the tests need: a loaded deal makes sv_root visible,
        // and a failed load finishes the activity without showing it.
        Backend.until(() -> activity.findViewById(R.id.sv_root).getVisibility() == View.VISIBLE || activity.isFinishing());
    }

    @Test
    public void showsTheDealCountsDownTogglesTheFavouriteAndBuys() {
        UnionFixtures.logIn();
        Backend.reply("Union.getActInfo", 0, "", info(1, 3723, 0));
        open();
        assertEquals("双人火锅套餐", text(activity, R.id.textv_product_name));
        assertEquals("老王火锅", text(activity, R.id.tv_shop_name));
        assertEquals("营业时间：09:00-22:00", text(activity, R.id.tv_open_time));
        // is_retreat 1 in the payload is what yields this refundable label.
        assertEquals("[随时可退]", text(activity, R.id.tv_return));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_limit).getVisibility());
        // market_selling arrives as the number 188 and is shown as "¥188.0".
        assertEquals("¥188.0", text(activity, R.id.tv_limit_price2));

        // 1:02:03 left; the countdown ticks once at once and then every second
        Backend.until(() -> "02".equals(text(activity, R.id.tv_second)));
        // 3723 s is 1 h 2 min 3 s, so after one tick 3722 s reads 01:02:02; waiting for second
        // "01" then proves a later tick happened.
        assertEquals("01", text(activity, R.id.tv_hour));
        assertEquals("02", text(activity, R.id.tv_minute));
        Backend.until(() -> "01".equals(text(activity, R.id.tv_second)));

        Backend.reply("Union.collectionAct", 0, "", "[]");
        UnionFixtures.later();
        // The payload has is_collection 0, so the first tap collects and the second tap cancels;
        // each request must name product 21.
        activity.findViewById(R.id.ll_collection).performClick();
        Backend.until(() -> "已收藏".equals(text(activity, R.id.tv_collection)));
        assertTrue(last(Backend.requests("Union.collectionAct")).contains("product_id=21"));

        Backend.reply("Union.collectionActCancel", 0, "", "[]");
        UnionFixtures.later();
        activity.findViewById(R.id.ll_collection).performClick();
        Backend.until(() -> "收藏".equals(text(activity, R.id.tv_collection)));
        assertTrue(last(Backend.requests("Union.collectionActCancel")).contains("product_id=21"));

        UnionFixtures.later();
        activity.findViewById(R.id.tv_navi).performClick();
        Intent navi = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapNaviActivity.class.getName(), navi.getComponent().getClassName());
        // The latitude comes from shop_check in the deal payload.
        assertEquals("30.65", navi.getStringExtra("lat"));

        Backend.reply("Union.unionCreateOrder", 0, "", "{\"order_sn\":\"SN3001\"}");
        UnionFixtures.later();
        activity.findViewById(R.id.tv_buy).performClick();
        Intent pay = Backend.started(UnionPayActivity.class);
        assertEquals(UnionPayActivity.class.getName(), pay.getComponent().getClassName());
        // The order number from the unionCreateOrder reply is passed on as OrderSN, with Type 0.
        assertEquals("SN3001", pay.getStringExtra("OrderSN"));
        assertEquals(0, pay.getIntExtra("Type", -1));
    }

    @Test
    public void anEndedRushSaleIsNotSoldAndAGuestIsSentToLogIn() {
        // rush_time 0 means the sale shows as ended at once, and collected 1 starts the favourite
        // as collected.
        Backend.reply("Union.getActInfo", 0, "", info(1, 0, 1));
        open();
        assertEquals("已结束", text(activity, R.id.tv_day));
        assertEquals("已收藏", text(activity, R.id.tv_collection));

        UnionFixtures.later();
        activity.findViewById(R.id.tv_buy).performClick();
        // A guest is sent to log in even though the sale has ended.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        UnionFixtures.logIn();
        int orders = Backend.requests("Union.unionCreateOrder").size();
        UnionFixtures.later();
        activity.findViewById(R.id.tv_buy).performClick();
        assertEquals("活动已结束", ShadowToast.getTextOfLatestToast());
        // Once logged in, the ended sale only raises a toast; the unchanged request count proves
        // that no order was created.
        assertEquals(orders, Backend.requests("Union.unionCreateOrder").size());
    }

    @Test
    public void aDealOpenedAfterAnEndedCountdownCountsDownItsOwnTime() {
        // One second left, so the countdown reaches "已结束" on its first tick.
        Backend.reply("Union.getActInfo", 0, "", info(1, 1, 0));
        open();
        Backend.until(() -> "已结束".equals(text(activity, R.id.tv_day)));

        Backend.reply("Union.getActInfo", 0, "", info(1, 3723, 0));
        int loads = Backend.requests("Union.getActInfo").size();
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), ActInfoActivity.class).putExtra("productId", "22"));
        // The new intent must trigger a fresh load for product 22, checked on the first request
        // sent after the count taken before.
        assertTrue(Backend.next("Union.getActInfo", loads).contains("product_id=22"));
        Backend.until(() -> "02".equals(text(activity, R.id.tv_second)));
        assertEquals("01", text(activity, R.id.tv_hour));
        assertEquals("02", text(activity, R.id.tv_minute));
        // The ended state must not stick: the new deal counts down its own 3723 s with the time
        // row visible again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_time).getVisibility());
    }

    @Test
    public void aDealThatCannotBeLoadedClosesThePage() {
        // A non-zero code with a message makes the screen show that message and close.
        Backend.reply("Union.getActInfo", 1001, "活动不存在", "[]");
        open();
        assertEquals("活动不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}

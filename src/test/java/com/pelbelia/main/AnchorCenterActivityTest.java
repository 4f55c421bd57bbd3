/*
 * Robolectric tests for the anchor centre and the screens it links to. open() builds the centre
 * from the CENTER fixture, parsed with Gson into an AnchorBean and passed as the info extra.
 * text() and tap() are package-visible helpers for reading views and following taps. Most tests
 * log in through CommonAppConfig first, and the last one clears the login to check the guest path.
 * One test opens the review, refund and income lists straight from canned Shop and Live replies.
 * Another walks the order links into GoodsOrderActivity using GoodsOrderActivityTest.order as the
 * row payload.
 */
package com.pelbelia.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.WalletDetailsActivity;
import com.pelbelia.main.aftersale.Details_Barter_Activity;
import com.pelbelia.main.aftersale.merchant.After_sale_merchantActivity;
import com.pelbelia.main.evaluate.MerchantEvaluateListActivity;
import com.pelbelia.main.live.AnchorCenterActivity;
import com.pelbelia.main.live.LiveNoticeActivity;
import com.pelbelia.main.live.LiveShowStartActivity;
import com.pelbelia.main.live.LiveUserCenterActivity;
import com.pelbelia.main.live.MyAnchorActivity;
import com.pelbelia.main.live.MyLiveActivity;
import com.pelbelia.main.live.goods.GoodsOrderActivity;
import com.pelbelia.main.live.util.AnchorBean;
import com.pelbelia.main.relationship.MyIncomeActivity;
import com.pelbelia.main.shop.MyShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnchorCenterActivityTest {

    /**
     * Fixture for the centre's figures. Each value is distinct where the tests read it back, and
     * room_number_id r1 is the room id the links must pass on.
     */
    static final String CENTER = "{\"type\":1,\"is_type\":1,\"isdeposit\":2,\"deposit\":\"500\",\"account_balance\":\"88.00\","
            + "\"room_autograph\":\"小美直播间\",\"settlement\":\"12.50\",\"order_today\":3,\"room_number_id\":\"r1\",\"reduce_balance\":\"6.00\","
            + "\"videomoney\":\"120.00\",\"depositmoney\":\"500\",\"count\":\"9\",\"givevideouser\":2}";

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Taps the view and returns the activity the tap started directly, or null if it started none.
     */
    static Intent tap(Activity a, int id) {
        Tap.on(a.findViewById(id));
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Returns the controller already set up, so callers can drive further lifecycle steps such as
     * restart.
     */
    static ActivityController<AnchorCenterActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnchorCenterActivity.class)
                .putExtra("info", new Gson().fromJson(CENTER, AnchorBean.class));
        return Robolectric.buildActivity(AnchorCenterActivity.class, intent).setup();
    }

    @Test
    public void showsTheFiguresAndEachLinkOpensItsScreen() {
        // A non-empty uid and token count as logged in; an empty pair is used later for the guest
        // case.
        CommonAppConfig.getInstance().setLoginInfo("7", "token7", true);
        ActivityController<AnchorCenterActivity> controller = open();
        AnchorCenterActivity activity = controller.get();
        assertEquals("小美直播间", text(activity, R.id.tv_name));
        assertEquals("88.00", text(activity, R.id.tv_account));
        assertEquals("直播间ID：r1", text(activity, R.id.tv_id));
        assertEquals("保证金：500", text(activity, R.id.tv_depositmoney));
        assertEquals("3", text(activity, R.id.tv_order_num));
        // The free anchor quota comes from givevideouser, 2 in the fixture.
        assertEquals("当前账号剩余免费开通主播名额：2", text(activity, R.id.tv_anchor_num));

        Intent next = tap(activity, R.id.rl_all_order);
        assertEquals(GoodsOrderActivity.class.getName(), next.getComponent().getClassName());
        // The all-orders link opens the order list as a merchant (userType 1) for room r1.
        assertEquals(1, next.getIntExtra("userType", 0));
        assertEquals("r1", next.getStringExtra("roomId"));
        // The second order link adds orderType 1.
        assertEquals(1, tap(activity, R.id.ll_2).getIntExtra("orderType", -1));
        assertEquals(MerchantEvaluateListActivity.class.getName(), tap(activity, R.id.ll_4).getComponent().getClassName());
        assertEquals(After_sale_merchantActivity.class.getName(), tap(activity, R.id.ll_5).getComponent().getClassName());
        assertEquals(MyShopActivity.class.getName(), tap(activity, R.id.ll_shop).getComponent().getClassName());
        assertEquals(WalletDetailsActivity.class.getName(), tap(activity, R.id.ll_wallet).getComponent().getClassName());
        assertEquals(MyAnchorActivity.class.getName(), tap(activity, R.id.ll_my_anchor).getComponent().getClassName());
        next = tap(activity, R.id.rl_all_income);
        assertEquals(MyIncomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("userType", 0));
        next = tap(activity, R.id.ll_my_live);
        assertEquals(MyLiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("r1", next.getStringExtra("roomId"));
        next = tap(activity, R.id.ll_live_show);
        assertEquals(LiveShowStartActivity.class.getName(), next.getComponent().getClassName());
        // The live show screen expects the room id under RoomId, capitalised unlike the roomId
        // extra of the other links.
        assertEquals("r1", next.getStringExtra("RoomId"));
        next = tap(activity, R.id.ll_button);
        assertEquals(LiveUserCenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));

        Backend.reply("Live.getMyLiveNotice", 0, "", "[{\"scene_id\":\"n9\"}]");
        tap(activity, R.id.ll_my_notice);
        // The notice screen opens only after the getMyLiveNotice reply, so it is taken from
        // Backend.started rather than from the tap itself; its sceneId is the reply's scene_id.
        next = Backend.started(LiveNoticeActivity.class);
        assertEquals(LiveNoticeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("n9", next.getStringExtra("sceneId"));

        // back from a screen the figures come again from the server
        Backend.reply("Live.liveCenter", 0, "", CENTER.replace("88.00", "99.00"));
        // Running the restart path must reload the figures. The balance is changed from 88.00 to
        // 99.00 so that a reload shows up.
        controller.pause().stop().restart().start().resume();
        Backend.until(() -> "99.00".equals(text(activity, R.id.tv_account)));
    }

    @Test
    public void theListsItOpensShowWhatTheServerGives() {
        String review = "{\"user_nicename\":\"买家甲\",\"avatar\":\"\",\"mobile\":\"13700002222\",\"data\":[{\"product\":\"蓝色 L\","
                + "\"product_name\":\"纯棉T恤\",\"product_price\":\"19.90\",\"pic_url\":\"\"}],\"discuss\":{\"id\":\"d1\","
                + "\"addtime\":\"2024-05-02\",\"discuss_content\":\"很好穿\",\"pic_url\":[]}}";
        // The review list shows the comment and the price with its label, and tapping del_item_ev
        // dials the buyer's mobile.
        Backend.reply("Shop.getMerchantEvaluate", 0, "", "[" + review + "]");
        MerchantEvaluateListActivity reviews = Robolectric.buildActivity(MerchantEvaluateListActivity.class).setup().get();
        RecyclerView rv = ((CommonRefreshView) reviews.findViewById(R.id.refreshView)).getRecyclerView();
        View row = Tap.row(rv, 0);
        assertEquals("很好穿", ((TextView) row.findViewById(R.id.content_item_ev)).getText().toString());
        assertEquals("价格：19.90", ((TextView) row.findViewById(R.id.cd_item_pl)).getText().toString());
        Tap.on(row.findViewById(R.id.del_item_ev));
        assertEquals(Uri.parse("tel:13700002222"), shadowOf(reviews).getNextStartedActivity().getData());

        Backend.reply("Shop.merchantRefundList", 0, "", "[{\"refund_id\":\"f1\",\"user_nicename\":\"买家甲\",\"mobile\":\"13700002222\","
                + "\"state\":0,\"refund_money\":\"19.90\",\"refund_reason\":\"不想要了\",\"is_examine\":0,"
                + "\"data\":[{\"pic_url\":\"\",\"product_name\":\"纯棉T恤\",\"product\":\"蓝色 L\"}]}]");
        After_sale_merchantActivity refunds = Robolectric.buildActivity(After_sale_merchantActivity.class).setup().get();
        rv = ((CommonRefreshView) refunds.findViewById(R.id.refreshView)).getRecyclerView();
        row = Tap.row(rv, 0);
        // A merchant refund row shows the buyer's refund_reason as its after-sale text.
        assertEquals("不想要了", ((TextView) row.findViewById(R.id.tv_after_details)).getText().toString());
        Tap.on(row.findViewById(R.id.tv_btn2));
        Intent next = shadowOf(refunds).getNextStartedActivity();
        assertEquals(Details_Barter_Activity.class.getName(), next.getComponent().getClassName());
        // The details button passes the row's refund_id, f1, to the detail screen.
        assertEquals("f1", next.getStringExtra("refund_id"));

        Backend.reply("Live.myIncome", 0, "", "[{\"title\":\"直播带货\",\"money\":\"+6.00\",\"addtime\":\"2024-05-02\"}]");
        Intent income = new Intent(RuntimeEnvironment.getApplication(), MyIncomeActivity.class).putExtra("userType", 1);
        MyIncomeActivity incomes = Robolectric.buildActivity(MyIncomeActivity.class, income).setup().get();
        rv = ((CommonRefreshView) incomes.findViewById(R.id.refreshView)).getRecyclerView();
        assertEquals("+6.00", ((TextView) Tap.row(rv, 0).findViewById(R.id.tv_money)).getText().toString());
        List<String> sent = Backend.requests("Live.myIncome");
        // userType 1 on the income screen becomes type=1 on its first page request.
        assertTrue(sent.get(sent.size() - 1).endsWith("p=1&type=1"));
    }

    @Test
    public void myNoticeOffersTheAnchorsStartAndCancel() {
        CommonAppConfig.getInstance().setLoginInfo("7", "token7", true);
        AnchorCenterActivity activity = open().get();
        Backend.reply("Live.getMyLiveNotice", 0, "", "[{\"scene_id\":\"n7\"}]");
        tap(activity, R.id.ll_my_notice);
        Intent next = Backend.started(LiveNoticeActivity.class);
        // scene_anchor_status 1 on the room r1 notice is the case in which the start and cancel
        // actions appear.
        Backend.reply("Live.getLiveNotice", 0, "", "[{\"scene_anchor_image\":\"\",\"scene_room_img\":\"\",\"scene_room_name\":\"周末预告\","
                + "\"scene_status\":0,\"scene_anchor_status\":1,\"scene_room_id\":\"r1\",\"scene_time\":1700000000,\"day_time\":0}]");
        ActivityController<LiveNoticeActivity> notice = Robolectric.buildActivity(LiveNoticeActivity.class, next).setup();
        Backend.until(() -> "周末预告".equals(text(notice.get(), R.id.tv_name)));
        assertEquals("开启直播", text(notice.get(), R.id.tv_follow));
        assertEquals("取消开播", text(notice.get(), R.id.tv_other));
        notice.pause().stop().destroy();
    }

    @Test
    public void eachOrderLinkIsLabelledAsTheTabItOpens() {
        CommonAppConfig.getInstance().setLoginInfo("7", "token7", true);
        AnchorCenterActivity activity = open().get();
        Backend.reply("Shop.myLiveOrder", 0, "", "[" + GoodsOrderActivityTest.order("o1", 1) + "]");
        // The three links and their tabs pair up by index: ll_1 with tv_pay, ll_2 with tv_send and
        // ll_3 with tv_receiving.
        int[] links = {R.id.ll_1, R.id.ll_2, R.id.ll_3};
        int[] tabs = {R.id.tv_pay, R.id.tv_send, R.id.tv_receiving};
        for (int i = 0; i < 3; i++) {
            // The link's label is its first child, which must be a TextView.
            String label = ((TextView) ((ViewGroup) activity.findViewById(links[i])).getChildAt(0)).getText().toString();
            ActivityController<GoodsOrderActivity> orders = Robolectric.buildActivity(GoodsOrderActivity.class, tap(activity, links[i])).setup();
            RecyclerView rv = ((CommonRefreshView) orders.get().findViewById(R.id.refreshView)).getRecyclerView();
            Backend.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
            orders.windowFocusChanged(true);
            TextView tab = orders.get().findViewById(tabs[i]);
            // The opened list must highlight the tab matching the link in color_d1 and bear the
            // same label; each list is destroyed before the next link is tried.
            assertEquals(activity.getResources().getColor(R.color.color_d1), tab.getCurrentTextColor());
            assertEquals(tab.getText().toString(), label);
            orders.pause().stop().destroy();
        }
    }

    @Test
    public void aGuestIsSentToLogIn() {
        // Empty uid and token make the user a guest.
        CommonAppConfig.getInstance().setLoginInfo("", "", true);
        AnchorCenterActivity activity = open().get();
        Intent next = tap(activity, R.id.ll_shop);
        assertNotNull(next);
        // A guest tapping the shop link is sent to log in instead of to the shop.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}

/*
 * Drives the Me page of MainActivity for a logged-in user, with the profile and video requests
 * answered from queued replies. Tests go through me(role), which logs in, queues a profile with
 * that role, starts the main screen through MainPages, switches to Me and waits until the name
 * shows. The tests then check the profile fields, the works and likes tabs, and the buttons and
 * drawer items that start screens. They also check the merchant button's routing by answer code,
 * logging out from More, and a failed profile load, which opens the main screen itself.
 * MainPages.close runs after each test.
 */
package com.pelbelia.main;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.main.activity.ContactsNotesActivity;
import com.pelbelia.main.activity.EditProfileActivity;
import com.pelbelia.main.activity.FansActivity;
import com.pelbelia.main.activity.FollowActivity;
import com.pelbelia.main.activity.MainActivity;
import com.pelbelia.main.activity.MoreActivity;
import com.pelbelia.main.activity.ShopDetailActivity;
import com.pelbelia.main.activity.UserBackgroundImgActivity;
import com.pelbelia.main.activity.WalletDetailsActivity;
import com.pelbelia.main.activity.union.MerchantInfoActivity;
import com.pelbelia.main.activity.union.MerchantJoinActivity;
import com.pelbelia.main.activity.union.MerchantOrderListActivity;
import com.pelbelia.main.identity.BusinessAgentActivity;
import com.pelbelia.main.identity.BusinessListActivity;
import com.pelbelia.main.live.goods.GoodsOrderActivity;
import com.pelbelia.main.shop.MyShopActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "Me" (UserHomeViewHolder), the start's second page, for the logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class UserHomeViewHolderTest {

    /**
     * Profile JSON for user 10001, where only role varies. Role decides what the member label
     * opens: 5 leads to the business list with Type 1, and 1 leads to the agent screen. workVideos
     * 2 and likeVideos 1 become the tab counts, and product_sum 5 goes into the shop's item count.
     */
    private static String user(int role) {
        return "[{\"id\":\"10001\",\"user_nicename\":\"小贝\",\"avatar\":\"\",\"signature\":\"认真购物\",\"identity_name\":\"金牌会员\","
                + "\"sex\":1,\"age\":\"28岁\",\"city\":\"杭州市\",\"praise\":36,\"fans\":120,\"follows\":58,\"friends\":12,"
                + "\"workVideos\":\"2\",\"likeVideos\":\"1\",\"isShop\":1,\"shopName\":\"小贝的店\",\"is_shop\":0,\"is_card\":1,"
                + "\"role\":" + role + ",\"background_url\":\"http://img.example/bg.png\",\"room_number_id\":\"66\",\"room_img\":\"\","
                + "\"room_autograph\":\"小贝优选\",\"product_sum\":\"5\"}]";
    }

    /**
     * The main screen of the current test, set by me() or directly, and read by started() and
     * MainPages.next.
     */
    private MainActivity activity;

    @After
    public void close() {
        MainPages.close();
    }

    /**
     * Logs in as 10001, queues the profile and two works videos, starts the main screen and taps
     * the Me tab. It returns the Me container once its name field shows the profile's nickname.
     */
    private View me(int role) {
        CommonAppConfig.getInstance().setLoginInfo("10001", "token1", true);
        Backend.reply("User.getUserHome", 0, "", user(role));
        Backend.reply("Video.getHomeVideo", 0, "", "[{\"id\":\"1\",\"title\":\"开箱血压计\",\"thumb\":\"\"},{\"id\":\"2\",\"title\":\"厨房收纳\",\"thumb\":\"\"}]");
        activity = MainPages.start();
        MainPages.tap(activity.findViewById(R.id.tv_me));
        View me = activity.findViewById(R.id.fl_me);
        MainPages.until(() -> "小贝".equals(text(me, R.id.name)));
        return me;
    }

    /**
     * Reads text under any view, whereas UnionFixtures.text looks it up in an Activity.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Class name of the next screen the main activity started, as MainPages reports it, or null
     * when there is none.
     */
    private String started() {
        return MainPages.started(activity);
    }

    @Test
    public void meShowsTheUserTheirWorksAndLikes() {
        View me = me(5);
        assertEquals(View.VISIBLE, me.getVisibility());
        // The id is shown with an ID: prefix.
        assertEquals("ID:10001", text(me, R.id.id_val));
        assertEquals("认真购物", text(me, R.id.sign));
        assertEquals("120", text(me, R.id.fans_num));
        assertEquals("58", text(me, R.id.follow_num));
        assertEquals("36", text(me, R.id.zan_num));
        assertEquals("12", text(me, R.id.friend_num));
        assertEquals("金牌会员", text(me, R.id.member_type));
        assertEquals("小贝的店", text(me, R.id.shop_name));
        assertEquals("小贝优选", text(me, R.id.tv_shopName));
        // product_sum 5 is placed inside the shop's item-count sentence.
        assertEquals("店铺在售5件商品", text(me, R.id.tv_shopNum));
        assertEquals("申请商家", text(me, R.id.tv_merchant));
        assertEquals(View.VISIBLE, me.findViewById(R.id.ll_my_hot).getVisibility());
        // The profile is requested for the logged-in user's own uid.
        assertTrue(MainPages.last("User.getUserHome").contains("touid=10001"));
        // Loading the profile also leaves userIsOil set to 1 in shared preferences.
        assertEquals("1", com.pelbelia.common.utils.SpUtil.getInstance().getStringValue("userIsOil"));

        ViewPager pages = me.findViewById(R.id.viewPager);
        // Page 0 of the pager holds the works list, filled from the Video.getHomeVideo reply
        // queued in me().
        RecyclerView works = MainPages.list(pages.getChildAt(0));
        MainPages.until(() -> works.getAdapter().getItemCount() == 2);
        assertEquals("开箱血压计", text(MainPages.row(works, 0), R.id.tv_title));
        List<String> texts = MainPages.texts(me.findViewById(R.id.indicator));
        // Each tab label joins a name and a count, so workVideos 2 and likeVideos 1 give the two
        // labels.
        assertTrue(texts.toString(), texts.contains("作品 2") && texts.contains("喜欢 1"));
        assertTrue(MainPages.last("Video.getHomeVideo").contains("touid=10001&p=1"));

        // The likes reply is queued before switching, because page 1 requests it once shown.
        Backend.reply("Video.getLikeVideos", 0, "", "[{\"id\":\"7\",\"title\":\"春季穿搭\",\"thumb\":\"\"}]");
        pages.setCurrentItem(1);
        // Waits until the pager has built its second child and that list holds the single liked
        // video.
        MainPages.until(() -> pages.getChildCount() == 2 && MainPages.list(pages.getChildAt(1)).getAdapter() != null
                && MainPages.list(pages.getChildAt(1)).getAdapter().getItemCount() == 1);
        assertEquals("春季穿搭", text(MainPages.row(MainPages.list(pages.getChildAt(1)), 0), R.id.tv_title));
        assertTrue(MainPages.last("Video.getLikeVideos").contains("touid=10001&p=1"));
    }

    @Test
    public void itsButtonsOpenTheirScreens() {
        View me = me(5);
        // Fans and follows both pass the user's own id as toUid.
        MainPages.tap(me.findViewById(R.id.btn_fans));
        Intent fans = MainPages.next(activity);
        assertEquals(FansActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals("10001", fans.getStringExtra("toUid"));
        MainPages.tap(me.findViewById(R.id.btn_follow));
        Intent follows = MainPages.next(activity);
        assertEquals(FollowActivity.class.getName(), follows.getComponent().getClassName());
        assertEquals("10001", follows.getStringExtra("toUid"));
        MainPages.tap(me.findViewById(R.id.btn_friend));
        assertEquals(ContactsNotesActivity.class.getName(), started());
        MainPages.tap(me.findViewById(R.id.img_edit));
        assertEquals(EditProfileActivity.class.getName(), started());
        // The background image passes Self 1 and the profile's background_url.
        MainPages.tap(me.findViewById(R.id.bg_img));
        Intent bg = MainPages.next(activity);
        assertEquals(UserBackgroundImgActivity.class.getName(), bg.getComponent().getClassName());
        assertEquals(1, bg.getIntExtra("Self", 0));
        assertEquals("http://img.example/bg.png", bg.getStringExtra("BgImg"));
        // The shop button passes the user's id, while the shop row opens the user's own shop
        // screen and no extras are checked.
        MainPages.tap(me.findViewById(R.id.btn_shop));
        Intent shop = MainPages.next(activity);
        assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("10001", shop.getStringExtra("toUid"));
        MainPages.tap(me.findViewById(R.id.rl_shop));
        assertEquals(MyShopActivity.class.getName(), started());
        // The member label opens the business identity screen of the user's role.
        MainPages.tap(me.findViewById(R.id.member_type));
        // With role 5, the label opens the business list with Type 1.
        Intent identity = MainPages.next(activity);
        assertEquals(BusinessListActivity.class.getName(), identity.getComponent().getClassName());
        assertEquals(1, identity.getIntExtra("Type", -1));
    }

    @Test
    public void anAgentsMemberLabelOpensTheAgentScreen() {
        // Role 1 sends the member label to the agent screen instead.
        View me = me(1);
        MainPages.tap(me.findViewById(R.id.member_type));
        assertEquals(BusinessAgentActivity.class.getName(), started());
    }

    /**
     * Opens the drawer with the menu button and taps an item of it. The drawer slides as it is
     * drawn, which the test does frame by frame (computeScroll).
     */
    private void drawerItem(View me, int id) {
        MainPages.tap(activity.findViewById(R.id.btn_menu));
        DrawerLayout drawer = me.findViewById(R.id.drawer_layout);
        MainPages.until(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.LEFT);
        });
        MainPages.tap(me.findViewById(id));
        // The item tap closes the drawer. Waiting until it is no longer visible at all, then
        // running frames, lets the started screen be recorded before the caller reads it.
        MainPages.until(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerVisible(Gravity.LEFT);
        });
        MainPages.frames();
    }

    @Test
    public void theDrawerOpensItsScreens() {
        View me = me(5);
        drawerItem(me, R.id.ll_1);
        assertEquals(WalletDetailsActivity.class.getName(), started());
        drawerItem(me, R.id.ll_3);
        // Items 3 and 4 carry extras as well as a target. The 0 defaults in getIntExtra differ
        // from the expected values, so a missing extra fails the check.
        Intent orders = MainPages.next(activity);
        assertEquals(MerchantOrderListActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(-1, orders.getIntExtra("OrderType", 0));
        assertEquals(2, orders.getIntExtra("IsUser", 0));
        drawerItem(me, R.id.ll_4);
        Intent liveOrders = MainPages.next(activity);
        assertEquals(GoodsOrderActivity.class.getName(), liveOrders.getComponent().getClassName());
        assertEquals(2, liveOrders.getIntExtra("userType", 0));
        drawerItem(me, R.id.ll_5);
        assertEquals(ContactsNotesActivity.class.getName(), started());
        drawerItem(me, R.id.ll_6);
        Intent assistant = MainPages.next(activity);
        assertEquals(WebViewActivity.class.getName(), assistant.getComponent().getClassName());
        drawerItem(me, R.id.ll_7);
        assertEquals(MoreActivity.class.getName(), started());
        assertEquals(View.GONE, me.findViewById(R.id.ll_8).getVisibility());
    }

    @Test
    public void theMerchantButtonRoutesByTheAnswer() {
        View me = me(5);
        // Each answer is queued just before its tap. Code 0 passes the first entry's id 31 as
        // merchantId.
        Backend.reply("Union.getUnionMerchantAuth", 0, "", "[{\"id\":\"31\"}]");
        MainPages.tap(me.findViewById(R.id.tv_merchant));
        Intent next = Backend.started(MerchantInfoActivity.class);
        assertEquals(MerchantInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("31", next.getStringExtra("merchantId"));

        // Not applied, no shop check: the equity page.
        Backend.reply("Union.getUnionMerchantAuth", 1006, "未申请", "[{\"isshopcheck\":0}]");
        MainPages.tap(me.findViewById(R.id.tv_merchant));
        next = Backend.started(WebViewActivity.class);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());

        // Not applied with a shop check: the join form, once the camera and storage are allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Backend.reply("Union.getUnionMerchantAuth", 1006, "未申请", "[{\"isshopcheck\":1}]");
        MainPages.tap(me.findViewById(R.id.tv_merchant));
        next = Backend.started(MerchantJoinActivity.class);
        assertEquals(MerchantJoinActivity.class.getName(), next.getComponent().getClassName());

        // Rejected: a dialog offers to apply again.
        Backend.reply("Union.getUnionMerchantAuth", 1008, "资料不全", "[]");
        MainPages.tap(me.findViewById(R.id.tv_merchant));
        // The dialog is found by its text: the rejection message from the reply, and the offer to
        // apply again.
        MainPages.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && MainPages.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("资料不全"));
        assertTrue(MainPages.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("重新申请"));
        // Dismissed so it does not stay open over the next tap.
        ShadowDialog.getLatestDialog().dismiss();

        // A code outside those above, here 1001, shows its message as a toast.
        Backend.reply("Union.getUnionMerchantAuth", 1001, "请稍后再试", "[]");
        MainPages.tap(me.findViewById(R.id.tv_merchant));
        MainPages.until(() -> "请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loggingOutFromMoreReturnsMeToTheGuestState() {
        View me = me(5);
        // Item 7 opens More, whose last row logs out.
        drawerItem(me, R.id.ll_7);
        Intent more = MainPages.next(activity);
        MoreActivity moreActivity = Robolectric.buildActivity(MoreActivity.class, more).setup().get();
        RecyclerView rows = moreActivity.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is idled first so the adapter has its rows; the last one is the logout entry.
        int last = rows.getAdapter().getItemCount() - 1;
        // One second forward so the row's click throttle lets the tap through.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        MainPages.row(rows, last).performClick();
        MainPages.frames();

        // Logging out finishes More and clears the login. It also brings the main screen back to
        // the mall page and leaves Me hidden and empty, as a guest.
        assertTrue(moreActivity.isFinishing());
        assertFalse(CommonAppConfig.getInstance().isLogin());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_mall).getVisibility());
        View guest = activity.findViewById(R.id.fl_me);
        assertEquals(View.GONE, guest.getVisibility());
        assertEquals("", text(guest, R.id.name));
        assertEquals(View.GONE, guest.findViewById(R.id.ll_my_hot).getVisibility());
        // Tapping Me as a guest opens the login screen instead of the page.
        MainPages.tap(activity.findViewById(R.id.tv_me));
        assertEquals(com.pelbelia.main.activity.WxLoginActivity.class.getName(), started());
    }

    @Test
    public void theBackgroundOpensNothingBeforeTheProfileIsIn() {
        // The profile is answered with code 1 and no data, so no background URL is known.
        CommonAppConfig.getInstance().setLoginInfo("10001", "token1", true);
        Backend.reply("User.getUserHome", 1, "", "[]");
        try {
            int asked = Backend.requests("User.getUserHome").size();
            activity = MainPages.start();
            MainPages.tap(activity.findViewById(R.id.tv_me));
            // Waiting for the profile request ensures the failed answer has been handled before
            // the tap.
            Backend.next("User.getUserHome", asked);
            MainPages.tap(activity.findViewById(R.id.fl_me).findViewById(R.id.bg_img));
            // With no profile loaded, the background tap starts nothing.
            assertEquals(null, started());
        } finally {
            // MainPages.seed is called for the profile method even when an assertion fails, so the
            // error reply queued here is not left as the answer for later tests.
            MainPages.seed("User.getUserHome");
        }
    }
}

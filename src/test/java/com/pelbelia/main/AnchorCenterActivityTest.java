package com.pelbelia.main;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.WalletDetailsActivity;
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


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnchorCenterActivityTest {

    static final String CENTER = "{\"type\":1,\"is_type\":1,\"isdeposit\":2,\"deposit\":\"500\",\"account_balance\":\"88.00\","
            + "\"room_autograph\":\"小美直播间\",\"settlement\":\"12.50\",\"order_today\":3,\"room_number_id\":\"r1\",\"reduce_balance\":\"6.00\","
            + "\"videomoney\":\"120.00\",\"depositmoney\":\"500\",\"count\":\"9\",\"givevideouser\":2}";

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Intent tap(Activity a, int id) {
        Tap.on(a.findViewById(id));
        return shadowOf(a).getNextStartedActivity();
    }

    static ActivityController<AnchorCenterActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnchorCenterActivity.class)
                .putExtra("info", new Gson().fromJson(CENTER, AnchorBean.class));
        return Robolectric.buildActivity(AnchorCenterActivity.class, intent).setup();
    }

    @Test
    public void showsTheFiguresAndEachLinkOpensItsScreen() {
        CommonAppConfig.getInstance().setLoginInfo("7", "token7", true);
        ActivityController<AnchorCenterActivity> controller = open();
        AnchorCenterActivity activity = controller.get();
        assertEquals("小美直播间", text(activity, R.id.tv_name));
        assertEquals("88.00", text(activity, R.id.tv_account));
        assertEquals("直播间ID：r1", text(activity, R.id.tv_id));
        assertEquals("保证金：500", text(activity, R.id.tv_depositmoney));
        assertEquals("3", text(activity, R.id.tv_order_num));
        assertEquals("当前账号剩余免费开通主播名额：2", text(activity, R.id.tv_anchor_num));

        Intent next = tap(activity, R.id.rl_all_order);
        assertEquals(GoodsOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("userType", 0));
        assertEquals("r1", next.getStringExtra("roomId"));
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
        assertEquals("r1", next.getStringExtra("RoomId"));
        next = tap(activity, R.id.ll_button);
        assertEquals(LiveUserCenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));

        Backend.reply("Live.getMyLiveNotice", 0, "", "[{\"scene_id\":\"n9\"}]");
        tap(activity, R.id.ll_my_notice);
        Backend.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveNoticeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("n9", next.getStringExtra("sceneId"));

        // back from a screen the figures come again from the server
        Backend.reply("Live.liveCenter", 0, "", CENTER.replace("88.00", "99.00"));
        controller.pause().stop().restart().start().resume();
        Backend.until(() -> "99.00".equals(text(activity, R.id.tv_account)));
    }

    @Test
    public void aGuestIsSentToLogIn() {
        CommonAppConfig.getInstance().setLoginInfo("", "", true);
        AnchorCenterActivity activity = open().get();
        Intent next = tap(activity, R.id.ll_shop);
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}

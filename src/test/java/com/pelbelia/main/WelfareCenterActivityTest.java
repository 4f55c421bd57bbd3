/*
 * Drives the welfare centre screen for a logged-in user 1001, whose User.getUserCore summary fills
 * the points, the order count and the banner, and decides through is_jin whether the tv_into
 * transfer button shows. A transfer goes through a RedPacketTransferDialog whose confirm sends
 * User.transferIntegral. On success the screen reloads the summary and the dialog closes, while a
 * refusal only toasts. Each tile either starts another activity with fixed extras or toasts
 * "敬请期待". The shop tile opens a signed web page, or a login action for a guest. A refused summary
 * finishes the screen.
 */
package com.pelbelia.main;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.main.activity.PrepaidRefillActivity;
import com.pelbelia.main.activity.WalletDetailsActivity;
import com.pelbelia.main.activity.WelfareCenterActivity;
import com.pelbelia.main.activity.union.UnionMerchantActivity;
import com.pelbelia.main.live.goods.GoodsOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelfareCenterActivityTest {

    /**
     * Holds the screen last built by open(). text() and dialog() read from it, so open() must come
     * first.
     */
    private WelfareCenterActivity activity;

    @Before
    public void logIn() {
        // Runs before each test, so requests carry uid=1001&token=tok and the shop link carries
        // uid=1001.
        CommonAppConfig.getInstance().setLoginInfo("1001", "tok", true);
    }

    /**
     * Registers the summary reply: integral is the figure shown in tv_redPacket and orders the
     * order count. An is_jin of 1 keeps tv_into visible while 0 hides it, as the first test shows.
     * One banner is always included so the banner view shows.
     */
    private static void userCore(String integral, String orders, int isJin) {
        Backend.reply("User.getUserCore", 0, "", "{\"avatar\":\"\",\"integral\":\"" + integral + "\",\"order_master_sum\":\""
                + orders + "\",\"is_jin\":" + isJin + ",\"baner_list\":[{\"banner_url\":\"http://img.example/b1.png\",\"jump_url\":\"\"}]}");
    }

    private WelfareCenterActivity open() {
        activity = Robolectric.buildActivity(WelfareCenterActivity.class).setup().get();
        return activity;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsPointsAndOrdersAndTransfersRedPacketsIntoTheBalance() {
        userCore("88.50", "3", 1);
        open();
        Backend.until(() -> "88.50".equals(text(R.id.tv_redPacket)));
        assertEquals("3", text(R.id.tv_orderNum));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner).getVisibility());
        assertTrue(MainPages.last("User.getUserCore").contains("uid=1001&token=tok"));

        activity.findViewById(R.id.tv_into).performClick();
        // The dialog is shown through a fragment transaction, so the check waits until both the
        // fragment and its Dialog exist.
        Backend.until(() -> dialog() != null && dialog().getDialog() != null);
        TextView confirm = dialog().getDialog().findViewById(R.id.tv_confirm);
        assertEquals("确认转入", confirm.getText().toString());

        // Both replies are set before confirming: the transfer succeeds, and the summary the
        // screen reloads afterwards reports 0.00 with is_jin 0.
        Backend.reply("User.transferIntegral", 0, "", "[]");
        userCore("0.00", "3", 0);
        // Taken before the click, so the later check proves that exactly one transfer request was
        // sent.
        int sent = Backend.requests("User.transferIntegral").size();
        confirm.performClick();
        // The label changes on the click itself, before any reply arrives.
        assertEquals("正在转入...", confirm.getText().toString());
        Backend.until(() -> "0.00".equals(text(R.id.tv_redPacket)));
        assertEquals("红包转入成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(sent + 1, Backend.requests("User.transferIntegral").size());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_into).getVisibility());
        assertNull(dialog());
    }

    @Test
    public void eachTileOpensItsScreenOrSaysComingSoon() {
        userCore("1.00", "0", 0);
        open();
        Backend.until(() -> "1.00".equals(text(R.id.tv_redPacket)));

        activity.findViewById(R.id.ll_order).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsOrderActivity.class.getName(), next.getComponent().getClassName());
        // The order tile opens the goods order list with userType 2 and orderType -1.
        assertEquals(2, next.getIntExtra("userType", 0));
        assertEquals(-1, next.getIntExtra("orderType", 0));

        activity.findViewById(R.id.ll_redPacket).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WalletDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The points tile opens the ledger tested in WalletDetailsActivityTest with Points 1,
        // which is the type 4 ledger.
        assertEquals(1, next.getIntExtra("Points", 0));

        activity.findViewById(R.id.img_o2o).performClick();
        assertEquals(UnionMerchantActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.img_healthy).performClick();
        assertEquals(PrepaidRefillActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The shop tap comes after a one-second clock step, as does the guest tap below, while the
        // tiles before it are tapped without one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.img_shop).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The shop page is a WebViewActivity whose url carries the logged-in uid and a sign
        // parameter.
        assertTrue(next.getStringExtra("url"), next.getStringExtra("url").contains("m=PreferredShop&a=home&islogin=1&uid=1001&sign="));

        for (int id : new int[]{R.id.ll_jidi, R.id.ll_yanglao, R.id.ll_yimei, R.id.ll_xuexiao, R.id.img_huizhen, R.id.img_yisheng, R.id.img_chufang}) {
            // Clearing the toast each round keeps the previous tile's "敬请期待" from passing for this
            // one.
            ShadowToast.reset();
            activity.findViewById(id).performClick();
            assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }

        activity.findViewById(R.id.tv_go).performClick();
        // tv_go toasts that the named app is missing, as no such app is installed in the test
        // environment.
        assertEquals("您还没有安装“健康家园”", ShadowToast.getTextOfLatestToast());

        // a guest is sent to log in instead of the shop
        CommonAppConfig.getInstance().setLoginInfo("", "", true);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.img_shop).performClick();
        assertEquals("com.sjzc.century.activity.login", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aRefusedSummaryClosesTheScreenAndARefusedTransferKeepsTheDialog() {
        // A summary reply with a nonzero code makes the screen toast its message and finish.
        Backend.reply("User.getUserCore", 1001, "请先登录", "{}");
        open();
        Backend.until(() -> activity.isFinishing());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // A second open() replaces activity, so the rest of the test works on a fresh screen.
        userCore("5.00", "0", 1);
        open();
        Backend.until(() -> "5.00".equals(text(R.id.tv_redPacket)));
        activity.findViewById(R.id.tv_into).performClick();
        Backend.until(() -> dialog() != null && dialog().getDialog() != null);
        TextView confirm = dialog().getDialog().findViewById(R.id.tv_confirm);
        // A refused transfer (code 1002) toasts its message, restores the confirm label and leaves
        // the dialog open.
        Backend.reply("User.transferIntegral", 1002, "今日已转入", "[]");
        confirm.performClick();
        Backend.until(() -> "今日已转入".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("确认转入", confirm.getText().toString());
        assertTrue(dialog().getDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    private DialogFragment dialog() {
        // Runs queued fragment transactions first, so a dialog shown moments ago can be found.
        // Returns null when no fragment has the tag, as after a successful transfer.
        activity.getSupportFragmentManager().executePendingTransactions();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RedPacketTransferDialog");
    }
}

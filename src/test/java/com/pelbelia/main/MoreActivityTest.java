/*
 * Robolectric tests cover the "more" screen: its eleven list rows and its top buttons, the cache
 * and update rows, and logging out. A logged-in user is set up before each test. open then builds
 * the activity and idles the main looper so the RecyclerView lays out its rows. The row and tapRow
 * helpers scroll a position into view before reading or clicking it, because only laid-out
 * positions have view holders. next reads the started intent from the activity and falls back to
 * the application for pages started through the application context.
 */
package com.pelbelia.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.HtmlConfig;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.event.LoginInvalidEvent;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.main.activity.AboutUsActivity;
import com.pelbelia.main.activity.AuthRealActivity;
import com.pelbelia.main.activity.BlackListActivity;
import com.pelbelia.main.activity.CashWithdrawalActivity;
import com.pelbelia.main.activity.GoodsRecordActivity;
import com.pelbelia.main.activity.InvitationActivity;
import com.pelbelia.main.activity.MoreActivity;
import com.pelbelia.main.activity.MyRecommendActivity;
import com.pelbelia.main.activity.SettingActivity;
import com.pelbelia.main.activity.UpHotListActivity;
import com.pelbelia.main.activity.VideoHotAccountActivity;
import com.pelbelia.main.activity.VideoWatchRecordActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    /**
     * Collects the LoginInvalidEvents posted on the default EventBus so logsOut can count them.
     * The handler is public, as EventBus requires of subscriber methods.
     */
    public static class Logouts {
        final List<LoginInvalidEvent> events = new ArrayList<>();

        @Subscribe
        public void onLoginInvalidEvent(LoginInvalidEvent e) {
            events.add(e);
        }
    }

    private MoreActivity activity;
    private RecyclerView rows;

    @Before
    public void loggedIn() {
        // Marks user 3001 as logged in, and logsOut checks that this flag is cleared.
        CommonAppConfig.getInstance().setLoginInfo("3001", "tk3001", true);
        // Stored so that logsOut can check the logout resets it to an empty string.
        SpUtil.getInstance().setStringValue("login_user", "13800000010");
        UserBean user = new UserBean();
        user.id = "3001";
        user.isAd = 1;
        CommonAppConfig.getInstance().setUserBean(user);
    }

    private void open() {
        activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        rows = activity.findViewById(R.id.recyclerView);
        // Idling runs the posted layout and adapter work, so rows exist before the tests look them
        // up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView row(int position, int id) {
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, which
        // is why the helper scrolls and idles first.
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private void tapRow(int position) {
        // Each tap happens one simulated second after the previous step, so taps made in a loop
        // are never less than a second apart.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private String next() {
        // getNextStartedActivity removes the intent it returns, so each call yields the next page
        // opened rather than the same one again.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            // Some pages are started through the application context, so the application is
            // checked when the activity recorded none.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent.getComponent().getClassName();
    }

    @Test
    public void opensEachSubPage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        // Expected row titles, in order. Rows 7 (update check), 8 (cache) and 10 (logout) are
        // exercised by the other tests rather than the page loop below.
        String[] names = {"观看记录", "我的推广", "我的二维码", "广告记录", "实名认证", "我的热播", "关于我们", "检查更新", "清除缓存", "黑名单", "退出登录"};
        assertEquals(names.length, rows.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], row(i, R.id.tv_name).getText().toString());
        }
        // Pairs each row index with the activity that tapping it must start. Rows 7, 8 and 10 are
        // absent because they do not open a page.
        Object[][] pages = {{0, VideoWatchRecordActivity.class}, {1, MyRecommendActivity.class}, {2, InvitationActivity.class},
                {3, WebViewActivity.class}, {4, AuthRealActivity.class}, {5, UpHotListActivity.class},
                {6, AboutUsActivity.class}, {9, BlackListActivity.class}};
        for (Object[] page : pages) {
            tapRow((Integer) page[0]);
            assertEquals(((Class<?>) page[1]).getName(), next());
        }

        // Pairs each button id with the page it opens; several buttons reach the same pages as
        // rows do.
        Object[][] buttons = {{R.id.btn_account, VideoHotAccountActivity.class}, {R.id.btn_profit, CashWithdrawalActivity.class},
                {R.id.btn_shop, UpHotListActivity.class}, {R.id.btn_invite, WebViewActivity.class},
                {R.id.btn_watch, VideoWatchRecordActivity.class}, {R.id.btn_shop_record, GoodsRecordActivity.class},
                {R.id.btn_setting, SettingActivity.class}};
        for (Object[] button : buttons) {
            activity.findViewById((Integer) button[0]).performClick();
            assertEquals(((Class<?>) button[1]).getName(), next());
        }
    }

    @Test
    public void clearsTheCacheAndChecksForAnUpdate() throws Exception {
        Glide.tearDown(); // Glide is a process-wide single: drop the one that an earlier test's app made
        // A 2048-byte file in Glide's disk-cache folder under the app cache directory gives the
        // cache row a known size.
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache");
        cache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "a.0"))) {
            out.write(new byte[2048]);
        }
        open();
        // 2048 bytes is shown as 2.00K, and row 7 shows the installed version, 1.0.0.
        assertEquals("2.00K", row(8, R.id.tv_text).getText().toString());
        assertEquals("1.0.0", row(7, R.id.tv_text).getText().toString());

        tapRow(8);
        // Deletion is waited for rather than assumed done when the tap returns. The two-second
        // idle then runs delayed main-thread work before the toast and the 0K size are checked.
        Backend.until(() -> !new File(cache, "a.0").exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertEquals("0K", row(8, R.id.tv_text).getText().toString());

        // Counted before the tap, so the assertion below shows that the tap made exactly one
        // config request, whatever calls came earlier.
        int checks = Backend.requests("Home.getConfig").size();
        // A version newer than the 1.0.0 shown makes the check offer an upgrade, with the new
        // version in the dialog title.
        Backend.reply("Home.getConfig", 0, "", "[{\"apk_ver\":\"9.9.9\",\"apk_url\":\"http://download.example/app.apk\",\"apk_des\":\"修复问题\"}]");
        tapRow(7);
        Backend.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否升级到9.9.9版本？", shadowOf(offer).getTitle().toString());
        assertEquals(checks + 1, Backend.requests("Home.getConfig").size());
        // Accepting the offer starts an ACTION_VIEW intent whose data is the download URL from the
        // reply.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://download.example/app.apk", download.getDataString());
        // Puts the Home.getConfig reply back to a version matching the one shown, so later config
        // requests find no upgrade.
        Backend.reply("Home.getConfig", 0, "", "[{\"apk_ver\":\"1.0.0\",\"apk_url\":\"\",\"apk_des\":\"\"}]");
    }

    @Test
    public void logsOut() {
        open();
        Logouts logouts = new Logouts();
        EventBus.getDefault().register(logouts);
        // Unregistering in finally keeps this subscriber off the process-wide default bus even if
        // the tap throws.
        try {
            tapRow(10);
        } finally {
            EventBus.getDefault().unregister(logouts);
        }
        // A single logout tap must post exactly one event.
        assertEquals(1, logouts.events.size());
        assertTrue(activity.isFinishing());
        assertFalse(CommonAppConfig.getInstance().isLogin());
        assertEquals("", SpUtil.getInstance().getStringValue("login_user"));
    }
}

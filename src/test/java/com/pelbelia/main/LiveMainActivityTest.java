/*
 * Exercises the live home list. The header at adapter position 0 holds the banner, category tabs
 * and an upcoming-lives strip, and each room card below it opens a live, replay or notice screen
 * depending on its type. `open` builds the screen and waits until both the cards and the visible
 * upcoming strip are in. `card(i)` scrolls to adapter position i + 1 and idles so the holder
 * exists, and `tap` moves the clock a second before clicking. Every controller created is kept in
 * `controllers` and destroyed in `tearDown`. Each request is read back from the backend log to
 * check its page, category and search parameters.
 */
package com.pelbelia.main;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.live.AnchorCenterActivity;
import com.pelbelia.main.live.LiveMainActivity;
import com.pelbelia.main.live.LiveNoticeActivity;
import com.pelbelia.main.live.LiveSearchActivity;
import com.pelbelia.main.live.LiveUserCenterActivity;
import com.pelbelia.main.live.TCAudienceActivity;
import com.pelbelia.main.live.TCPlaybackActivity;
import com.pelbelia.main.live.util.AnchorBean;

import com.tencent.imsdk.IMGroupService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveMainActivityTest {

    /**
     * Two banner entries and one upcoming notice with scene 301. setUp stages this reply for every
     * test, so every header is built from it.
     */
    private static final String BANNER = "{\"banner\":[{\"brand_id\":\"1\",\"brand_logo\":\"a.png\",\"brand_web\":\"\"},"
            + "{\"brand_id\":\"2\",\"brand_logo\":\"b.png\",\"brand_web\":\"\"}],"
            + "\"notice\":[{\"room_id\":\"11\",\"scene_room_img\":\"\",\"scene_begin_time\":\"明天 20:00\","
            + "\"room_autograph\":\"小林优选\",\"scene_room_name\":\"新茶品鉴\",\"scene_id\":\"301\"}]}";

    /**
     * Every controller built in a test, including search, room and playback screens, so tearDown
     * can destroy them all.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private LiveMainActivity activity;

    @Before
    public void setUp() {
        Backend.reply("Live.getBanner", 0, "", BANNER);
    }

    @After
    public void tearDown() {
        // Each page registers with EventBus until its screen is destroyed.
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
        // Settles after the screens are destroyed, so backend work they started does not carry
        // into the next test.
        Backend.settle();
    }

    /**
     * One room card's JSON. The type picks the card's behaviour: 1 is live (直播中), 2 is replay (回放)
     * and 0 is not started (未开始). The room number is "g" plus the scene id and the play id is "p"
     * plus the scene id. Each card has 12 viewers and 7 praise points, and openCards checks these
     * as intent extras.
     */
    private static String room(String sceneId, int type, String name) {
        return "{\"room_id\":\"r" + sceneId + "\",\"type\":" + type + ",\"room_number_id\":\"g" + sceneId + "\","
                + "\"avatar\":\"\",\"room_autograph\":\"主播" + sceneId + "\",\"uid\":\"9\",\"play_id\":\"p" + sceneId + "\","
                + "\"praise_points\":7,\"scene_room_img\":\"\",\"scene_room_name\":\"" + name + "\",\"scene_id\":\"" + sceneId + "\","
                + "\"scene_commodity_id\":\"-1\",\"scene_number_count\":12,"
                + "\"scene_commodity_info\":{\"img\":\"\",\"product_name\":\"\",\"purchase_price\":\"\",\"product_id\":\"-1\"}}";
    }

    private static String rooms(String... rooms) {
        // Wraps the card objects in a JSON array; with no arguments it gives [].
        return "[" + String.join(",", rooms) + "]";
    }

    private void open() {
        ActivityController<LiveMainActivity> c = Robolectric.buildActivity(LiveMainActivity.class).setup();
        controllers.add(c);
        activity = c.get();
        // Waits for more than one item (the header plus at least one card) and for the upcoming
        // strip to be visible, because the banner and the rooms come from separate requests.
        Backend.until(() -> list().getAdapter() != null && list().getAdapter().getItemCount() > 1
                && header() != null && header().findViewById(R.id.tv_yugao).getVisibility() == View.VISIBLE);
    }

    private RecyclerView list() {
        return ((CommonRefreshView) activity.findViewById(R.id.refreshView)).getRecyclerView();
    }

    private View header() {
        RecyclerView.ViewHolder vh = list().findViewHolderForAdapterPosition(0);
        return vh == null ? null : vh.itemView;
    }

    private int rows() {
        // The item count minus the header row, so 0 when only the header exists.
        return list().getAdapter().getItemCount() - 1;
    }

    /** The card of list index i (adapter position i + 1). */
    private View card(int i) {
        // Without the scroll and the idle, findViewHolderForAdapterPosition returns null for a
        // card that is off screen.
        list().scrollToPosition(i + 1);
        shadowOf(Looper.getMainLooper()).idle();
        return list().findViewHolderForAdapterPosition(i + 1).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void tap(View v) {
        // Moving the clock a second keeps taps apart, and idling afterwards runs whatever the
        // click posted.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next() {
        // Robolectric hands out each started intent once, so repeated calls see successive starts,
        // and null once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String lastRequest(String service) {
        List<String> sent = Backend.requests(service);
        return sent.get(sent.size() - 1);
    }

    @Test
    public void browseLives() {
        // The live categories, as the app's start fetches them with the config.
        MainPages.seed("Union.getO2OType");
        // The config reply lists two categories. After the fixed 推荐 tab that gives three tabs, and
        // tab 1 is 服饰 with category 3.
        Backend.reply("Home.getConfig", 0, "", "[{\"live_types\":[{\"category_id\":\"3\",\"category_name\":\"服饰\"},{\"category_id\":\"5\",\"category_name\":\"美食\"}]}]");
        MainPages.fetchCategories();
        // Six cards covering all three types, so the live, replay and not-started labels can each
        // be checked.
        Backend.reply("Live.liveRoom", 0, "", rooms(room("1", 1, "秋装上新"), room("2", 2, "耳机回放"), room("3", 0, "明晚预告"),
                room("4", 1, "现摘蜜薯"), room("5", 1, "童装"), room("6", 1, "快手菜")));
        open();

        View header = header();
        assertEquals(View.VISIBLE, header.findViewById(R.id.img_banner).getVisibility());
        LinearLayout tabs = header.findViewById(R.id.ll_type);
        assertEquals(3, tabs.getChildCount());
        assertEquals("推荐", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("服饰", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, header.findViewById(R.id.hsv).getVisibility());
        View upcoming = ((ViewGroup) header.findViewById(R.id.ll_yugao)).getChildAt(0);
        assertEquals("小林优选", text(upcoming, R.id.tv_name));
        assertEquals("新茶品鉴", text(upcoming, R.id.tv_content));
        assertEquals(6, rows());
        assertEquals("秋装上新", text(card(0), R.id.tv_title));
        assertEquals("直播中", text(card(0), R.id.tv_status));
        assertEquals("回放", text(card(1), R.id.tv_status));
        assertEquals("未开始", text(card(2), R.id.tv_status));
        // scene_number_count 12 is shown as the number watching.
        assertEquals("12人观看", text(card(0), R.id.tv_lookNum));
        // The first load is page 1, category 0 (the 推荐 tab) and an empty search.
        assertTrue(lastRequest("Live.liveRoom"), lastRequest("Live.liveRoom").contains("p=1&category_id=0&search="));

        // Scrolling to the end pages the next rows in.
        Backend.reply("Live.liveRoom", 0, "", rooms(room("7", 1, "第二页直播"), room("8", 2, "第二页回放")));
        // Scrolling far past the end loads page 2. Its two cards make 8 in all, and card(6) is the
        // first new one.
        list().scrollBy(0, 100000);
        Backend.until(() -> rows() == 8);
        assertTrue(lastRequest("Live.liveRoom").contains("p=2&category_id=0"));
        assertEquals("第二页直播", text(card(6), R.id.tv_title));

        // A guest who picks a category or a card is sent to log in.
        int sent = Backend.requests("Live.liveRoom").size();
        // Back to the top so the header's holder exists before its tabs are read.
        list().scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        tap(((LinearLayout) header().findViewById(R.id.ll_type)).getChildAt(1));
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        tap(card(0));
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // A guest's taps go to login and send no list request.
        assertEquals(sent, Backend.requests("Live.liveRoom").size());

        // Logged in, the category tab reloads the list with that category.
        LiveRooms.logIn();
        // One card replaces all eight, so the category tab reloads from page 1 rather than
        // appending.
        Backend.reply("Live.liveRoom", 0, "", rooms(room("9", 1, "服饰专场")));
        list().scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        tap(((LinearLayout) header().findViewById(R.id.ll_type)).getChildAt(1));
        Backend.until(() -> rows() == 1);
        assertTrue(lastRequest("Live.liveRoom").contains("p=1&category_id=3&search="));
        assertEquals("服饰专场", text(card(0), R.id.tv_title));
    }

    @Test
    public void openCards() {
        // Logged in first, so card taps open rooms instead of login.
        LiveRooms.logIn();
        Backend.reply("Live.liveRoom", 0, "", rooms(room("1", 1, "直播中的"), room("2", 2, "回放的"), room("3", 0, "预告的")));
        open();

        tap(card(0));
        // The extras come from the card JSON. pusher_id is the scene id, group_id the room number,
        // pusher_name the room_autograph, play_type the type, member_count the viewers,
        // heart_count the praise points and play_position the card index.
        Intent live = next();
        assertEquals(TCAudienceActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("1", live.getStringExtra("pusher_id"));
        assertEquals("g1", live.getStringExtra("group_id"));
        assertEquals("主播1", live.getStringExtra("pusher_name"));
        assertEquals("p1", live.getStringExtra("play_id"));
        assertEquals(1, live.getIntExtra("play_type", -1));
        assertEquals(12, live.getIntExtra("member_count", -1));
        assertEquals(7, live.getIntExtra("heart_count", -1));
        assertEquals(0, live.getIntExtra("play_position", -1));

        tap(card(1));
        Intent replay = next();
        // A type-2 card opens playback and passes its scene_room_name as the title.
        assertEquals(TCPlaybackActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("2", replay.getStringExtra("pusher_id"));
        assertEquals("g2", replay.getStringExtra("group_id"));
        assertEquals("p2", replay.getStringExtra("play_id"));
        assertEquals("回放的", replay.getStringExtra("room_title"));

        tap(card(2));
        Intent notice = next();
        // A type-0 card opens the notice screen keyed by its scene id.
        assertEquals(LiveNoticeActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("3", notice.getStringExtra("sceneId"));

        // A card of the upcoming strip opens its notice too.
        list().scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        View upcoming = ((ViewGroup) header().findViewById(R.id.ll_yugao)).getChildAt(0);
        tap(upcoming.findViewById(R.id.rl_root));
        Intent strip = next();
        assertEquals(LiveNoticeActivity.class.getName(), strip.getComponent().getClassName());
        // The strip card carries scene 301 from the banner reply.
        assertEquals("301", strip.getStringExtra("sceneId"));
    }

    @Test
    public void searchReloadsAndClearResets() {
        // No login in this test: the search box opens without one.
        Backend.reply("Live.liveRoom", 0, "", rooms(room("1", 1, "秋装上新"), room("2", 1, "现摘蜜薯")));
        open();

        tap(activity.findViewById(R.id.rl_search));
        Intent intent = next();
        assertEquals(LiveSearchActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LiveSearchActivity> sc = Robolectric.buildActivity(LiveSearchActivity.class, intent).setup();
        controllers.add(sc);
        LiveSearchActivity search = sc.get();
        EditText et = search.findViewById(R.id.et_search);
        et.setText("新茶");
        Backend.reply("Live.liveRoom", 0, "", rooms(room("5", 1, "新茶品鉴")));
        // Submitting from the keyboard closes the search screen and reloads the home list on page
        // 1 with the term.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(search.isFinishing());
        Backend.until(() -> rows() == 1);
        assertTrue(lastRequest("Live.liveRoom").contains("p=1&category_id=0&search=新茶"));
        assertEquals("新茶", text(activity.getWindow().getDecorView(), R.id.tv_search));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_clear).getVisibility());
        assertEquals("新茶品鉴", text(card(0), R.id.tv_title));

        Backend.reply("Live.liveRoom", 0, "", rooms(room("1", 1, "秋装上新"), room("2", 1, "现摘蜜薯")));
        // Clearing reloads with an empty search, restores the hint and hides the clear icon.
        tap(activity.findViewById(R.id.img_clear));
        Backend.until(() -> rows() == 2);
        assertTrue(lastRequest("Live.liveRoom").endsWith("p=1&category_id=0&search="));
        TextView tv = activity.findViewById(R.id.tv_search);
        assertEquals("", tv.getText().toString());
        assertEquals("搜索直播ID/直播标题", tv.getHint().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.img_clear).getVisibility());
    }

    @Test
    public void anEndedLiveBecomesAReplay() {
        LiveRooms.logIn();
        Backend.reply("Live.liveRoom", 0, "", rooms(room("1", 1, "第一场"), room("2", 1, "第二场"), room("3", 1, "最后一场")));
        open();

        // The last card's room has ended: entering it fails, and the room says so.
        tap(card(2));
        Intent live = next();
        // Dismissing the room's group makes entering the live fail. The room then shows an alert,
        // and the home list marks that card as a replay.
        IMGroupService.dismissGroup("g3");
        Backend.reply("Live.liveShow", 0, "", LiveRooms.ON_AIR);
        ActivityController<TCAudienceActivity> room = Robolectric.buildActivity(TCAudienceActivity.class, live).setup();
        controllers.add(room);
        // The alert is the sign that the room has given up on the live.
        Backend.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Still three cards, and only the third changed: its status is now replay and its title is
        // kept, while the second stays live.
        assertEquals(3, rows());
        assertEquals("回放", text(card(2), R.id.tv_status));
        assertEquals("最后一场", text(card(2), R.id.tv_title));
        assertEquals("直播中", text(card(1), R.id.tv_status));
        assertEquals("第二场", text(card(1), R.id.tv_title));
        tap(card(2));
        assertEquals(TCPlaybackActivity.class.getName(), next().getComponent().getClassName());

        // Its replay can't be played: the list is loaded again.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The alert's button started the playback screen, and that intent, not the one from the
        // card, is used to build it below.
        Intent replay = shadowOf(room.get()).getNextStartedActivity();
        int sent = Backend.requests("Live.liveRoom").size();
        Backend.reply("Live.liveRoom", 0, "", rooms(room("1", 1, "第一场")));
        // An empty mp4 gives a replay that cannot be played.
        Backend.reply("Live.liveShow", 0, "", "{\"mp4\":\"\",\"uid\":\"3001\",\"attention\":0,\"room_autograph\":\"主播甲\","
                + "\"avatar\":\"\",\"scene_number_count\":5,\"praise_points\":10}");
        ActivityController<TCPlaybackActivity> playback = Robolectric.buildActivity(TCPlaybackActivity.class, replay).setup();
        controllers.add(playback);
        // Playback finishes itself and the list reloads exactly once, going from 3 cards to the 1
        // in the new reply.
        Backend.until(() -> rows() == 1);
        assertTrue(playback.get().isFinishing());
        assertEquals(sent + 1, Backend.requests("Live.liveRoom").size());
        assertEquals("第一场", text(card(0), R.id.tv_title));
    }

    @Test
    public void myLiveCentre() {
        Backend.reply("Live.liveRoom", 0, "", rooms(room("1", 1, "第一场")));
        open();
        View centre = activity.findViewById(R.id.ll_right);

        tap(centre);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        LiveRooms.logIn();
        // Code 0 with type 1 opens the anchor centre, with the reply passed as an AnchorBean
        // extra.
        Backend.reply("Live.liveCenter", 0, "", "{\"type\":1,\"is_type\":1,\"room_number_id\":\"g1\",\"room_autograph\":\"我的直播间\",\"account_balance\":\"12.00\"}");
        tap(centre);
        Intent anchor = Backend.started(AnchorCenterActivity.class);
        assertEquals(AnchorCenterActivity.class.getName(), anchor.getComponent().getClassName());
        AnchorBean bean = anchor.getParcelableExtra("info");
        assertEquals("g1", bean.getRoom_number_id());

        // Code 1002 opens the user centre instead.
        Backend.reply("Live.liveCenter", 1002, "还不是主播", "[]");
        tap(centre);
        assertEquals(LiveUserCenterActivity.class.getName(), Backend.started(LiveUserCenterActivity.class).getComponent().getClassName());

        // Reset so that the wait below sees only a toast raised by this tap.
        ShadowToast.reset();
        // Code 1005 only shows the reply's message and starts nothing.
        Backend.reply("Live.liveCenter", 1005, "直播间已被封禁", "[]");
        tap(centre);
        Backend.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("直播间已被封禁", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    @Test
    public void anEmptyListShowsItsPlaceholder() {
        // An empty array leaves only the header, so rows() is 0 and the placeholder text must
        // show.
        Backend.reply("Live.liveRoom", 0, "", "[]");
        // Built without open(), which waits for more than one item and would never return on an
        // empty list.
        ActivityController<LiveMainActivity> c = Robolectric.buildActivity(LiveMainActivity.class).setup();
        controllers.add(c);
        activity = c.get();
        Backend.until(() -> shown(activity.getWindow().getDecorView(), "暂无直播"));
        assertEquals(0, rows());
    }

    /**
     * Depth-first search for a visible TextView with exactly this text. A hidden view returns
     * false before its children are checked, so nothing under a hidden parent counts as shown.
     */
    private static boolean shown(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shown(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

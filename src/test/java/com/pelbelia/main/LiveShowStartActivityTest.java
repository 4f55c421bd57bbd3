/*
 * Drives the start-a-live screen end to end. The form needs a title, a cover picked from the album
 * and uploaded, a category, and goods chosen in LiveGoodsListActivity and returned as a result.
 * The categories come from MainPages.fetchCategories after a canned Home.getConfig reply. The
 * first test checks that each missing field blocks Live.createLive with its own toast, then that a
 * full form starts TCCameraAnchorActivity with the returned flow, room and scene. The second
 * switches to a scheduled notice, picks a time and follows the new scene into LiveNoticeActivity.
 * Every tap goes through click, which moves the clock first.
 */
package com.pelbelia.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.main.live.LiveGoodsListActivity;
import com.pelbelia.main.live.LiveNoticeActivity;
import com.pelbelia.main.live.LiveShowStartActivity;
import com.pelbelia.main.live.TCCameraAnchorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveShowStartActivityTest {

    /**
     * Rebuilt in setUp for each test, with RoomId 100001.
     */
    private LiveShowStartActivity activity;

    @Before
    public void setUp() {
        MainPages.seed("Union.getO2OType");
        // Two live types, 美食 with id 5 and 服饰 with id 8. The category dialog lists the names, and
        // createLive sends the chosen id, for example 服饰 gives category_id=8.
        Backend.reply("Home.getConfig", 0, "", "[{\"live_types\":[{\"category_id\":5,\"category_name\":\"美食\"},{\"category_id\":8,\"category_name\":\"服饰\"}]}]");
        MainPages.fetchCategories();
        // The uploaded image URL here is what createLive later sends as scene_room_img.
        Backend.reply("Live.uploadCover", 0, "", "[{\"img\":\"http://files.example/cover.jpg\"}]");
        // Goods ids 3, 7 and 9. chooseGoods taps the first two, hence scene_commodity_id=3,7.
        Backend.reply("Live.getRoomGoodsList", 0, "", "[{\"product_id\":\"3\",\"product_name\":\"连衣裙\",\"price\":\"99.00\",\"img\":\"\"},"
                + "{\"product_id\":\"7\",\"product_name\":\"口红\",\"price\":\"59.00\",\"img\":\"\"},"
                + "{\"product_id\":\"9\",\"product_name\":\"零食\",\"price\":\"19.90\",\"img\":\"\"}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveShowStartActivity.class).putExtra("RoomId", "100001");
        activity = Robolectric.buildActivity(LiveShowStartActivity.class, intent).setup().get();
    }

    private void click(int id) {
        // Moves the shadow clock a second ahead before every tap, so no two taps in a test fall at
        // the same clock time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A refusal means the expected toast was shown and no createLive request was added beyond
     * sentBefore.
     */
    private void assertRefused(String toast, int sentBefore) {
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(sentBefore, Backend.requests("Live.createLive").size());
    }

    /** Taps the list item with the text in the latest (list) dialog. */
    private static void pick(String item) {
        // The latest dialog must be an AlertDialog with a list, or the cast fails. If no item
        // matches, an AssertionError names the missing item.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (item.equals(String.valueOf(adapter.getItem(i)))) {
                // A null view with the position as the id is enough to fire the list's item click
                // listener.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    private void setCover() throws IOException {
        // Tapping the cover opens a chooser. Picking the album entry then starts a GET_CONTENT
        // request for a result.
        click(R.id.img_cover);
        pick("相册");
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        // Writes a small real file in the cache directory so the returned Uri points at content
        // that can be uploaded.
        File picture = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        // Delivers the file Uri as the album's result, as if the user had picked it.
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The progress overlay shows while the upload runs and hides once its reply is handled.
        // After that, the last upload must carry the file's name.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_progress).getVisibility());
        Backend.until(() -> activity.findViewById(R.id.rl_progress).getVisibility() == View.GONE);
        List<String> uploads = Backend.requests("Live.uploadCover");
        assertTrue(uploads.get(uploads.size() - 1).contains("file=picked.jpg"));
    }

    /** Opens the goods list as the screen does, picks the first two goods and hands them back. */
    private void chooseGoods() {
        click(R.id.rl_goods);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LiveGoodsListActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("100001", started.intent.getStringExtra("roomId"));
        // Built from the very intent the start screen sent, so the goods screen loads goods for
        // room 100001.
        LiveGoodsListActivity goods = Robolectric.buildActivity(LiveGoodsListActivity.class, started.intent).setup().get();
        RecyclerView list = ((CommonRefreshView) goods.findViewById(R.id.refreshView)).getRecyclerView();
        Backend.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Measure and layout make the RecyclerView bind its rows; without them,
        // findViewHolderForAdapterPosition finds no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Rows 0 and 1 are goods 3 and 7. The count text and row 1's check mark must reflect both
        // taps.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("已选择2件宝贝", text(goods, R.id.tv_count));
        assertTrue(Tap.row(list, 1).findViewById(R.id.img_check).isSelected());
        goods.findViewById(R.id.tv_confirm).performClick();
        Intent result = shadowOf(goods).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(goods).getResultCode());
        // Passes the goods screen's result back to the start screen under its original request, as
        // the framework would.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals("已选择2件宝贝", text(activity, R.id.tv_goods));
    }

    @Test
    public void goLiveNowRefusesEachEmptyFieldThenOpensTheAnchorScreen() throws IOException {
        // Baseline createLive count against which every refusal below must add nothing.
        int sent = Backend.requests("Live.createLive").size();
        assertEquals("开启预览", text(activity, R.id.tv_start));

        // On an empty form the title is checked first. Each next step fills one field and meets
        // the next refusal, in this order: cover, category, goods.
        click(R.id.tv_start);
        assertRefused("请输入直播标题！", sent);

        ((EditText) activity.findViewById(R.id.et_title)).setText("今晚带货");
        click(R.id.tv_start);
        assertRefused("请设置直播封面！", sent);

        setCover();
        click(R.id.tv_start);
        assertRefused("请选择直播分类！", sent);

        click(R.id.rl_type);
        pick("服饰");
        assertEquals("服饰", text(activity, R.id.tv_type));
        click(R.id.tv_start);
        assertRefused("请添加直播间商品", sent);

        chooseGoods();
        // The reply maps to camera extras: flow to flow, room_number_id to roomId and scene_id to
        // sceneId.
        Backend.reply("Live.createLive", 0, "", "{\"scene_id\":\"66\",\"flow\":\"rtmp://push.example/live/66\",\"room_number_id\":\"100002\"}");
        click(R.id.tv_start);
        Backend.until(activity::isFinishing);

        List<String> sentNow = Backend.requests("Live.createLive");
        assertEquals(sent + 1, sentNow.size());
        // Going live now sends an empty scene_time with show_now=1, plus the uploaded cover URL,
        // goods 3,7 and category 8.
        assertTrue(sentNow.get(sent), sentNow.get(sent).endsWith("scene_room_name=今晚带货&scene_room_img=http://files.example/cover.jpg"
                + "&scene_time=&show_now=1&recommend_goods=&scene_commodity_id=3,7&category_id=8"));
        Intent anchor = shadowOf(activity).getNextStartedActivity();
        assertEquals(TCCameraAnchorActivity.class.getName(), anchor.getComponent().getClassName());
        assertEquals("rtmp://push.example/live/66", anchor.getStringExtra("flow"));
        assertEquals("100002", anchor.getStringExtra("roomId"));
        assertEquals("66", anchor.getStringExtra("sceneId"));

        // Opens the camera screen from the started intent to check that it shows the title and
        // push address, and that close finishes it.
        TCCameraAnchorActivity camera = Robolectric.buildActivity(TCCameraAnchorActivity.class, anchor).setup().get();
        assertEquals("今晚带货", text(camera, R.id.tv_title));
        assertEquals("推流地址：rtmp://push.example/live/66", text(camera, R.id.tv_flow));
        camera.findViewById(R.id.tv_close).performClick();
        assertTrue(camera.isFinishing());
    }

    @Test
    public void scheduleANoticeSendsItsTimeAndOpensTheNotice() throws IOException {
        ((EditText) activity.findViewById(R.id.et_title)).setText("周末预告");
        setCover();
        click(R.id.rl_type);
        pick("美食");
        chooseGoods();

        // Switches to notice mode: the start label changes and the time row appears. Without a
        // time, createLive is refused.
        click(R.id.img_yuGao);
        assertEquals("创建预告", text(activity, R.id.tv_start));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_time).getVisibility());
        int sent = Backend.requests("Live.createLive").size();
        click(R.id.tv_start);
        assertRefused("请选择直播开启时间", sent);

        // Taken before the pick, so the sent time can be checked to lie after it.
        long now = System.currentTimeMillis();
        click(R.id.tv_time);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // Confirms the picker's default choice through its confirm button, found in the dialog's
        // view tree. The chosen time then shows as yyyy-MM-dd HH:mm.
        findButton((ViewGroup) picker.getWindow().getDecorView(), "确定").performClick();
        assertTrue(text(activity, R.id.tv_time).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));

        Backend.reply("Live.createLive", 0, "", "{\"scene_id\":\"77\"}");
        click(R.id.tv_start);
        Backend.until(activity::isFinishing);
        String request = Backend.requests("Live.createLive").get(sent);
        assertTrue(request, request.contains("&show_now=0&"));
        // scene_time is sent in seconds, so it is cut out by regex and multiplied by 1000 to
        // compare with now. It must lie in the future and within 30 days, that is 30*24*60*60*1000
        // ms.
        long time = Long.parseLong(request.replaceAll(".*scene_time=(\\d+)&.*", "$1")) * 1000;
        assertTrue(time > now && time <= now + 30L * 24 * 60 * 60 * 1000);

        Intent notice = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveNoticeActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("77", notice.getStringExtra("sceneId"));

        // day_time 90061 is 86400 + 3600 + 60 + 1 seconds, which the screen shows as 1 day, 01
        // hour and 01 minute.
        Backend.reply("Live.getLiveNotice", 0, "", "[{\"scene_anchor_image\":\"\",\"scene_room_img\":\"\",\"scene_room_name\":\"周末预告\","
                + "\"scene_status\":0,\"scene_anchor_status\":1,\"scene_room_id\":\"100001\",\"scene_time\":" + time / 1000
                + ",\"day_time\":90061}]");
        ActivityController<LiveNoticeActivity> opened = Robolectric.buildActivity(LiveNoticeActivity.class, notice).setup();
        LiveNoticeActivity noticeActivity = opened.get();
        Backend.until(() -> "01".equals(text(noticeActivity, R.id.tv_minute)));
        assertEquals("周末预告", text(noticeActivity, R.id.tv_name));
        assertEquals("开启直播", text(noticeActivity, R.id.tv_follow));
        assertEquals(View.VISIBLE, noticeActivity.findViewById(R.id.tv_status).getVisibility());
        assertEquals("1", text(noticeActivity, R.id.tv_day));
        assertEquals("01", text(noticeActivity, R.id.tv_hour));
        assertEquals("00", text(noticeActivity, R.id.tv_second));
        assertTrue(text(noticeActivity, R.id.tv_time).startsWith("开播时间："));
        opened.pause().stop().destroy();
    }

    /**
     * Depth-first search of the view tree for a Button with exactly this label. It returns the
     * first match, or null when no Button has the label.
     */
    private static Button findButton(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && label.equals(((Button) child).getText().toString())) {
                return (Button) child;
            }
            if (child instanceof ViewGroup) {
                Button found = findButton((ViewGroup) child, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

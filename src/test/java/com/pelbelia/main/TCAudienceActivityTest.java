/*
 * Exercises the viewer's live room screen against the IM group service and set backend replies.
 * One test walks a full session: entering sends a join command, messages and danmaku flow both
 * ways, a like is sent and stored, following hides the button, and leaving sends an exit command
 * and reports likes. The other tests cover a dismissed room that offers its replay, an anchor
 * closing the show, which ends the viewer's screen, and reporting the room. The helpers read the
 * room's messages, type into the input dialog and list visible danmaku.
 */
package com.pelbelia.main;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.main.live.LiveReportActivity;
import com.pelbelia.main.live.TCAudienceActivity;
import com.pelbelia.main.live.TCCameraAnchorActivity;
import com.pelbelia.main.live.TCPlaybackActivity;
import com.pelbelia.main.live.view.TCInputTextMsgDialog;
import com.tencent.imsdk.IMGroupService;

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

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

import static com.pelbelia.main.LiveRooms.chat;
import static com.pelbelia.main.LiveRooms.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TCAudienceActivityTest {

    /**
     * Flattens the room's messages into strings to compare: text as "sender text content", and
     * custom messages parsed as JSON into "sender cmd <cmd> <msg>".
     */
    private static List<String> sent(String room) {
        List<String> out = new ArrayList<>();
        for (IMGroupService.Message m : IMGroupService.messages(room)) {
            if (m.type == IMGroupService.TEXT) {
                out.add(m.senderId + " text " + m.content);
            } else {
                JSONObject data = JSON.parseObject(m.content);
                out.add(m.senderId + " cmd " + data.getString("cmd") + " " + data.getString("msg"));
            }
        }
        return out;
    }

    /**
     * Opens the input dialog from the message button, sets the danmaku box and the words, then
     * confirms. The dialog is asserted to be showing first, so a failed open is reported here
     * instead of as a missing view.
     */
    private static void say(TCAudienceActivity activity, String words, boolean danmu) {
        activity.findViewById(R.id.btn_message_input).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input instanceof TCInputTextMsgDialog && input.isShowing());
        ((CheckBox) input.findViewById(R.id.cb_danmu)).setChecked(danmu);
        ((EditText) input.findViewById(R.id.et_input_message)).setText(words);
        input.findViewById(R.id.confirm_btn).performClick();
    }

    /**
     * Collects the texts now on the danmaku overlay, which the test compares in the "sender：words"
     * form.
     */
    private static List<String> danmakus(TCAudienceActivity activity) {
        List<String> out = new ArrayList<>();
        IDanmakuView view = activity.findViewById(R.id.anchor_danmaku_view);
        for (BaseDanmaku item : view.getCurrentVisibleDanmakus().getCollection()) {
            out.add(item.text.toString());
        }
        return out;
    }

    @Test
    public void watchChatDanmakuLikeAndFollow() {
        // LiveRooms.enter returns the controller, so the test can drive the activity's teardown at
        // the end.
        ActivityController<TCAudienceActivity> controller = LiveRooms.enter("8001");
        TCAudienceActivity activity = controller.get();
        assertEquals("主播甲", text(activity, R.id.tv_name));
        assertEquals("6人观看", text(activity, R.id.anchor_tv_member_counts));
        assertEquals("ID:8001", text(activity, R.id.tv_live_num));
        assertTrue(chat(activity).get(0).startsWith("公告 我们提倡绿色直播"));
        // Entering posted exactly one message: cmd 2 from user 2001 with an empty msg.
        assertEquals("[2001 cmd 2 ]", sent("8001").toString());

        // my message shows as mine and reaches the room; an empty one sends nothing
        say(activity, "大家好", false);
        Backend.until(() -> chat(activity).contains("我: 大家好"));
        assertTrue(sent("8001").contains("2001 text 大家好"));
        // The chat line count is kept to show that a blank input adds no line, and the room still
        // holds only the join and the first text.
        int lines = chat(activity).size();
        say(activity, "   ", false);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(lines, chat(activity).size());
        assertEquals(2, sent("8001").size());

        // another member's message and danmaku
        IMGroupService.post("8001", "3002", "小红", "", IMGroupService.TEXT, "主播好");
        Backend.until(() -> chat(activity).contains("小红 主播好"));
        // A custom cmd 5 message shows both as a chat line and as a danmaku.
        IMGroupService.post("8001", "3002", "小红", "", IMGroupService.CUSTOM, "{\"cmd\":\"5\",\"msg\":\"666\"}");
        Backend.until(() -> chat(activity).contains("小红 666"));
        assertTrue(danmakus(activity).contains("小红：666"));
        // my danmaku goes to the overlay, the chat and the room
        say(activity, "飞起来", true);
        Backend.until(() -> chat(activity).contains("我: 飞起来"));
        // The overlay labels the user's own danmaku with the name 小明, while the chat line uses 我.
        assertTrue(danmakus(activity).contains("小明：飞起来"));
        assertTrue(sent("8001").contains("2001 cmd 5 飞起来"));

        // like: sent to the room and counted; the count shows with the next like that arrives
        activity.findViewById(R.id.rl_like).performClick();
        assertTrue(sent("8001").contains("2001 cmd 4 "));
        assertEquals(1L, IMGroupService.customField("8001", "praise"));
        IMGroupService.post("8001", "3002", "小红", "", IMGroupService.CUSTOM, "{\"cmd\":\"4\",\"msg\":\"\"}");
        // The label is checked only after another member's like arrives, and is expected to read
        // 12 then.
        Backend.until(() -> "12".equals(text(activity, R.id.tv_like_num)));

        // follow
        Backend.reply("User.setAttent", 0, "", "{\"isattent\":1}");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_follow).getVisibility());
        // The request count taken before the tap indexes the new request, so earlier follow
        // requests are passed over.
        int follows = Backend.requests("User.setAttent").size();
        activity.findViewById(R.id.tv_follow).performClick();
        Backend.until(() -> activity.findViewById(R.id.tv_follow).getVisibility() == View.GONE);
        assertTrue(Backend.requests("User.setAttent").get(follows).endsWith("touid=3001"));

        // leaving tells the room and reports my likes
        int reports = Backend.requests("Live.updateLiveInfo").size();
        // Teardown sends cmd 3 to the room and, once the backend settles, an update request that
        // reports the one like.
        controller.pause().stop().destroy();
        assertTrue(sent("8001").contains("2001 cmd 3 "));
        Backend.settle();
        assertTrue(Backend.requests("Live.updateLiveInfo").get(reports).endsWith("scene_id=501&type=1&praise_points=1"));
    }

    @Test
    public void aRoomThatHasEndedOffersTheReplay() {
        // The group is dismissed before the screen opens, so the room is found ended and a dialog
        // offers the replay.
        LiveRooms.logIn();
        IMGroupService.dismissGroup("8002");
        Backend.reply("Live.liveShow", 0, "", LiveRooms.ON_AIR);
        TCAudienceActivity activity = Robolectric.buildActivity(TCAudienceActivity.class, LiveRooms.intent("8002")).setup().get();
        Backend.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("直播已结束，是否前往观看回放？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // Accepting starts the replay screen with group 8002, pusher 501 and play id p1, and
        // finishes the live screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TCPlaybackActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("8002", next.getStringExtra("group_id"));
        assertEquals("501", next.getStringExtra("pusher_id"));
        assertEquals("p1", next.getStringExtra("play_id"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAnchorsEndTellsTheViewer() {
        ActivityController<TCAudienceActivity> controller = LiveRooms.enter("8004");
        TCAudienceActivity activity = controller.get();
        // An anchor screen is started on the same room 8004, and its close button ends the show.
        Intent show = new Intent(activity, TCCameraAnchorActivity.class).putExtra("live_title", "春季新品").putExtra("cover_img", "")
                .putExtra("flow", "rtmp://push.example/live/501").putExtra("roomId", "8004").putExtra("sceneId", "501");
        TCCameraAnchorActivity anchor = Robolectric.buildActivity(TCCameraAnchorActivity.class, show).setup().get();
        anchor.findViewById(R.id.tv_close).performClick();
        assertTrue(anchor.isFinishing());
        // The viewer learns of the end asynchronously, so the test waits for a showing alert.
        Backend.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("直播已结束", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        Backend.settle();
    }

    @Test
    public void reportTheRoom() {
        ActivityController<TCAudienceActivity> controller = LiveRooms.enter("8003");
        TCAudienceActivity activity = controller.get();
        // The report icon starts hidden and is revealed by the more button.
        View report = activity.findViewById(R.id.img_report);
        assertEquals(View.GONE, report.getVisibility());
        activity.findViewById(R.id.rl_more).performClick();
        assertEquals(View.VISIBLE, report.getVisibility());
        report.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveReportActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("8003", next.getStringExtra("roomId"));

        LiveReportActivity screen = Robolectric.buildActivity(LiveReportActivity.class, next).setup().get();
        ((RadioButton) screen.findViewById(R.id.rb_reason2)).setChecked(true);
        ((EditText) screen.findViewById(R.id.et_content)).setText("画面违规");
        // Advancing the clock keeps the submit tap from being throttled.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        screen.findViewById(R.id.tv_submit).performClick();
        Backend.until(screen::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        List<String> sent = Backend.requests("Live.liveReport");
        // The second reason button maps to the reason text sent, with the room and the typed
        // content in the same request.
        assertTrue(sent.get(sent.size() - 1).endsWith("room_number_id=8003&reason=政治敏感&content=画面违规"));
        controller.pause().stop().destroy();
        Backend.settle();
    }
}

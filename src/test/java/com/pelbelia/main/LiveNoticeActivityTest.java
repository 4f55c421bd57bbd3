/*
 * Drives LiveNoticeActivity under Robolectric with canned Live.getLiveNotice replies. It checks
 * which buttons a viewer, an anchor and a waiting show get, what each button sends and which
 * screen it starts. Every notice is opened through open(), which stores its controller in a field
 * that tearDown pauses, stops and destroys, so the second test calls tearDown itself before each
 * new open(). The last test covers a countdown reaching zero and requesting the notice again, and
 * a reply that arrives for an activity already destroyed.
 */
package com.pelbelia.main;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelbelia.main.live.LiveNoticeActivity;
import com.pelbelia.main.live.TCCameraAnchorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveNoticeActivityTest {

    /**
     * Set by open() and read by tearDown, so each test must call open() before tearDown runs.
     */
    private ActivityController<LiveNoticeActivity> controller;

    @After
    public void tearDown() {
        // Finishes the lifecycle so the activity is destroyed before the next test, or the next
        // open() call, replaces this field.
        controller.pause().stop().destroy();
    }

    /** Opens the notice as the live list does (its scene id), with the notice the server holds. */
    private LiveNoticeActivity open(int source, int status, int anchorStatus, long secondsLeft) {
        // The parameters fill scene_status, scene_anchor_status and day_time (seconds left to the
        // start). The fixed name is what the wait below keys on, so the screen counts as loaded
        // only once this reply is bound.
        Backend.reply("Live.getLiveNotice", 0, "", "[{\"scene_anchor_image\":\"\",\"scene_room_img\":\"\",\"scene_room_name\":\"春装上新\","
                + "\"scene_status\":" + status + ",\"scene_anchor_status\":" + anchorStatus + ",\"scene_room_id\":\"100001\","
                + "\"scene_time\":1700000000,\"day_time\":" + secondsLeft + "}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveNoticeActivity.class).putExtra("sceneId", "88");
        // With source 0 the extra is left out, and the activity falls back to its own default. The
        // tests pass 1 for the anchor cases and 2 for the viewer with a booking.
        if (source != 0) {
            intent.putExtra("source", source);
        }
        // setup() takes the activity through create, start and resume and makes it visible, which
        // starts the notice request.
        controller = Robolectric.buildActivity(LiveNoticeActivity.class, intent).setup();
        LiveNoticeActivity activity = controller.get();
        // The notice arrives asynchronously after setup, so the test waits until the name view
        // shows the reply's name.
        Backend.until(() -> "春装上新".equals(text(activity, R.id.tv_name)));
        return activity;
    }

    private static String text(LiveNoticeActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aViewerEntersAStartedShow() {
        // Source 0 with status 1, anchor status 1 and no time left is a started show seen by a
        // viewer. Both the status and the secondary button are hidden, and the main button is the
        // enter button.
        LiveNoticeActivity activity = open(0, 1, 1, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_status).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_other).getVisibility());
        assertEquals("立即进入", text(activity, R.id.tv_follow));

        // Queued before the click so the request the click sends gets these fields.
        // room_number_id, room_autograph and scene_number_count reappear below as group_id,
        // pusher_name and member_count on the room intent.
        Backend.reply("Live.enterLiveRoom", 0, "", "{\"scene_id\":\"88\",\"room_autograph\":\"小王的店\",\"avatar\":\"\",\"praise_points\":12,"
                + "\"scene_number_count\":30,\"room_number_id\":\"100001\",\"type\":1,\"scene_room_img\":\"\",\"scene_room_name\":\"春装上新\"}");
        activity.findViewById(R.id.tv_follow).performClick();
        Backend.until(activity::isFinishing);
        List<String> sent = Backend.requests("Live.enterLiveRoom");
        // The request must end with the room id from the notice reply followed by the scene id
        // from the intent extra.
        assertTrue(sent.get(sent.size() - 1).endsWith("scene_room_id=100001&scene_id=88"));
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.pelbelia.main.live.TCAudienceActivity", room.getComponent().getClassName());
        assertEquals("100001", room.getStringExtra("group_id"));
        assertEquals("小王的店", room.getStringExtra("pusher_name"));
        assertEquals(30, room.getIntExtra("member_count", 0));
        assertEquals("春装上新", room.getStringExtra("room_title"));
    }

    @Test
    public void theAnchorStartsOrCancelsAWaitingShowAndAViewerCancelsTheBooking() {
        // Anchor source with status 0 and anchor status 1 is a waiting show, offering start and
        // cancel.
        LiveNoticeActivity anchor = open(1, 0, 1, 3600);
        assertEquals("开启直播", text(anchor, R.id.tv_follow));
        assertEquals("取消开播", text(anchor, R.id.tv_other));
        // The flow from this reply is passed on as the flow extra of the camera screen.
        Backend.reply("Live.getFlowAddress", 0, "", "{\"flow\":\"rtmp://push.example/live/88\"}");
        anchor.findViewById(R.id.tv_follow).performClick();
        Backend.until(anchor::isFinishing);
        Intent camera = shadowOf(anchor).getNextStartedActivity();
        assertEquals(TCCameraAnchorActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("rtmp://push.example/live/88", camera.getStringExtra("flow"));
        // Destroys this notice before open() overwrites the controller field.
        tearDown();

        // Same anchor source but anchor status 0, which hides both buttons.
        LiveNoticeActivity waiting = open(1, 0, 0, 3600);
        assertEquals(View.GONE, waiting.findViewById(R.id.tv_other).getVisibility());
        assertEquals(View.GONE, waiting.findViewById(R.id.tv_follow).getVisibility());
        tearDown();

        // Source 2 on a waiting show leaves only the cancel-booking button.
        LiveNoticeActivity viewer = open(2, 0, 0, 3600);
        assertEquals("取消预约", text(viewer, R.id.tv_other));
        // Baseline count, so the check below finds exactly one new delete request at index before,
        // whatever earlier tests sent.
        int before = Backend.requests("Live.deletLiveNotice").size();
        viewer.findViewById(R.id.tv_other).performClick();
        Backend.until(viewer::isFinishing);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        List<String> sent = Backend.requests("Live.deletLiveNotice");
        assertEquals(before + 1, sent.size());
        assertTrue(sent.get(before).endsWith("scene_id=88"));
    }

    @Test
    public void aCountdownAtZeroReloadsTheNoticeAndAReplyAfterLeavingIsDropped() {
        // day_time 2 gives a two-second countdown. The wait at the next steps passes only once it
        // reaches zero and the fresh notice reply, with status 1, turns the button into the enter
        // button.
        LiveNoticeActivity waiting = open(2, 0, 0, 2);
        // Number of notice requests made so far, given to Backend.next as the point after which
        // the reload is expected.
        int asked = Backend.requests("Live.getLiveNotice").size();
        String started = "[{\"scene_anchor_image\":\"\",\"scene_room_img\":\"\",\"scene_room_name\":\"春装上新\","
                + "\"scene_status\":1,\"scene_room_id\":\"100001\",\"scene_time\":1700000000,\"day_time\":0}]";
        Backend.reply("Live.getLiveNotice", 0, "", started);
        Backend.next("Live.getLiveNotice", asked);
        Backend.until(() -> "立即进入".equals(text(waiting, R.id.tv_follow)));

        // This reply would give the next activity a future start. That activity is created and
        // destroyed at once, settle lets pending work run, and the empty name shows the reply was
        // never bound.
        Backend.reply("Live.getLiveNotice", 0, "", started.replace("\"day_time\":0", "\"day_time\":3600"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveNoticeActivity.class).putExtra("sceneId", "89");
        // Only create() runs before destroy(), with no start or resume.
        ActivityController<LiveNoticeActivity> left = Robolectric.buildActivity(LiveNoticeActivity.class, intent).create().destroy();
        Backend.settle();
        assertEquals("", text(left.get(), R.id.tv_name));
    }
}

/*
 * Plays a replay opened the way the live list opens one, with the player's duration set to 120
 * seconds and a set liveShow reply for the anchor. It checks the request and the header texts,
 * then progress over simulated play. It also checks pausing and resuming by tapping the video, and
 * seeking through the bar's listener. Finally it checks that likes are held back until leaving,
 * when they are reported.
 */
package com.pelbelia.main;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import com.pelbelia.main.live.TCPlaybackActivity;
import com.tencent.rtmp.TXVodPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static com.pelbelia.main.LiveRooms.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TCPlaybackActivityTest {

    /**
     * Lets the player run. The screen takes at most one progress event per 500 ms of wall-clock
     * time (System.currentTimeMillis), so each second of play also waits that long.
     */
    private static void play(long seconds) throws InterruptedException {
        // Each pass sleeps 510 ms, just past the 500 ms gate, then advances the looper one second,
        // so play(3) moves the label from 00:00:00 to 00:00:03.
        for (int i = 0; i < seconds; i++) {
            Thread.sleep(510);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void watchAReplay() throws InterruptedException {
        LiveRooms.logIn();
        // A duration of 120 seconds gives the 00:02:00 total in the time label and sets the seek
        // bar's scale in seconds.
        TXVodPlayer.duration = 120;
        Backend.reply("Live.liveShow", 0, "", "{\"mp4\":\"http://video.example/replay/8201.mp4\",\"uid\":\"3001\",\"attention\":0,"
                + "\"room_autograph\":\"主播乙\",\"avatar\":\"\",\"scene_number_count\":8,\"praise_points\":3}");
        // as the live list opens a replay
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCPlaybackActivity.class);
        intent.putExtra("pusher_id", "601");
        intent.putExtra("group_id", "8201");
        intent.putExtra("cover_pic", "");
        intent.putExtra("room_title", "回放标题");
        intent.putExtra("play_id", "p9");
        ActivityController<TCPlaybackActivity> controller = Robolectric.buildActivity(TCPlaybackActivity.class, intent).setup();
        TCPlaybackActivity activity = controller.get();
        Backend.until(() -> "主播乙".equals(text(activity, R.id.tv_name)));
        // The replay request carries the group id, the pusher id as scene_id, the play id and type
        // 0.
        assertTrue(Backend.requests("Live.liveShow").get(Backend.requests("Live.liveShow").size() - 1)
                .endsWith("room_number_id=8201&scene_id=601&play_id=p9&type=0"));
        assertEquals("8人观看", text(activity, R.id.anchor_tv_member_counts));
        assertEquals("3", text(activity, R.id.tv_like_count));
        assertEquals("ID:8201", text(activity, R.id.tv_live_num));

        // it plays: the progress runs
        play(3);
        assertEquals("00:00:03/00:02:00", text(activity, R.id.progress_time));
        assertEquals(View.GONE, activity.findViewById(R.id.background).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_play).getVisibility());

        // a tap on the video pauses, the next resumes
        activity.findViewById(R.id.anchor_video_view).performClick();
        // Five seconds pass while paused and the label still reads 3 seconds.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("00:00:03/00:02:00", text(activity, R.id.progress_time));
        activity.findViewById(R.id.anchor_video_view).performClick();
        play(2);
        assertEquals("00:00:05/00:02:00", text(activity, R.id.progress_time));

        // seek to 1:30
        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        // The listener is called by hand around setProgress to mimic a drag, so the seek takes
        // effect on release.
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(90);
        listener.onStopTrackingTouch(seekBar);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("00:01:30/00:02:00", text(activity, R.id.progress_time));
        play(1);
        // One more second of play after the seek moves the bar from 90 to 91.
        assertEquals(91, seekBar.getProgress());
        assertEquals("00:01:31/00:02:00", text(activity, R.id.progress_time));

        // like is counted here and reported on leaving; follow hides the button
        activity.findViewById(R.id.rl_like).performClick();
        activity.findViewById(R.id.rl_like).performClick();
        // Two taps leave the shown count at the reply's 3, but both are kept for the report.
        assertEquals("3", text(activity, R.id.tv_like_count));
        Backend.reply("User.setAttent", 0, "", "{\"isattent\":1}");
        activity.findViewById(R.id.tv_follow).performClick();
        Backend.until(() -> activity.findViewById(R.id.tv_follow).getVisibility() == View.GONE);
        int reports = Backend.requests("Live.updateLiveInfo").size();
        controller.pause().stop().destroy();
        Backend.settle();
        // praise_points=2 matches the two like taps made on this screen.
        assertTrue(Backend.requests("Live.updateLiveInfo").get(reports).endsWith("scene_id=601&type=1&praise_points=2"));
    }
}

/*
 * Shared helpers for tests of TCAudienceActivity. logIn stores a fixed user in CommonAppConfig,
 * and intent builds the extras the room screen reads. enter calls both with a canned Live.liveShow
 * reply and waits for the room to come up, so callers need not log in first. chat and text read
 * what the screen shows back as strings.
 */
package com.pelbelia.main;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.main.live.TCAudienceActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens a live room as the live list does, logged in as 小明 (uid 2001), and reads its chat.
 */
final class LiveRooms {

    /** liveShow's answer for a room on air: anchor 主播甲 (uid 3001), 10 likes, 5 watching. */
    static final String ON_AIR = "{\"flv\":\"http://stream.example/live/room.flv\",\"uid\":\"3001\",\"attention\":0,"
            + "\"room_autograph\":\"主播甲\",\"avatar\":\"\",\"praise_points\":10,\"scene_number_count\":5,\"admin_id\":[]}";

    static void logIn() {
        // Login info is set first and then the user bean, both with uid 2001, so the session and
        // profile agree.
        CommonAppConfig.getInstance().setLoginInfo("2001", "token2001", true);
        UserBean me = new UserBean();
        me.id = "2001";
        me.userNiceName = "小明";
        me.avatar = "";
        CommonAppConfig.getInstance().setUserBean(me);
    }

    /**
     * Only the room varies, and it goes into group_id. Every other extra is fixed: pusher 501, 10
     * hearts, 5 members, play_type 1 and position 0.
     */
    static Intent intent(String room) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCAudienceActivity.class);
        intent.putExtra("pusher_id", "501");
        intent.putExtra("pusher_name", "主播甲");
        intent.putExtra("pusher_avatar", "");
        intent.putExtra("heart_count", 10);
        intent.putExtra("member_count", 5);
        intent.putExtra("group_id", room);
        intent.putExtra("play_type", 1);
        intent.putExtra("cover_pic", "");
        intent.putExtra("room_title", "春季新品");
        intent.putExtra("play_id", "p1");
        intent.putExtra("play_position", 0);
        return intent;
    }

    /** Logs in, opens the room on air and waits until it plays. */
    static ActivityController<TCAudienceActivity> enter(String room) {
        logIn();
        // Queued before the build so the request made during setup gets the on-air answer.
        Backend.reply("Live.liveShow", 0, "", ON_AIR);
        ActivityController<TCAudienceActivity> controller = Robolectric.buildActivity(TCAudienceActivity.class, intent(room)).setup();
        TCAudienceActivity activity = controller.get();
        // setup returns before the asynchronous liveShow reply is handled, so the room counts as
        // playing only once its background cover is GONE.
        Backend.until(() -> activity.findViewById(R.id.audience_background).getVisibility() == View.GONE);
        return controller;
    }

    /** The chat's lines as shown. */
    static List<String> chat(TCAudienceActivity activity) {
        ListView list = activity.findViewById(R.id.im_msg_listview);
        ListAdapter adapter = list.getAdapter();
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView asks the adapter for a fresh row at each position instead of a
            // recycled one.
            View row = adapter.getView(i, null, list);
            lines.add(((TextView) row.findViewById(R.id.tv_msg)).getText().toString());
        }
        return lines;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

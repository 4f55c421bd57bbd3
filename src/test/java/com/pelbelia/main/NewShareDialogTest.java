/*
 * Checks the share dialog opened from a live room. A successful Home.getSharePoster reply sends
 * the poster URL to WeChat friends or Moments and closes the dialog, while an error reply shows
 * its message as a toast and shares nothing. Each test enters its own room, counts Platform.shared
 * first so earlier entries are ignored, and tears the room down at the end.
 */
package com.pelbelia.main;

import android.app.Dialog;

import com.pelbelia.common.dialog.NewShareDialog;
import com.pelbelia.main.live.TCAudienceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewShareDialogTest {

    /**
     * Taps the room's share button and fails unless a NewShareDialog is now showing.
     */
    private static Dialog openShare(TCAudienceActivity activity) {
        activity.findViewById(R.id.rl_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NewShareDialog && dialog.isShowing());
        return dialog;
    }

    @Test
    public void shareThePosterToFriendsAndMoments() {
        ActivityController<TCAudienceActivity> controller = LiveRooms.enter("8501");
        TCAudienceActivity activity = controller.get();
        Backend.reply("Home.getSharePoster", 0, "", "{\"img_url\":\"http://poster.example/8501.png\"}");
        // Index of the first share this test adds; shares from other tests stay below it.
        int shares = Platform.shared.size();

        Dialog dialog = openShare(activity);
        dialog.findViewById(R.id.ll_wx).performClick();
        Backend.until(() -> Platform.shared.size() > shares);
        HashMap<String, Object> friends = Platform.shared.get(shares);
        assertEquals(Wechat.NAME, friends.get("platform"));
        assertEquals("http://poster.example/8501.png", friends.get("imageUrl"));
        assertTrue(!dialog.isShowing());
        List<String> asked = Backend.requests("Home.getSharePoster");
        // The request carries an empty product_id, the room number and is_details 0.
        assertTrue(asked.get(asked.size() - 1).endsWith("product_id=&room_number_id=8501&is_details=0"));

        openShare(activity).findViewById(R.id.ll_pyq).performClick();
        Backend.until(() -> Platform.shared.size() > shares + 1);
        assertEquals(WechatMoments.NAME, Platform.shared.get(shares + 1).get("platform"));
        assertEquals("http://poster.example/8501.png", Platform.shared.get(shares + 1).get("imageUrl"));
        // Runs the room through the rest of its lifecycle and settles pending backend work so none
        // of it carries into the next test.
        controller.pause().stop().destroy();
        Backend.settle();
    }

    @Test
    public void aPosterThatFailsKeepsTheDialog() {
        ActivityController<TCAudienceActivity> controller = LiveRooms.enter("8502");
        TCAudienceActivity activity = controller.get();
        // A nonzero code with a message; the screen is expected to show that message as a toast.
        Backend.reply("Home.getSharePoster", 1001, "海报生成失败", "[]");
        int shares = Platform.shared.size();
        Dialog dialog = openShare(activity);
        dialog.findViewById(R.id.ll_wx).performClick();
        Backend.until(() -> "海报生成失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertEquals(shares, Platform.shared.size());
        controller.pause().stop().destroy();
        Backend.settle();
    }
}

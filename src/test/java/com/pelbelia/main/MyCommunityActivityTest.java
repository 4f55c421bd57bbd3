/*
 * Robolectric tests check the community-group screen: rows built from a canned reply, a state
 * label for each group type, copying names to the clipboard, and the placeholder for an empty
 * list. Rows are added as children of a plain ViewGroup, so the tests wait for the child count and
 * then read the rows with getChildAt.
 */
package com.pelbelia.main;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelia.main.live.MyCommunityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyCommunityActivityTest {

    /**
     * Reads the text of a TextView in a row; the cast fails if the id names another kind of view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheGroupsAndCopiesTheirNames() {
        // Types 1, 2 and 0 are expected to show the opened, expired and not-opened labels. The
        // expired row shows the reapply button and the opened one does not.
        Backend.reply("User.myCommunity", 0, "", "[{\"type\":1,\"addtime\":\"2024-03-01\",\"groupname\":\"好物分享群\",\"wxname\":\"helper01\"},"
                + "{\"type\":2,\"addtime\":\"2024-01-05\",\"groupname\":\"老粉群\",\"wxname\":\"helper02\"},"
                + "{\"type\":0,\"addtime\":\"2024-04-09\",\"groupname\":\"新群\",\"wxname\":\"helper03\"}]");
        MyCommunityActivity activity = Robolectric.buildActivity(MyCommunityActivity.class).setup().get();
        ViewGroup rows = activity.findViewById(R.id.ll_view);
        Backend.until(() -> rows.getChildCount() == 3);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_null).getVisibility());
        assertEquals("已开通", text(rows.getChildAt(0), R.id.tv_state));
        assertEquals("已失效", text(rows.getChildAt(1), R.id.tv_state));
        assertEquals("未开通", text(rows.getChildAt(2), R.id.tv_state));
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.tv_reapply).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.tv_reapply).getVisibility());
        // The name and the WeChat id carry a click-to-copy suffix, but the text copied is the bare
        // value.
        assertEquals("好物分享群(点击复制)", text(rows.getChildAt(0), R.id.tv_qun_name));
        assertEquals("助理微信号：helper01(点击复制)", text(rows.getChildAt(0), R.id.tv_wxid));

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        rows.getChildAt(0).findViewById(R.id.tv_qun_name).performClick();
        assertEquals("好物分享群", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        rows.getChildAt(1).findViewById(R.id.tv_wxid).performClick();
        // The clip now holds the second row's WeChat id, replacing the group name copied before.
        assertEquals("helper02", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The machine's texts are empty until it is fetched, so copying them is refused.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.tv_1).performClick();
        assertEquals("复制失败，复制内容为空", ShadowToast.getTextOfLatestToast());
        // A refused copy leaves the earlier clip in place.
        assertEquals("helper02", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.tv_apply_1).performClick();
        AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) hint.findViewById(android.R.id.message)).getText().toString().startsWith("小助手申请"));
    }

    @Test
    public void anEmptyListShowsThePlaceholder() {
        Backend.reply("User.myCommunity", 0, "", "[]");
        MyCommunityActivity activity = Robolectric.buildActivity(MyCommunityActivity.class).setup().get();
        // The placeholder appearing shows that the empty reply was handled, and no rows are added.
        Backend.until(() -> activity.findViewById(R.id.ll_null).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ll_view)).getChildCount());
    }
}

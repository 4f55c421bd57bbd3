/*
 * Drives the recommend-team screen under Robolectric with canned backend replies built from JSON
 * helpers. It checks the header text, paged member lists per level tab, the drill-down into a
 * member's team, and the recommender dialog or the flow that sets one. Each test queues a reply
 * for a service before the action that triggers its request, waits on a visible result, then
 * inspects the recorded request strings. member, members and page compose every reply body, so
 * changing a field name there changes what all tests feed the screen.
 */
package com.pelbelia.main;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelia.main.activity.MyRecommendActivity;
import com.pelbelia.main.custom.MyRecommendInfoDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyRecommendActivityTest {

    /**
     * Set by open or directly by a test; text reads through it, so it must be assigned before text
     * is called.
     */
    private MyRecommendActivity activity;

    /**
     * Builds one member object; the mobile is zero-padded to four digits, so i = 1 gives
     * "13800000001", which the screen is expected to mask as "138****0001".
     */
    private static String member(int i, int isvip, int recommend) {
        return String.format("{\"user_login\":\"m%d\",\"user_nicename\":\"成员%d\",\"avatar\":\"\",\"mobile\":\"1380000%04d\","
                + "\"isvip\":%d,\"recommend\":%d,\"vipupdatetime\":\"2024-01-01\"}", i, i, i, isvip, recommend);
    }

    /**
     * Joins members from..from+count-1 with commas; isvip cycles as i % 4, and only the first
     * member gets recommend 2 while the rest get 0. For example, members(101, 3) yields m101
     * (isvip 1, recommend 2), m102 (isvip 2) and m103 (isvip 3).
     */
    private static String members(int from, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            // The separator is skipped while the builder is still empty, so no leading comma
            // appears.
            sb.append(sb.length() == 0 ? "" : ",").append(member(i, i % 4, i == from ? 2 : 0));
        }
        return "[" + sb + "]";
    }

    /**
     * Wraps the signed-in user "me01" (recommend 25) and a member page in a one-element array;
     * recommender is spliced in as raw JSON text, so callers pass "{}" for none or a full object.
     */
    private static String page(String recommender, int from, int count) {
        return "[{\"user_login\":\"me01\",\"user_nicename\":\"我自己\",\"avatar\":\"\",\"isvip\":1,\"recommend\":25,"
                + "\"my_recommender\":" + recommender + ",\"data\":" + members(from, count) + "}]";
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the newest request string for the service; with none recorded, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private static String last(String service) {
        List<String> sent = Backend.requests(service);
        return sent.get(sent.size() - 1);
    }

    /**
     * The reply is queued before the activity is built because setup triggers the first load; the
     * final idle flushes pending main-thread work so list rows exist before a test looks them up.
     */
    private void open(String recommender) {
        Backend.reply("User.myRecommend", 0, "", page(recommender, 1, 20));
        activity = Robolectric.buildActivity(MyRecommendActivity.class).setup().get();
        Backend.until(() -> "我自己".equals(text(R.id.tv_name)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first EditText under the view, or null when the tree has
     * none.
     */
    private static EditText editIn(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsMyTeamByLevelPagedAndOpensAMembersTeam() {
        open("{}");
        assertEquals("推荐：25", text(R.id.tv_recommendNum));
        assertEquals("我的邀请码：me01", text(R.id.tv_myInvCode));
        assertEquals("群主", text(R.id.tv_memberType));
        // The first load asks for page 1 of tab type 0.
        assertTrue(last("User.myRecommend").endsWith("p=1&type=0"));
        RecyclerView rv = activity.findViewById(R.id.rv);
        // Twenty members give 21 adapter items, one more than the rows in the reply; the same
        // extra item shows in the later counts 26, 21 and 4.
        assertEquals(21, rv.getAdapter().getItemCount());

        Backend.reply("User.myRecommend", 0, "", page("{}", 21, 5));
        // Jumping to the bottom and nudging back one pixel produces a scroll event at the list
        // end, and the one-second idle lets the load-more run; the page 2 reply (members 21 to 25)
        // must already be queued.
        rv.scrollBy(0, 100000);
        rv.smoothScrollBy(0, -1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Backend.until(() -> rv.getAdapter().getItemCount() == 26);
        assertTrue(last("User.myRecommend").endsWith("p=2&type=0"));

        // An empty data list for this tab; the wait is on fl_root becoming visible, and the
        // request must name type 2.
        Backend.reply("User.myRecommend", 0, "", "[{\"user_login\":\"me01\",\"user_nicename\":\"我自己\",\"isvip\":1,\"recommend\":25,\"my_recommender\":{},\"data\":[]}]");
        activity.findViewById(R.id.tv_member4).performClick();
        Backend.until(() -> activity.findViewById(R.id.fl_root).getVisibility() == View.VISIBLE);
        assertTrue(last("User.myRecommend").endsWith("p=1&type=2"));

        // Reloads tab one so row 0 is m1, the member whose team is opened next.
        Backend.reply("User.myRecommend", 0, "", page("{}", 1, 20));
        activity.findViewById(R.id.tv_member1).performClick();
        Backend.until(() -> rv.getAdapter().getItemCount() == 21);
        shadowOf(Looper.getMainLooper()).idle();
        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();

        // Three subordinates are queued before row 0 is tapped; level2 then holds 4 items and the
        // request names m1.
        Backend.reply("User.getSubordinate", 0, "", "[{\"data\":" + members(101, 3) + "}]");
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_item).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_level2).getVisibility());
        assertEquals("成员1", text(R.id.tv_nameLevel2));
        assertEquals("138****0001", text(R.id.tv_phoneLevel2));
        RecyclerView level2 = activity.findViewById(R.id.rv_level2);
        Backend.until(() -> level2.getAdapter().getItemCount() == 4);
        assertTrue(last("User.getSubordinate").endsWith("p=1&user_login=m1"));
    }

    @Test
    public void showsMyRecommenderOrAddsOne() {
        // isvip 3 on the recommender is expected to show "盟主" in the info dialog, with its mobile
        // masked to "139****1111".
        open("{\"user_nicename\":\"推荐人\",\"avatar\":\"\",\"mobile\":\"13900001111\",\"isvip\":3}");
        activity.findViewById(R.id.ll_myRecommend).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof MyRecommendInfoDialog && info.isShowing());
        assertEquals("139****1111", ((TextView) info.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("盟主", ((TextView) info.findViewById(R.id.tv_memberType)).getText().toString());
        info.dismiss();

        // With an empty recommender object, the same tap instead asks whether to add one.
        open("{}");
        activity.findViewById(R.id.ll_myRecommend).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        // Counts the sent requests so the blank-input submit can be shown to send nothing.
        int sent = Backend.requests("User.setRecommendCode").size();
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("请输入推荐码或手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, Backend.requests("User.setRecommendCode").size());

        // The input field is found by searching the dialog's decor view because the test has no id
        // for it.
        editIn(input.getWindow().getDecorView()).setText("INV77");
        Backend.reply("User.setRecommendCode", 0, "", "[]");
        // After a successful submit, the screen is expected to request User.myRecommend again,
        // beyond this count.
        int loads = Backend.requests("User.myRecommend").size();
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.until(() -> "填写成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(last("User.setRecommendCode").endsWith("code=INV77"));
        Backend.next("User.myRecommend", loads);
    }

    /** Members and a recommender with no mobile show "暂无联系方式"; each member picked shows only their own team. */
    @Test
    public void eachPickShowsOnlyThatMembersTeamAndNoMobileShowsNoNumber() {
        String noMobile = "{\"user_nicename\":\"推荐人\",\"avatar\":\"\",\"mobile\":\"\",\"isvip\":0}";
        // Blanks m1's mobile and turns m2's recommend from 0 to 1; m1 keeps recommend 2 because
        // only "recommend":0 is replaced.
        Backend.reply("User.myRecommend", 0, "", page(noMobile, 1, 2).replace("13800000001", "").replace("\"recommend\":0", "\"recommend\":1"));
        activity = Robolectric.buildActivity(MyRecommendActivity.class).setup().get();
        Backend.until(() -> "我自己".equals(text(R.id.tv_name)));
        activity.findViewById(R.id.ll_myRecommend).performClick();
        assertEquals("暂无联系方式", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_phone)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        RecyclerView rv = activity.findViewById(R.id.rv);
        RecyclerView level2 = activity.findViewById(R.id.rv_level2);
        // Makes the same edits on the subordinates: m101 loses its mobile and m102 gets recommend
        // 1. The one queued reply serves both taps in the loop.
        Backend.reply("User.getSubordinate", 0, "", "[{\"data\":" + members(101, 2).replace("13800000101", "").replace("\"recommend\":0", "\"recommend\":1") + "}]");
        for (int i = 0; i < 2; i++) {
            int asked = Backend.requests("User.getSubordinate").size();
            Tap.row(rv, i).findViewById(R.id.rl_item).performClick();
            assertTrue(Backend.next("User.getSubordinate", asked).endsWith("user_login=m" + (i + 1)));
            // Each tap must leave two rows plus the extra item, not five, so the second member's
            // team replaces the first instead of being appended.
            assertEquals(3, level2.getAdapter().getItemCount());
        }
        // After the loop the last pick is m2, so the level-2 header shows m2's masked number.
        assertEquals("138****0002", text(R.id.tv_phoneLevel2));
        assertEquals("暂无联系方式", ((TextView) Tap.row(level2, 0).findViewById(R.id.tv_phone)).getText().toString());

        RecyclerView level3 = activity.findViewById(R.id.rv_level3);
        Backend.reply("User.getSubordinate", 0, "", "[{\"data\":" + members(201, 3) + "}]");
        for (int i = 0; i < 2; i++) {
            int asked = Backend.requests("User.getSubordinate").size();
            Tap.row(level2, i).findViewById(R.id.rl_item).performClick();
            assertTrue(Backend.next("User.getSubordinate", asked).endsWith("user_login=m" + (101 + i)));
            assertEquals(4, level3.getAdapter().getItemCount());
            // m101 had its mobile blanked, so the first pick shows the no-contact text and the
            // second shows m102's number.
            assertEquals(i == 0 ? "暂无联系方式" : "138****0102", text(R.id.tv_phoneLevel3));
        }
    }

    @Test
    public void aTabPickedBeforeTheLastOnesPageArrivesShowsOnlyItsOwnRows() {
        open("{}");
        // Tabs two and three are tapped back to back before the next request is awaited; 21 items
        // means only one page of 20 reached the list, not rows from both tabs.
        int asked = Backend.requests("User.myRecommend").size();
        activity.findViewById(R.id.tv_member2).performClick();
        activity.findViewById(R.id.tv_member3).performClick();
        Backend.next("User.myRecommend", asked);
        assertEquals(21, ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter().getItemCount());
    }
}

/*
 * A Robolectric test drives the anchor-list screen: listing anchors from a canned reply, searching
 * by name, clearing the search, and turning an anchor's live permission off and back on. Each step
 * queues the next reply before the tap that triggers the request. It then waits for the list size
 * or a button label to change, and checks the request string that was sent. The row helper forces
 * a measure and layout of the list before looking up a view holder, since positions that are not
 * laid out have none.
 */
package com.pelbelia.main;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.main.live.HelpOpenAnchorActivity;
import com.pelbelia.main.live.MyAnchorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyAnchorActivityTest {

    /**
     * Per the assertions below, is_video 2 gives a row the close-permission button and is_video 3
     * the restore one.
     */
    private static final String ANCHORS = "[{\"id\":\"21\",\"avatar\":\"\",\"videomoney\":\"1200.00\",\"user_nicename\":\"小美\",\"is_video\":2,"
            + "\"room_number_id\":\"100021\",\"mobile\":\"13812345678\"},"
            + "{\"id\":\"22\",\"avatar\":\"\",\"videomoney\":\"30.00\",\"user_nicename\":\"阿强\",\"is_video\":3,"
            + "\"room_number_id\":\"100022\",\"mobile\":\"13900001111\"}]";

    private RecyclerView list;

    private View row(int position, int id) {
        // A fixed 1080 by 1920 pass lays out the rows, so view holders for both positions can be
        // found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String rowText(int position, int id) {
        return ((TextView) row(position, id)).getText().toString();
    }

    @Test
    public void listsSearchesAndClosesAndRestoresLivePermission() {
        Backend.reply("Live.myAnchor", 0, "", ANCHORS);
        MyAnchorActivity activity = Robolectric.buildActivity(MyAnchorActivity.class).setup().get();
        list = ((CommonRefreshView) activity.findViewById(R.id.refreshView)).getRecyclerView();
        Backend.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("小美", rowText(0, R.id.tv_name));
        // The phone is shown masked, with its middle four digits hidden.
        assertEquals("138****5678", rowText(0, R.id.tv_phone));
        assertEquals("营业额：1200.00", rowText(0, R.id.tv_money));
        assertEquals("直播间ID：100021", rowText(0, R.id.tv_room));
        assertEquals("关闭直播权限", rowText(0, R.id.tv_btn));
        assertEquals("恢复直播权限", rowText(1, R.id.tv_btn));

        EditText search = activity.findViewById(R.id.et_search);
        search.setText("阿强");
        // The clear icon becomes visible as soon as the field has text, before any search is sent.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_clear).getVisibility());
        // The reply holds only the second anchor: the JSON from that anchor's opening brace to the
        // end, with a new opening bracket in front.
        Backend.reply("Live.myAnchor", 0, "", "[" + ANCHORS.substring(ANCHORS.indexOf("{\"id\":\"22\"")));
        activity.findViewById(R.id.tv_search).performClick();
        Backend.until(() -> list.getAdapter().getItemCount() == 1);
        List<String> sent = Backend.requests("Live.myAnchor");
        // The search request restarts at page 1 and ends with the typed name.
        assertTrue(sent.get(sent.size() - 1).endsWith("p=1&search=阿强"));
        assertEquals("阿强", rowText(0, R.id.tv_name));

        // Clearing empties the field and hides the icon. The full list is then reloaded by tapping
        // search again with the full reply queued.
        activity.findViewById(R.id.img_clear).performClick();
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.img_clear).getVisibility());
        Backend.reply("Live.myAnchor", 0, "", ANCHORS);
        activity.findViewById(R.id.tv_search).performClick();
        Backend.until(() -> list.getAdapter().getItemCount() == 2);

        // Closing asks first, then sends type 0 and the row offers to restore.
        int before = Backend.requests("Live.openOrCloseLive").size();
        row(0, R.id.tv_btn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // No request is sent while the confirmation is open; only the positive button sends it.
        assertEquals(before, Backend.requests("Live.openOrCloseLive").size());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.until(() -> "恢复直播权限".equals(rowText(0, R.id.tv_btn)));
        // before indexes the first request sent after that count was taken, so earlier calls in
        // the log don't matter.
        assertTrue(Backend.requests("Live.openOrCloseLive").get(before).endsWith("id=21&type=0"));

        // Restoring is sent at once with type 1.
        row(1, R.id.tv_btn).performClick();
        Backend.until(() -> "关闭直播权限".equals(rowText(1, R.id.tv_btn)));
        assertTrue(Backend.requests("Live.openOrCloseLive").get(before + 1).endsWith("id=22&type=1"));

        activity.findViewById(R.id.tv_open).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpOpenAnchorActivity.class.getName(), next.getComponent().getClassName());
    }
}

/*
 * Drives the wallet ledger screen under Robolectric against canned User.incomeDetails replies. It
 * checks what the screen shows and the query each load sends, which ends with p (page, from 1),
 * type and status. The default ledger uses type 3 and filters by status through a drop-down menu,
 * while a Points extra switches to type 4 and hides the filter and the withdrawal button. Each
 * step registers its reply before the action that triggers a load, then waits on the adapter
 * count.
 */
package com.pelbelia.main;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelbelia.main.activity.CashWithdrawalActivity;
import com.pelbelia.main.activity.WalletDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletDetailsActivityTest {

    /**
     * Builds one reply page: a one-element array whose "data" holds count rows titled "消费" plus an
     * index, each -1.00. The adapter counts one item more than the rows, so 20 rows read as 21. A
     * count of 0 gives an empty "data", which the screen shows as its empty view.
     */
    static String page(int count) {
        StringBuilder sb = new StringBuilder("[{\"data\":[");
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "" : ",").append("{\"title\":\"消费").append(i).append("\",\"money\":\"-1.00\",\"addtime\":\"2024-05-01\"}");
        }
        return sb.append("]}]").toString();
    }

    /**
     * Returns the newest request sent to User.incomeDetails, and fails with an index error if none
     * was sent.
     */
    static String last() {
        List<String> sent = Backend.requests("User.incomeDetails");
        return sent.get(sent.size() - 1);
    }

    @Test
    public void theTypeMenuFiltersPagesLoadOnScrollAndAnEmptyPageShowsTheEmptyView() {
        Backend.reply("User.incomeDetails", 0, "", page(20));
        WalletDetailsActivity activity = Robolectric.buildActivity(WalletDetailsActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv);
        Backend.until(() -> rv.getAdapter().getItemCount() == 21);
        assertTrue(last().endsWith("p=1&type=3&status=0"));

        Backend.reply("User.incomeDetails", 0, "", page(5));
        // Scrolling to the last row asks for page 2, and 20 rows plus 5 plus the extra item make
        // 26.
        rv.smoothScrollToPosition(20);
        Backend.until(() -> {
            // Idling the main looper for 100 ms on each check lets the smooth scroll advance far
            // enough to trigger the next load.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return rv.getAdapter().getItemCount() == 26;
        });
        assertTrue(last().endsWith("p=2&type=3&status=0"));

        // Picking tv_1 from the opened menu sets status 1, renames the menu and starts over at
        // page 1, so the count drops to 3 rows plus one.
        activity.findViewById(R.id.tv_type).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.v_bg).getVisibility());
        Backend.reply("User.incomeDetails", 0, "", page(3));
        activity.findViewById(R.id.tv_1).performClick();
        Backend.until(() -> rv.getAdapter().getItemCount() == 4);
        assertEquals("消费", ((TextView) activity.findViewById(R.id.tv_type)).getText().toString());
        assertTrue(last().endsWith("p=1&type=3&status=1"));

        // An empty page under status 4 hides the list and shows fl_root in its place.
        Backend.reply("User.incomeDetails", 0, "", page(0));
        activity.findViewById(R.id.tv_type).performClick();
        activity.findViewById(R.id.tv_4).performClick();
        Backend.until(() -> activity.findViewById(R.id.fl_root).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rv.getVisibility());
        assertTrue(last().endsWith("p=1&type=3&status=4"));

        activity.findViewById(R.id.tv_withdrawal).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CashWithdrawalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("mode", 0));
    }

    @Test
    public void thePointsLedgerHasNoFilter() {
        Backend.reply("User.incomeDetails", 0, "", page(2));
        // A Points extra of 1 selects the points ledger: type 4 in the query, no type row, no
        // withdrawal button and a different title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletDetailsActivity.class).putExtra("Points", 1);
        WalletDetailsActivity activity = Robolectric.buildActivity(WalletDetailsActivity.class, intent).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv);
        Backend.until(() -> rv.getAdapter().getItemCount() == 3);
        assertTrue(last().endsWith("p=1&type=4&status=0"));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_type).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_withdrawal).getVisibility());
        assertEquals("余额明细", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aFilterPickedBeforeTheLastOnesPageArrivesShowsOnlyItsOwnRows() {
        Backend.reply("User.incomeDetails", 0, "", page(3));
        WalletDetailsActivity activity = Robolectric.buildActivity(WalletDetailsActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv);
        Backend.until(() -> rv.getAdapter().getItemCount() == 4);
        // Counts the requests sent before the two quick filter taps, and hands that count to
        // Backend.next.
        int asked = Backend.requests("User.incomeDetails").size();
        activity.findViewById(R.id.tv_1).performClick();
        activity.findViewById(R.id.tv_3).performClick();
        Backend.next("User.incomeDetails", asked);
        assertEquals("推广", ((TextView) activity.findViewById(R.id.tv_type)).getText().toString());
        // The expected 4 is one page of three rows plus the extra item, whereas rows from both
        // filters' answers together would give 7.
        assertEquals(4, rv.getAdapter().getItemCount());
    }
}

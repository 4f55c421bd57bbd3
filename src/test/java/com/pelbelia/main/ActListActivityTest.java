/*
 * Robolectric tests for the deal list screen, checking the Union.getActList requests it sends as
 * its filters change. The request count is taken before each action so the request that action
 * causes can be found. The first test walks the initial load, paging on scroll, a sort tab, the
 * all-categories chip, a typed keyword and opening a row. The second checks that a home-section
 * entry picks its own sort and drops the category.
 */
package com.pelbelia.main;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.pelbelia.main.activity.union.ActInfoActivity;
import com.pelbelia.main.activity.union.ActListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import static com.pelbelia.main.UnionFixtures.deal;
import static com.pelbelia.main.UnionFixtures.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActListActivityTest {

    private ActListActivity activity;

    @Before
    public void setUp() {
        UnionFixtures.startApp();
    }

    /**
     * Builds a JSON array of count deals with consecutive ids; for example, page(11, 2) gives ids
     * 11 and 12, named 活动11 and 活动12.
     */
    private static String page(int from, int count) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "" : ",").append(deal(String.valueOf(from + i), "活动" + (from + i)));
        }
        return sb.append("]").toString();
    }

    private List<String> sent() {
        return Backend.requests("Union.getActList");
    }

    /**
     * Blocks on the first getActList request sent after index before; the returned text is not
     * needed here.
     */
    private void waitForRequest(int before) {
        Backend.next("Union.getActList", before);
    }

    @Test
    public void categorySortTabAndKeywordFilterTheListAndPagesLoad() {
        Backend.reply("Union.getActList", 0, "", page(1, 10));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActListActivity.class)
                .putExtra("res", 0).putExtra("TypeId", "7").putExtra("pos", 1);
        int before = sent().size();
        activity = Robolectric.buildActivity(ActListActivity.class, intent).setup().get();
        RecyclerView rv = UnionFixtures.list(activity, R.id.refreshView);
        Backend.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
        assertTrue(sent().get(before), sent().get(before).contains("management_id=7&order_by=0&p=1&search="));
        assertEquals("活动1", UnionFixtures.rowText(rv, 0, R.id.tv_name));

        // the next page when the list is scrolled to its end
        Backend.reply("Union.getActList", 0, "", page(11, 2));
        UnionFixtures.scrollToEnd(rv);
        Backend.until(() -> rv.getAdapter().getItemCount() == 12);
        // Scrolling to the end asks for page 2, and the two rows are appended to the ten already
        // shown, making twelve.
        assertTrue(last(sent()), last(sent()).contains("p=2"));

        // a sort tab
        Backend.reply("Union.getActList", 0, "", page(21, 3));
        UnionFixtures.later();
        activity.findViewById(R.id.tv_hot).performClick();
        Backend.until(() -> rv.getAdapter().getItemCount() == 3);
        // A sort tab resets paging to p=1 and the list is replaced, not extended, so three rows
        // remain; tv_hot maps to order_by=2.
        assertTrue(last(sent()), last(sent()).contains("management_id=7&order_by=2&p=1"));

        // the "全部" category chip
        RecyclerView types = activity.findViewById(R.id.rv_type);
        int chip = sent().size();
        UnionFixtures.row(types, 0).itemView.performClick();
        // The first chip clears management_id but keeps the chosen sort.
        assertTrue(Backend.next("Union.getActList", chip).contains("management_id=&order_by=2"));

        // a keyword, searched once typing has paused for 800 ms
        int typed = sent().size();
        ((EditText) activity.findViewById(R.id.et_search)).setText(" 火锅 ");
        // Advances the main looper clock past the 800 ms pause so the delayed search can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        waitForRequest(typed);
        // The typed text carries spaces around it, but the request holds the trimmed keyword.
        assertTrue(last(sent()), last(sent()).contains("order_by=2&p=1&search=火锅"));

        UnionFixtures.row(rv, 0).itemView.performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActInfoActivity.class.getName(), info.getComponent().getClassName());
        // Row 0 opens productId 21, the first id of page(21, 3).
        assertEquals("21", info.getStringExtra("productId"));
    }

    @Test
    public void theSectionsOfTheHomeOpenTheirSortAndIgnoreTheCategory() {
        Backend.reply("Union.getActList", 0, "", page(1, 1));
        // res 3 overrides the TypeId: the request goes out with an empty management_id and
        // order_by=3.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActListActivity.class).putExtra("res", 3).putExtra("TypeId", "7");
        int before = sent().size();
        activity = Robolectric.buildActivity(ActListActivity.class, intent).setup().get();
        waitForRequest(before);
        assertTrue(last(sent()), last(sent()).contains("management_id=&order_by=3&p=1"));
        // The tab matching the section is marked in black.
        assertEquals(activity.getResources().getColor(R.color.black), ((android.widget.TextView) activity.findViewById(R.id.tv_near)).getCurrentTextColor());
    }
}

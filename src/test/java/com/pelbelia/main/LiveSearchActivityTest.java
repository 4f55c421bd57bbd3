/*
 * Checks the live search screen. Hot words come from Live.getLiveSearch into wwv1, and the history
 * stored in AppTypeConfig fills wwv2. A search posts a LiveSearchEvevt on the default EventBus,
 * which this test collects by subscribing itself. The history is one comma-joined string: tests
 * seed it with writeLiveSearch and read it back with getLiveSearch after each search or clear.
 */
package com.pelbelia.main;

import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.event.LiveSearchEvevt;
import com.pelbelia.main.live.LiveSearchActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LiveSearchActivityTest {

    /**
     * Every term the screen posts, in order of posting.
     */
    private final List<String> posted = new ArrayList<>();

    /**
     * Found by EventBus once setUp registers this instance. With the default posting thread mode,
     * delivery happens during the post, so assertions right after an action already see the term.
     */
    @Subscribe
    public void onLiveSearch(LiveSearchEvevt e) {
        posted.add(e.getSearch());
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        // Queued before each test so every open() receives the same two hot words.
        Backend.reply("Live.getLiveSearch", 0, "", "[{\"keyword\":\"口红\"},{\"keyword\":\"零食\"}]");
    }

    @After
    public void tearDown() {
        // Without this, the default bus would keep this test instance subscribed into later tests.
        EventBus.getDefault().unregister(this);
    }

    private LiveSearchActivity open() {
        LiveSearchActivity activity = Robolectric.buildActivity(LiveSearchActivity.class).setup().get();
        ViewGroup hot = activity.findViewById(R.id.wwv1);
        // Hot words load asynchronously, so the screen counts as ready once both word views exist.
        Backend.until(() -> hot.getChildCount() == 2);
        return activity;
    }

    private static List<String> words(LiveSearchActivity activity, int id) {
        ViewGroup group = activity.findViewById(id);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            out.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return out;
    }

    @Test
    public void showsHotWordsAndHistoryAndSavesASearch() {
        AppTypeConfig.writeLiveSearch("旧词");
        LiveSearchActivity activity = open();
        assertEquals("[口红, 零食]", words(activity, R.id.wwv1).toString());
        assertEquals("[旧词]", words(activity, R.id.wwv2).toString());

        EditText input = activity.findViewById(R.id.et_search);
        // A whitespace-only term must post nothing.
        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(posted.isEmpty());

        input.setText("连衣裙");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("[连衣裙]", posted.toString());
        // The new term is appended after the stored history.
        assertEquals("旧词,连衣裙", AppTypeConfig.getLiveSearch());
        assertTrue(activity.isFinishing());

        LiveSearchActivity again = open();
        assertEquals("[旧词, 连衣裙]", words(again, R.id.wwv2).toString());
        ((ViewGroup) again.findViewById(R.id.wwv1)).getChildAt(0).performClick();
        assertEquals("[连衣裙, 口红]", posted.toString());
        assertEquals("旧词,连衣裙,口红", AppTypeConfig.getLiveSearch());

        LiveSearchActivity third = open();
        // Clearing empties both the shown history and the stored string.
        third.findViewById(R.id.img_clear).performClick();
        assertEquals(0, ((ViewGroup) third.findViewById(R.id.wwv2)).getChildCount());
        assertEquals("", AppTypeConfig.getLiveSearch());
    }

    @Test
    public void theHistoryKeepsTheTenNewestTerms() {
        // Ten stored terms; one more search drops the oldest, a1, and appends b, keeping ten.
        AppTypeConfig.writeLiveSearch("a1,a2,a3,a4,a5,a6,a7,a8,a9,a10");
        LiveSearchActivity activity = open();
        EditText input = activity.findViewById(R.id.et_search);
        input.setText("b");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("a2,a3,a4,a5,a6,a7,a8,a9,a10,b", AppTypeConfig.getLiveSearch());
    }
}

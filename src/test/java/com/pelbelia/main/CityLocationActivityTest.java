/*
 * Drives the city picker screen under Robolectric and checks both what it shows and which city it
 * hands back. Each test builds a fresh activity through open, then reads the hot-city row, the
 * letter index and the city list, types into the search box and taps a row. chosenCity reads the
 * result code and the "City" extra that the activity set before finishing. The second test stores
 * a city with AppTypeConfig.writeCity and reopens the screen, so the location row shows on that
 * later open but not the first.
 */
package com.pelbelia.main;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.custom.IndexView;
import com.pelbelia.main.activity.city.CityLocationActivity;
import com.pelbelia.main.view.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CityLocationActivityTest {

    /**
     * Holds the activity from the latest open call, so results are always read from the most
     * recent screen.
     */
    private CityLocationActivity activity;

    private void open() {
        activity = Robolectric.buildActivity(CityLocationActivity.class).setup().get();
        // Idling the main looper runs the work the activity posted during setup, so lists are
        // filled before any view is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the tree depth first in child order and adds the text of every TextView, so the
     * hot-city row yields one entry per TextView it holds; other leaf views add nothing.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not laid out, so the list
     * scrolls to the position and the looper idles before the holder is looked up.
     */
    private static TextView name(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.textv_name);
    }

    private String chosenCity() {
        // Asserting RESULT_OK first makes a screen that finished without a choice fail here rather
        // than return a null city.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra("City");
    }

    @Test
    public void picksACityFromTheSearch() {
        open();
        List<String> hot = new ArrayList<>();
        texts(activity.findViewById(R.id.nll_hot_city), hot);
        // The row must hold exactly one text per configured hot city.
        assertEquals(AppTypeConfig.getHotCity().size(), hot.size());
        assertTrue(hot.toString(), hot.contains("北京市") && hot.contains("杭州市"));

        IndexView index = activity.findViewById(R.id.iv);
        assertEquals("A", ((TextView) index.getChildAt(0)).getText().toString());
        RecyclerView cities = activity.findViewById(R.id.rv_city);
        assertEquals("安庆市", name(cities, 1).getText().toString());

        activity.findViewById(R.id.textv_search).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_search).getVisibility());
        RecyclerView found = activity.findViewById(R.id.rv_city_search);
        EditText search = activity.findViewById(R.id.et_search);
        // A one-character query such as 州 matches many names, while the Latin query hang below
        // narrows the list to the single match 杭州市.
        search.setText("州");
        assertTrue(found.getAdapter().getItemCount() > 5);
        search.setText("hang");
        assertEquals(1, found.getAdapter().getItemCount());
        TextView hangzhou = name(found, 0);
        assertEquals("杭州市", hangzhou.getText().toString());

        // Moves the Robolectric clock a second ahead before the row tap; the hot-city tap in the
        // next test does the same.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        hangzhou.performClick();
        assertTrue(activity.isFinishing());
        assertEquals("杭州市", chosenCity());
    }

    @Test
    public void theLocatedAndHotCitiesComeBackAndBackClosesTheSearch() {
        open();
        // No city has been written in this test yet, and the location row is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_location).getVisibility());

        AppTypeConfig.writeCity("深圳市");
        // The screen is reopened after the city is stored, so its setup sees the new value.
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_location).getVisibility());
        activity.findViewById(R.id.textv_search).performClick();
        // Back with the search panel open only hides the panel; the activity keeps running.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_search).getVisibility());
        assertTrue(!activity.isFinishing());
        // Tapping the located city returns it as the choice.
        activity.findViewById(R.id.textv_location).performClick();
        assertEquals("深圳市", chosenCity());

        // A third open gives a fresh activity, so the result checked next comes from the hot-city
        // tap alone.
        open();
        ViewGroup hot = activity.findViewById(R.id.nll_hot_city);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ((ViewGroup) hot.getChildAt(0)).getChildAt(0).performClick();
        // The first child group's first child is the first hot city, and its "name" entry is the
        // value returned.
        assertEquals(AppTypeConfig.getHotCity().get(0).get("name"), chosenCity());
    }
}

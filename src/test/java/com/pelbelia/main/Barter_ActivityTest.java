/*
 * Checks that Barter_Activity, opened with the order from AfterSaleTestData, shows that order's
 * item and offers three after-sale rows. Each row starts Commit_Barter_Activity with its own
 * "type" string and the same order, then finishes. No server reply is involved, because the screen
 * works only from its intent extras.
 */
package com.pelbelia.main;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelbelia.main.aftersale.Barter_Activity;
import com.pelbelia.main.aftersale.Commit_Barter_Activity;
import com.pelbelia.main.live.bean.OrderDetailsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Barter_ActivityTest {

    /**
     * Builds a fresh intent on each call, so the "type" extra added in one case never reaches the
     * others.
     */
    private static Intent fromOrder() {
        return new Intent(RuntimeEnvironment.getApplication(), Barter_Activity.class).putExtra("OrderDetailsBean", AfterSaleTestData.order());
    }

    @Test
    public void offersRefundReturnAndExchangeForTheOrder() {
        Barter_Activity activity = Robolectric.buildActivity(Barter_Activity.class, fromOrder()).setup().get();
        assertEquals("碎花连衣裙", ((TextView) activity.findViewById(R.id.barter_name)).getText().toString());
        assertEquals("颜色 红色  尺码 M", ((TextView) activity.findViewById(R.id.barter_sp)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ck_two).getVisibility());

        String[] types = {"1", "2", "3"};
        int[] rows = {R.id.ck_one, R.id.ck_two, R.id.ck_three};
        // Builds a new activity for each row because a click finishes the screen. Row i maps to
        // types[i], so ck_two sends "2".
        for (int i = 0; i < rows.length; i++) {
            activity = Robolectric.buildActivity(Barter_Activity.class, fromOrder()).setup().get();
            activity.findViewById(rows[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(Commit_Barter_Activity.class.getName(), next.getComponent().getClassName());
            assertEquals(types[i], next.getStringExtra("type"));
            // order_id "501" shows the same order is passed through unchanged.
            assertEquals("501", ((OrderDetailsBean) next.getSerializableExtra("OrderDetailsBean")).order_id);
            assertTrue(activity.isFinishing());
        }

        // The return asked for before shipping (type extra) offers no "return and refund".
        Barter_Activity beforeShipping = Robolectric.buildActivity(Barter_Activity.class, fromOrder().putExtra("type", 1)).setup().get();
        assertEquals(View.GONE, beforeShipping.findViewById(R.id.ck_two).getVisibility());
    }
}

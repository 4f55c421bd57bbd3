/*
 * Robolectric tests of the about screen. They check the version label, that each of its eight rows
 * opens WebViewActivity with the matching page, and that a tap coming too soon after another is
 * ignored.
 */
package com.pelbelia.main;

import android.content.Intent;
import android.widget.TextView;

import com.pelbelia.common.HtmlConfig;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.main.activity.AboutUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void showsVersionAndOpensEachPage() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals(" V 1.0.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());

        int[] rows = {R.id.rl_1, R.id.rl_2, R.id.rl_3, R.id.rl_4, R.id.rl_5, R.id.rl_6, R.id.rl_7, R.id.rl_8};
        // The expected URL prefixes follow the same order as the rows, so rows[i] must open
        // pages[i].
        String[] pages = {HtmlConfig.INTRODUCE, "http://download.example", HtmlConfig.QUESTIONS, HtmlConfig.CONTACT_SERVIDE,
                HtmlConfig.FEEDBACK, HtmlConfig.PRIVACY_AGREEMENT, HtmlConfig.SERVICE_AGREEMENT, HtmlConfig.SELF_DISCIPLINE};
        for (int i = 0; i < rows.length; i++) {
            // The clock moves one second before each tap, so the click throttle lets every tap
            // through.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            activity.findViewById(rows[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
            // the feedback page carries the login, the others open as they are
            assertTrue(next.getStringExtra("url"), next.getStringExtra("url").startsWith(pages[i]));
            // Only the fifth row, the feedback page, may carry a token.
            assertEquals(i == 4, next.getStringExtra("url").contains("token="));
        }
    }

    @Test
    public void aSecondTapWithinHalfASecondOpensNothing() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.rl_1).performClick();
        // The second tap comes without moving the clock. The first call below drains the first
        // tap's intent, and the second proves no other activity started.
        activity.findViewById(R.id.rl_2).performClick();
        shadowOf(activity).getNextStartedActivity();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}

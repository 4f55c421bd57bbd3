/*
 * Opens the task center and checks that it shows a progress dialog while loading. It then checks
 * that the upgrade button and the level-2 VIP entry each start the VIP shop list, the entry
 * passing mode 2, type 1 and canHave false. Finally it opens that shop list from the same intent
 * and checks its title, its empty list and its own loading dialog.
 */
package com.pelbelia.main;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelbelia.main.activity.TaskCenterActivity;
import com.pelbelia.main.activity.VipShopListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskCenterActivityTest {

    @Test
    public void opensTheVipShopForEachLevel() {
        TaskCenterActivity activity = Robolectric.buildActivity(TaskCenterActivity.class).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());

        // Each tap comes a second after the last one on the simulated clock, so the click throttle
        // lets it through.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.tv_up).performClick();
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(VipShopListActivity.class.getName(), up.getComponent().getClassName());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.ll_vip_2).performClick();
        Intent level = shadowOf(activity).getNextStartedActivity();
        assertEquals(VipShopListActivity.class.getName(), level.getComponent().getClassName());
        assertEquals(2, level.getIntExtra("mode", 0));
        assertEquals(1, level.getIntExtra("type", 0));
        // The default of true is passed so the assertion proves the extra was set to false, not
        // merely missing.
        assertFalse(level.getBooleanExtra("canHave", true));

        VipShopListActivity shop = Robolectric.buildActivity(VipShopListActivity.class, level).setup().get();
        assertEquals("升级会员", ((TextView) shop.findViewById(R.id.textv_title)).getText().toString());
        // No items are shown yet, while the loading dialog checked next is still up.
        assertEquals(0, ((RecyclerView) shop.findViewById(R.id.refreshView)).getAdapter().getItemCount());
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof ProgressDialog && wait.isShowing());
    }
}

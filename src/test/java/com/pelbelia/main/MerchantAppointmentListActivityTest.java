/*
 * Opens the appointment list with an isMerchant extra of "1" or "0" and checks its title, the
 * is_merchant param it sends and what tapping a row does. For a merchant, a row in state 0 dials
 * the guest's mobile. A row in state 1 that carries coordinates starts the map navigation action
 * with the row's shop_id as merchantId.
 */
package com.pelbelia.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.pelbelia.main.activity.union.MerchantAppointmentListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.pelbelia.main.UnionFixtures.last;
import static com.pelbelia.main.UnionFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MerchantAppointmentListActivityTest {

    /**
     * The extra is passed as a string, and setup() runs the activity through create, start and
     * resume.
     */
    private MerchantAppointmentListActivity open(String isMerchant) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantAppointmentListActivity.class).putExtra("isMerchant", isMerchant);
        return Robolectric.buildActivity(MerchantAppointmentListActivity.class, intent).setup().get();
    }

    @Test
    public void theMerchantCallsAWaitingGuestAndIsShownTheWayToAnother() {
        UnionFixtures.logIn();
        Backend.reply("Union.getMerchantAppointmentList", 0, "", "[{\"id\":\"1\",\"shop_id\":\"5\",\"user_nicename\":\"张三\","
                + "\"mobile\":\"13800000000\",\"subscribe_time\":\"2025-01-01 18:00\",\"num\":\"2\",\"is_shop\":1,\"state\":0},"
                + "{\"id\":\"2\",\"shop_id\":\"5\",\"user_nicename\":\"李四\",\"mobile\":\"13900000000\",\"subscribe_time\":\"2025-01-02 12:00\","
                + "\"num\":\"4\",\"is_shop\":1,\"state\":1,\"latitude\":\"30.65\",\"longitude\":\"104.07\"}]");
        MerchantAppointmentListActivity activity = open("1");
        RecyclerView rv = UnionFixtures.list(activity, R.id.refreshView);
        // Two rows match the two appointments in the stored reply.
        Backend.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        assertEquals("预约管理", text(activity, R.id.tv_title));
        assertTrue(last(Backend.requests("Union.getMerchantAppointmentList")).contains("is_merchant=1&p=1"));
        assertEquals("张三", UnionFixtures.rowText(rv, 0, R.id.tv_name));
        assertEquals("待到店", UnionFixtures.rowText(rv, 0, R.id.tv_state));

        // Row 0 has state 0, so tapping it dials "tel:" plus that row's mobile.
        UnionFixtures.row(rv, 0).itemView.performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13800000000", call.getData().toString());

        // Row 1 has state 1 and a latitude, so it starts navigation with lat "30.65" and the
        // shop_id "5" as merchantId.
        UnionFixtures.row(rv, 1).itemView.performClick();
        Intent navi = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.sjzc.century.activity.mapNavi", navi.getAction());
        assertEquals("30.65", navi.getStringExtra("lat"));
        assertEquals("5", navi.getStringExtra("merchantId"));
    }

    @Test
    public void theUsersOwnAppointmentsHaveTheirTitle() {
        Backend.reply("Union.getMerchantAppointmentList", 0, "", "[]");
        // Requests pile up across tests, so the count taken before opening lets Backend.next pick
        // out the request this open sends.
        int asked = Backend.requests("Union.getMerchantAppointmentList").size();
        MerchantAppointmentListActivity activity = open("0");
        assertTrue(Backend.next("Union.getMerchantAppointmentList", asked).contains("is_merchant=0"));
        assertEquals("我的预约", text(activity, R.id.tv_title));
    }
}

package com.pelbelia.main;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.union.ActIndexActivity;
import com.pelbelia.main.activity.union.ActInfoActivity;
import com.pelbelia.main.activity.union.ActListActivity;
import com.pelbelia.main.activity.union.UnionPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.pelbelia.main.UnionFixtures.deal;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActIndexActivityTest {

    private ActivityController<ActIndexActivity> controller;
    private ActIndexActivity activity;

    @Before
    public void setUp() {
        // Every test gets this categories reply; open() waits until it has filled the grid.
        Backend.reply("Union.getO2OType", 0, "", UnionFixtures.CATEGORIES);
    }

    private void open() {
        controller = Robolectric.buildActivity(ActIndexActivity.class).setup();
        activity = controller.get();
        // A non-null adapter shows the category reply has been applied.
        Backend.until(() -> ((GridView) activity.findViewById(R.id.gridView)).getAdapter() != null);
    }

    private LinearLayout section(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void onAFreshInstallShowsTheSectionsAndTheFetchedCategoriesAndOpensThem() {
        UnionFixtures.logIn();
        // Requests are counted before opening, so the later check shows that opening fetched
        // categories exactly once.
        int asked = Backend.requests("Union.getO2OType").size();
        // The reply has one new deal, two hot deals with ids 12 and 13, and an empty nearby list.
        Backend.reply("Union.getActIndexData", 0, "", "{\"new_recommend\":[" + deal("11", "双人火锅套餐") + "],"
                + "\"hot_sale\":[" + deal("12", "KTV欢唱3小时") + "," + deal("13", "足疗60分钟") + "],\"list\":[]}");
        open();
        Backend.until(() -> section(R.id.ll_new).getChildCount() > 0);

        TextView name = section(R.id.ll_new).getChildAt(0).findViewById(R.id.tv_name);
        assertEquals("双人火锅套餐", name.getText().toString());
        assertEquals("已售120件", ((TextView) section(R.id.ll_new).getChildAt(0).findViewById(R.id.tv_num)).getText().toString());
        assertEquals("4.5折", ((TextView) section(R.id.ll_new).getChildAt(0).findViewById(R.id.tv_discount)).getText().toString());
        assertEquals(2, section(R.id.ll_hot).getChildCount());
        // An empty list hides the whole nearby block, rl_near, and not only its rows.
        assertEquals("an empty nearby section hides with its header", View.GONE, activity.findViewById(R.id.rl_near).getVisibility());

        assertEquals(asked + 1, Backend.requests("Union.getO2OType").size());
        GridView grid = activity.findViewById(R.id.gridView);
        // The fixture yields three cells. Cell 1 is expected to open ActListActivity with TypeId
        // "7" and res 0.
        assertEquals(3, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("美食", ((TextView) cell.findViewById(R.id.tv_name)).getText().toString());
        grid.performItemClick(cell, 1, 0);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("7", list.getStringExtra("TypeId"));
        assertEquals(0, list.getIntExtra("res", -1));

        // Tapping a row's body opens details for that deal, here the second hot deal with id 13.
        section(R.id.ll_hot).getChildAt(1).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("13", info.getStringExtra("productId"));

        // The order reply is scripted before the tap. The buy button on hot deal 12 must then post
        // product_id=12 and open payment with the returned order number.
        Backend.reply("Union.unionCreateOrder", 0, "", "{\"order_sn\":\"SN2001\"}");
        section(R.id.ll_hot).getChildAt(0).findViewById(R.id.tv_buy).performClick();
        Intent pay = Backend.started(UnionPayActivity.class);
        assertEquals(UnionPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("SN2001", pay.getStringExtra("OrderSN"));
        assertEquals("product_id=12", UnionFixtures.last(Backend.requests("Union.unionCreateOrder")).replaceAll(".*(product_id=[^&]*).*", "$1"));

        UnionFixtures.later();
        activity.findViewById(R.id.tv_near_more).performClick();
        // The nearby "more" link opens the list with res 3.
        assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra("res", -1));
    }

    @Test
    public void aGuestBuyingIsSentToLogInAndAnEmptyHomeSaysSo() {
        // Without logIn(), buying must go to LoginActivity rather than create an order.
        Backend.reply("Union.getActIndexData", 0, "", "{\"new_recommend\":[" + deal("11", "双人火锅套餐") + "],\"hot_sale\":[],\"list\":[]}");
        open();
        Backend.until(() -> section(R.id.ll_new).getChildCount() > 0);
        section(R.id.ll_new).getChildAt(0).findViewById(R.id.tv_buy).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Backend.reply("Union.getActIndexData", 0, "", "{\"new_recommend\":[],\"hot_sale\":[],\"list\":[]}");
        open();
        // With all three lists empty, the nearby section still gets one child: a placeholder text.
        // The new-deals block hides.
        Backend.until(() -> section(R.id.ll_near).getChildCount() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_new).getVisibility());
        assertEquals(View.VISIBLE, section(R.id.ll_near).getVisibility());
        assertEquals("暂无活动", ((TextView) section(R.id.ll_near).getChildAt(0)).getText().toString());

        // back on the page, the new deals have come in: their section shows again with its header
        Backend.reply("Union.getActIndexData", 0, "", "{\"new_recommend\":[" + deal("11", "双人火锅套餐") + "],\"hot_sale\":[],\"list\":[]}");
        // The request count is taken before pause/resume and passed to Backend.next, so the checks
        // after it concern the load that resuming triggers.
        int loads = Backend.requests("Union.getActIndexData").size();
        controller.pause().resume();
        Backend.next("Union.getActIndexData", loads);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_new).getVisibility());
        assertEquals(View.VISIBLE, section(R.id.ll_new).getVisibility());
        // Exactly one child, the single deal in the reply, shows that the block and its header
        // return once data arrives.
        assertEquals(1, section(R.id.ll_new).getChildCount());
    }
}

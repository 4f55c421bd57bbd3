/*
 * Drives the refuelling screens under Robolectric against canned backend replies. Tapping a
 * station on the first provider's list logs in and opens the price page, and the second provider's
 * tab opens a web page; in both cases the red-packet balance is checked before payment or the page
 * opens. Each test starts from setUp, which logs a user in, stores the phone and city, and queues
 * the banner and a one-station list. tapFirstStation must run before openPrices, since the price
 * page is built from the Intent that the station tap started. The first provider's login, price
 * and secret-code calls are answered through platform, and the other services through
 * Backend.reply.
 */
package com.pelbelia.main;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.main.oil.GasStation2Adapter;
import com.pelbelia.main.oil.GasStationActivity;
import com.pelbelia.main.oil.GasStationAdapter;
import com.pelbelia.main.oil.GasStationInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Refuelling: a station of the first provider (团油) through its price page, and a station of the
 * second provider (易加油) through its own page.
 */
@RunWith(RobolectricTestRunner.class)
public class GasStationInfoActivityTest {

    /**
     * Three fuel grades for the price page: two of oilType 1 and one of oilType 2, which the grade
     * grid shows as 汽油 and 柴油. Each grade has a discounted price priceYfq, an official price and
     * its pumps: 92 has pumps 1 and 2, 95 has pump 3, and 0 has pump 5.
     */
    private static final String PRICES = "{\"code\":200,\"result\":[{\"oilPriceList\":["
            + "{\"oilType\":1,\"oilNo\":\"92\",\"oilName\":\"92#\",\"priceYfq\":\"6.90\",\"priceOfficial\":\"7.50\",\"gunNos\":[{\"gunNo\":\"1\"},{\"gunNo\":\"2\"}]},"
            + "{\"oilType\":1,\"oilNo\":\"95\",\"oilName\":\"95#\",\"priceYfq\":\"7.40\",\"priceOfficial\":\"8.00\",\"gunNos\":[{\"gunNo\":\"3\"}]},"
            + "{\"oilType\":2,\"oilNo\":\"0\",\"oilName\":\"0#\",\"priceYfq\":\"6.20\",\"priceOfficial\":\"6.95\",\"gunNos\":[{\"gunNo\":\"5\"}]}]}]}";

    /**
     * The station list activity, kept in a field because the login test taps its rows again after
     * a refusal.
     */
    private GasStationActivity stations;
    /**
     * The price page built by openPrices; text, cells, choose and next all act on it, so
     * openPrices must run before them.
     */
    private GasStationInfoActivity activity;

    @Before
    public void setUp() {
        // The phone stored next is what the tests later find as platformCode, phone and mobile in
        // the requests.
        CommonAppConfig.getInstance().setLoginInfo("1001", "tok", true);
        AppTypeConfig.writeUserPhone("13800000000");
        AppTypeConfig.writeCity("杭州市");
        // An empty banner and a one-station list answer the station screen's first loads; that
        // station is later seen as G1, 油站1 at 文一路1号.
        Backend.reply("Oil.getOilBanner", 0, "", "{\"list\":[],\"url\":\"\"}");
        Backend.reply("Oil.getTuanStationList", 0, "", GasStationActivityTest.stations(1, 1));
    }

    /**
     * Makes a fuel platform path answer with the given body.
     */
    private static void platform(String path, String body) {
        Backend.start().put(path, body);
    }

    /**
     * Returns the latest request sent to the service, or an empty string when none was sent, so a
     * contains check fails as an assertion instead of with an index error.
     */
    private static String last(String service) {
        List<String> sent = Backend.requests(service);
        return sent.isEmpty() ? "" : sent.get(sent.size() - 1);
    }

    /** Opens the station list and taps its first station. */
    private void tapFirstStation() {
        stations = Robolectric.buildActivity(GasStationActivity.class).setup().get();
        // Waits until the first provider's list exists and holds exactly one row before taking row
        // 0.
        Backend.until(() -> GasStationActivityTest.list(stations, GasStationAdapter.class) != null
                && ListRows.count(GasStationActivityTest.list(stations, GasStationAdapter.class)) == 1);
        Backend.settle();
        // The clock moves one second forward before the tap, as it does before every row and
        // button tap in these tests.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ListRows.row(stations, GasStationActivityTest.list(stations, GasStationAdapter.class), 0).performClick();
    }

    private void openPrices(Intent intent) {
        activity = Robolectric.buildActivity(GasStationInfoActivity.class, intent).setup().get();
        // The root view becomes visible only once prices have loaded; when the price query is
        // refused the page finishes with the root still hidden, so that case waits on isFinishing
        // instead.
        Backend.until(() -> activity.findViewById(R.id.rl_root).getVisibility() == View.VISIBLE);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Renders every grid cell through the adapter and joins their texts with single spaces, adding
     * a trailing star to a selected cell; with PRICES just loaded, the grade grid reads 汽油* 柴油.
     */
    private String cells(int gridId) {
        GridView grid = activity.findViewById(gridId);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            sb.append(sb.length() > 0 ? " " : "").append(((TextView) cell).getText()).append(cell.isSelected() ? "*" : "");
        }
        return sb.toString();
    }

    private void choose(int gridId, int position) {
        GridView grid = activity.findViewById(gridId);
        // Clicks the item as a user would, passing the position as both the position and the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    private void next() {
        // Clicks the page's next button one second later on the clock than the step before it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.tv_next).performClick();
    }

    /**
     * Reads the standard message view of the dialog, where the balance warning appears.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void refuelChoosesFuelGradeAndGunChecksTheBalanceThenOpensThePayment() {
        // A code of 200 lets the login sent by the station tap succeed, so the price page is
        // started.
        platform("/services/v3/begin/platformLoginSimpleAppV4", "{\"code\":200}");
        tapFirstStation();
        Intent intent = Backend.started(GasStationInfoActivity.class);
        assertEquals(GasStationInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("G1", intent.getStringExtra("GasId"));
        assertTrue(last("/services/v3/begin/platformLoginSimpleAppV4").contains("platformCode=13800000000"));

        platform("/services/v3/gas/queryPriceByPhone", PRICES);
        openPrices(intent);
        assertEquals("油站1", text(R.id.tv_name));
        assertEquals("文一路1号", text(R.id.tv_address));
        assertTrue(last("/services/v3/gas/queryPriceByPhone").contains("gasIds=G1"));
        // The first grade and its first fuel start selected, but no pump does; the savings are the
        // official price minus the discounted price, 7.50 − 6.90 = 0.60.
        assertEquals("汽油* 柴油", cells(R.id.gridView1));
        assertEquals("92#* 95#", cells(R.id.gridView2));
        assertEquals("1号 2号", cells(R.id.gridView3));
        assertEquals("¥6.90", text(R.id.tv_price));
        assertEquals("¥7.50", text(R.id.tv_market_price));
        assertEquals("¥0.60", text(R.id.tv_money));

        // Switching to 柴油 replaces the fuel grid with the single 0# fuel, already selected, and
        // the pumps with its pump 5; the savings become 6.95 − 6.20 = 0.75.
        choose(R.id.gridView1, 1);
        assertEquals("汽油 柴油*", cells(R.id.gridView1));
        assertEquals("0#*", cells(R.id.gridView2));
        assertEquals("5号", cells(R.id.gridView3));
        assertEquals("¥0.75", text(R.id.tv_money));
        choose(R.id.gridView1, 0);
        // Back on 汽油, choosing 95# shows its own pump 3 and its own price, and leaves no pump
        // selected.
        choose(R.id.gridView2, 1);
        assertEquals("92# 95#*", cells(R.id.gridView2));
        assertEquals("3号", cells(R.id.gridView3));
        assertEquals("¥7.40", text(R.id.tv_price));

        // With no pump chosen, next only shows a toast and sends no balance request, so the count
        // stays the same.
        int asked = Backend.requests("Oil.getTuanYouPoints").size();
        next();
        assertEquals("请选择抢号！", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, Backend.requests("Oil.getTuanYouPoints").size());

        choose(R.id.gridView3, 0);
        assertEquals("3号*", cells(R.id.gridView3));
        // A balance of 0 stops the flow with a warning dialog and starts no activity.
        Backend.reply("Oil.getTuanYouPoints", 0, "", "{\"integral\":0}");
        next();
        Backend.until(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        assertEquals("您的红包余额不足，无法使用优惠加油功能！", message(ShadowDialog.getLatestDialog()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A positive balance lets next fetch an auth code; the payment URL ends with that code,
        // the station id and the chosen pump.
        Backend.reply("Oil.getTuanYouPoints", 0, "", "{\"integral\":12.5}");
        platform("/services/v3/begin/getSecretCode", "{\"code\":200,\"result\":\"AUTH1\"}");
        next();
        Intent pay = Backend.started(WebViewActivity.class);
        assertEquals(WebViewActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("url"), pay.getStringExtra("url").endsWith("&authCode=AUTH1&gasId=G1&gunNo=3"));
        assertTrue(last("/services/v3/begin/getSecretCode").contains("phone=13800000000"));
    }

    @Test
    public void theSecondProvidersStationOpensItsOwnPageWhenTheBalanceAllows() {
        // A one-station list for the second provider, shown under the tv_type_2 tab with
        // GasStation2Adapter.
        Backend.reply("Oil.getYiStationList", 0, "", "[{\"station_id\":\"S1\",\"station_name\":\"易站一\",\"location\":\"学院路1号\",\"latitude\":\"30.3\",\"longitude\":\"120.2\"}]");
        stations = Robolectric.buildActivity(GasStationActivity.class).setup().get();
        stations.findViewById(R.id.tv_type_2).performClick();
        Backend.until(() -> GasStationActivityTest.list(stations, GasStation2Adapter.class) != null
                && ListRows.count(GasStationActivityTest.list(stations, GasStation2Adapter.class)) == 1);
        Backend.settle();
        CommonRefreshView yi = GasStationActivityTest.list(stations, GasStation2Adapter.class);

        // A tap on the row checks the balance first; with 0, the same warning dialog as on the
        // price page appears.
        Backend.reply("Oil.getTuanYouPoints", 0, "", "{\"integral\":0}");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ListRows.row(stations, yi, 0).performClick();
        Backend.until(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        assertEquals("您的红包余额不足，无法使用优惠加油功能！", message(ShadowDialog.getLatestDialog()));

        Backend.reply("Oil.getTuanYouPoints", 0, "", "{\"integral\":3}");
        // With a balance of 3, the tap asks getYiH5 for the station's page, sending the phone and
        // the station id, and opens the returned url unchanged.
        Backend.reply("Oil.getYiH5", 0, "", "{\"url\":\"http://yi.example/station?id=S1\"}");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ListRows.row(stations, yi, 0).performClick();
        Intent page = Backend.started(WebViewActivity.class);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://yi.example/station?id=S1", page.getStringExtra("url"));
        assertTrue(last("Oil.getYiH5").endsWith("mobile=13800000000&station_id=S1"));
    }

    @Test
    public void theFuelPlatformsRefusalsAreToldAndALoginIsKept() {
        // A refused login shows the generic toast, starts nothing and leaves the stored login flag
        // at 0.
        platform("/services/v3/begin/platformLoginSimpleAppV4", "{\"code\":500}");
        tapFirstStation();
        Backend.until(() -> "操作频繁，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(stations).getNextStartedActivity());
        assertEquals(0, AppTypeConfig.getTuanYouLogin());

        // Once the login succeeds the flag becomes 1, and a later tap starts the price page again
        // without sending another login request.
        platform("/services/v3/begin/platformLoginSimpleAppV4", "{\"code\":200}");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ListRows.row(stations, GasStationActivityTest.list(stations, GasStationAdapter.class), 0).performClick();
        Intent intent = Backend.started(GasStationInfoActivity.class);
        assertEquals(1, AppTypeConfig.getTuanYouLogin());
        int logins = Backend.requests("/services/v3/begin/platformLoginSimpleAppV4").size();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ListRows.row(stations, GasStationActivityTest.list(stations, GasStationAdapter.class), 0).performClick();
        assertEquals(GasStationInfoActivity.class.getName(), shadowOf(stations).getNextStartedActivity().getComponent().getClassName());
        assertEquals(logins, Backend.requests("/services/v3/begin/platformLoginSimpleAppV4").size());

        platform("/services/v3/gas/queryPriceByPhone", PRICES);
        openPrices(intent);
        choose(R.id.gridView3, 0);
        Backend.reply("Oil.getTuanYouPoints", 0, "", "{\"integral\":5}");
        // Code 10014 shows the generic toast instead of the server's message, while code 30001
        // shows the message itself; neither one starts the payment page.
        platform("/services/v3/begin/getSecretCode", "{\"code\":10014,\"message\":\"busy\"}");
        // Clearing the toasts makes the wait below need a new toast, since the same text was
        // already shown earlier in this test.
        ShadowToast.reset();
        next();
        Backend.until(() -> "操作频繁，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        platform("/services/v3/begin/getSecretCode", "{\"code\":30001,\"message\":\"油站维护中\"}");
        next();
        Backend.until(() -> "油站维护中".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A refused price query finishes the page with the generic toast and never shows its root
        // view.
        platform("/services/v3/gas/queryPriceByPhone", "{\"code\":500,\"result\":[]}");
        ShadowToast.reset();
        GasStationInfoActivity closed = Robolectric.buildActivity(GasStationInfoActivity.class, intent).setup().get();
        Backend.until(closed::isFinishing);
        assertEquals("操作频繁，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(closed.findViewById(R.id.rl_root).getVisibility() == View.VISIBLE);
    }
}

/*
 * Tests the gas station screen, which holds a city label, a banner, an optional ad dialog and two
 * tabs in a ViewPager, each tab with its own station list. setUp stores 杭州市 as the city and queues
 * an empty banner reply, so each open requests the banner and the first tab's list for that city.
 * A tab's list is found by its adapter class and may be null until that page exists, so the tests
 * wait for it. Replies come from Backend and rows are read through ListRows. Picking a city
 * through CityLocationActivity reloads both the banner and the list.
 */
package com.pelbelia.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.main.activity.city.CityLocationActivity;
import com.pelbelia.main.oil.GasStation2Adapter;
import com.pelbelia.main.oil.GasStationActivity;
import com.pelbelia.main.oil.GasStationAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GasStationActivityTest {

    private GasStationActivity activity;

    @Before
    public void setUp() {
        // The city is stored before any open, so the screen starts with 杭州市 on its label and in
        // its requests.
        AppTypeConfig.writeCity("杭州市");
        // An empty list and empty url keep the banner hidden and show no ad unless a test queues
        // another reply.
        Backend.reply("Oil.getOilBanner", 0, "", "{\"list\":[],\"url\":\"\"}");
    }

    /**
     * Builds a JSON array of n stations numbered from the first argument; for example, stations(1,
     * 2) gives G1 油站1 at 文一路1号 and 1.5km, then G2 油站2 at 文一路2号 and 2.5km, all with the same
     * coordinates.
     */
    static String stations(int from, int n) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = from; i < from + n; i++) {
            sb.append(i > from ? "," : "").append("{\"gasId\":\"G").append(i).append("\",\"gasName\":\"油站").append(i)
                    .append("\",\"gasLogoSmall\":\"\",\"gasAddress\":\"文一路").append(i).append("号\",\"juli\":\"").append(i)
                    .append(".5km\",\"gasAddressLatitude\":\"30.2\",\"gasAddressLongitude\":\"120.1\"}");
        }
        return sb.append(']').toString();
    }

    private GasStationActivity open() {
        activity = Robolectric.buildActivity(GasStationActivity.class).setup().get();
        return activity;
    }

    /** The list of the tab whose adapter is of the class. */
    static CommonRefreshView list(Activity activity, Class<?> adapterClass) {
        for (CommonRefreshView list : ListRows.lists(activity)) {
            if (adapterClass.isInstance(list.getRecyclerView().getAdapter())) {
                return list;
            }
        }
        // Returns null while no tab list has an adapter of that class, which is why callers wait
        // for a non-null result.
        return null;
    }

    private static String last(String service) {
        List<String> sent = Backend.requests(service);
        // Returns an empty string when nothing was sent, so the endsWith checks fail instead of
        // throwing.
        return sent.isEmpty() ? "" : sent.get(sent.size() - 1);
    }

    @Test
    public void bothProvidersListTheStationsOfTheCityPageByPage() {
        // Twenty rows come first; scrolling to the end then asks for p=2, and the two rows it
        // returns bring the count to 22.
        Backend.reply("Oil.getTuanStationList", 0, "", stations(1, 20));
        open();
        assertEquals("杭州市", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());
        Backend.until(() -> list(activity, GasStationAdapter.class) != null && ListRows.count(list(activity, GasStationAdapter.class)) == 20);
        CommonRefreshView tuan = list(activity, GasStationAdapter.class);
        assertTrue(last("Oil.getTuanStationList").endsWith("city=杭州市&p=1"));
        View row = ListRows.row(activity, tuan, 0);
        assertEquals("油站1", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("文一路1号", ((TextView) row.findViewById(R.id.tv_address)).getText().toString());
        assertEquals("1.5km", ((TextView) row.findViewById(R.id.tv_distance)).getText().toString());

        Backend.reply("Oil.getTuanStationList", 0, "", stations(21, 2));
        ListRows.scrollToEnd(activity, tuan);
        Backend.until(() -> ListRows.count(tuan) == 22);
        assertTrue(last("Oil.getTuanStationList").endsWith("city=杭州市&p=2"));

        Backend.reply("Oil.getYiStationList", 0, "", "[{\"station_id\":\"S1\",\"station_name\":\"易站一\",\"location\":\"学院路1号\",\"latitude\":\"30.3\",\"longitude\":\"120.2\"},"
                + "{\"station_id\":\"S2\",\"station_name\":\"易站二\",\"location\":\"学院路2号\",\"latitude\":\"30.3\",\"longitude\":\"120.2\"}]");
        // tv_type_2 switches to the second tab, which loads Oil.getYiStationList for the same city
        // and colors its label color_ff5.
        activity.findViewById(R.id.tv_type_2).performClick();
        Backend.until(() -> list(activity, GasStation2Adapter.class) != null && ListRows.count(list(activity, GasStation2Adapter.class)) == 2);
        assertTrue(last("Oil.getYiStationList").endsWith("city=杭州市&p=1"));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(activity.getResources().getColor(R.color.color_ff5), ((TextView) activity.findViewById(R.id.tv_type_2)).getCurrentTextColor());
        View yi = ListRows.row(activity, list(activity, GasStation2Adapter.class), 1);
        assertEquals("易站二", ((TextView) yi.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("学院路2号", ((TextView) yi.findViewById(R.id.tv_address)).getText().toString());
        Backend.settle();
    }

    @Test
    public void theCityPickerChangesTheCityOfBannerAndList() {
        Backend.reply("Oil.getTuanStationList", 0, "", stations(1, 2));
        open();
        Backend.until(() -> list(activity, GasStationAdapter.class) != null && ListRows.count(list(activity, GasStationAdapter.class)) == 2);

        activity.findViewById(R.id.ll_city).performClick();
        // The city picker is started for a result, so its intent is recorded and can be answered.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CityLocationActivity.class.getName(), pick.intent.getComponent().getClassName());

        // The reply for the new city is queued before the result arrives, because the result
        // triggers the reload.
        Backend.reply("Oil.getTuanStationList", 0, "", stations(30, 1));
        // The answer carries the city in the City extra with RESULT_OK, the same form
        // CityLocationActivity returns.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("City", "上海市"));
        Backend.until(() -> ListRows.count(list(activity, GasStationAdapter.class)) == 1);
        Backend.settle();
        assertEquals("上海市", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());
        // Both the banner and page 1 of the list are requested again for the new city.
        assertTrue(last("Oil.getOilBanner").endsWith("city=上海市"));
        assertTrue(last("Oil.getTuanStationList").endsWith("city=上海市&p=1"));
    }

    @Test
    public void theBannerOpensItsPagesAndTheAdPopsUp() {
        // Two banners, the second with an empty jump_url, plus an ad under "url" that holds its
        // own image and link.
        Backend.reply("Oil.getOilBanner", 0, "", "{\"list\":[{\"banner_url\":\"http://img.example/o1.png\",\"jump_url\":\"http://h5.example/oil\"},"
                + "{\"banner_url\":\"http://img.example/o2.png\",\"jump_url\":\"\"}],"
                + "\"url\":{\"banner_url\":\"http://img.example/ad.png\",\"jump_url\":\"http://h5.example/ad\"}}");
        open();
        View banner = activity.findViewById(R.id.banner);
        Backend.until(() -> banner.getVisibility() == View.VISIBLE);
        assertTrue(last("Oil.getOilBanner").endsWith("city=杭州市"));
        // The banner's first child is its ViewPager, which holds one page per banner entry.
        ViewPager pages = (ViewPager) ((android.view.ViewGroup) banner).getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        // The ad dialog fragment exists only once the reply is in and its dialog has been created.
        Backend.until(() -> ad() != null && ((android.support.v4.app.DialogFragment) ad()).getDialog() != null);
        ((android.support.v4.app.DialogFragment) ad()).getDialog().findViewById(R.id.img_adv).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").startsWith("http://h5.example/ad?uid="));
        assertNull(ad());

        ((View) pages.getAdapter().instantiateItem(pages, 0)).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").startsWith("http://h5.example/oil?uid="));
        ((View) pages.getAdapter().instantiateItem(pages, 1)).performClick();
        // A banner with an empty jump_url opens nothing when tapped.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Backend.settle();
    }

    @Test
    public void noBannersHideTheBannerAndShortUrlShowsNoAd() {
        open();
        // With no banners, the banner becomes INVISIBLE rather than GONE.
        Backend.until(() -> activity.findViewById(R.id.banner).getVisibility() == View.INVISIBLE);
        ListRows.layout(activity);
        // An empty url value shows no ad dialog.
        assertNull(ad());
        Backend.settle();
    }

    private Fragment ad() {
        // Pending transactions run first, so a dialog fragment that was just committed can be
        // found by its AdvDialog tag; when none was added, the lookup gives null.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentByTag("AdvDialog");
    }
}

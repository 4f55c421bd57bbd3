/*
 * Drives the local-merchant list screen under Robolectric against queued backend replies. It
 * checks the merchant rows and the category bar and search box, which both query
 * Union.getCityMerchant again. It also checks taps on the header, a pay button and a merchant row,
 * which start the deals list, the pay screen and map navigation. UnionFixtures.startApp caches the
 * merchant categories before each test, so the bar and the list's header are built from them. Each
 * request check first counts the merchant requests already sent and then reads the one that
 * follows.
 */
package com.pelbelia.main;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelbelia.main.activity.union.ActListActivity;
import com.pelbelia.main.activity.union.MapNaviActivity;
import com.pelbelia.main.activity.union.UnionMerchantActivity;
import com.pelbelia.main.activity.union.UnionPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import static com.pelbelia.main.UnionFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnionMerchantActivityTest {

    /**
     * Two merchants. The second one's id 6 is what the pay intent must carry, and the first one's
     * coordinates 30.65,104.07 come back in the geo URI at the end.
     */
    private static final String MERCHANTS = "[{\"id\":\"5\",\"shop_name\":\"老王火锅\",\"shop_picture\":\"\",\"management_name\":\"美食\","
            + "\"avg_cost\":\"80\",\"distance\":\"1.2km\",\"latitude\":\"30.65\",\"longitude\":\"104.07\"},"
            + "{\"id\":\"6\",\"shop_name\":\"星光KTV\",\"shop_picture\":\"\",\"management_name\":\"休闲娱乐\","
            + "\"avg_cost\":\"120\",\"distance\":\"3km\",\"latitude\":\"30.66\",\"longitude\":\"104.08\"}]";

    @Before
    public void setUp() {
        UnionFixtures.startApp();
    }

    private List<String> sent() {
        return Backend.requests("Union.getCityMerchant");
    }

    @Test
    public void categoryAndKeywordFilterAndAMerchantOpensMapNavigation() {
        UnionFixtures.logIn();
        Backend.reply("Union.getCityMerchant", 0, "", MERCHANTS);
        UnionMerchantActivity activity = Robolectric.buildActivity(UnionMerchantActivity.class).setup().get();
        RecyclerView rv = UnionFixtures.list(activity, R.id.refreshView);
        // Three items: a header row at position 0 that holds the deals entry, then the two
        // merchants at 1 and 2, so merchant i sits at adapter position i+1.
        Backend.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        assertEquals("row 1 is the first merchant, under the categories", "老王火锅", UnionFixtures.rowText(rv, 1, R.id.tv_name));
        assertEquals("¥80/人", UnionFixtures.rowText(rv, 1, R.id.tv_money));

        // a category of the bar at the top
        LinearLayout types = activity.findViewById(R.id.ll_type);
        // Three children for two cached categories, so child 2 is the second category, whose id is
        // 8.
        assertEquals(3, types.getChildCount());
        // Counting before the tap lets Backend.next return the request that this click caused, not
        // the first load.
        int asked = sent().size();
        types.getChildAt(2).findViewById(R.id.ll_root).performClick();
        // Choosing a category starts paging over, so the request carries management_id 8 with p=1.
        assertTrue(Backend.next("Union.getCityMerchant", asked).contains("management_id=8&p=1"));

        // a keyword, searched once typing has paused
        asked = sent().size();
        ((EditText) activity.findViewById(R.id.et_search)).setText("火锅");
        // Advancing the main looper 800 ms lets the delayed search run; before that no keyword
        // request is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(Backend.next("Union.getCityMerchant", asked).contains("search=火锅"));

        // the deals entry of the header
        UnionFixtures.row(rv, 0).itemView.findViewById(R.id.tv_act).performClick();
        assertEquals(ActListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // pay the merchant
        UnionFixtures.row(rv, 2).itemView.findViewById(R.id.tv_pay).performClick();
        // Row 2 is the second merchant, so the pay screen gets MerchantId 6 and Type 1.
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnionPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("6", pay.getStringExtra("MerchantId"));
        assertEquals(1, pay.getIntExtra("Type", -1));

        // a merchant: map navigation, through its action
        UnionFixtures.row(rv, 1).itemView.performClick();
        // A merchant row starts an implicit intent by action. Resolving it through the package
        // manager checks that the manifest maps that action to MapNaviActivity.
        Intent navi = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.sjzc.century.activity.mapNavi", navi.getAction());
        ResolveInfo target = activity.getPackageManager().resolveActivity(navi, 0);
        assertEquals(MapNaviActivity.class.getName(), target.activityInfo.name);

        Backend.reply("Union.getShopDetails", 0, "", "{\"shop_name\":\"老王火锅\",\"shop_address\":\"春熙路1号\"}");
        // The map screen is built from the navigation intent itself. The details reply has no
        // coordinates, so the ones in the geo URI must come through that intent.
        MapNaviActivity map = Robolectric.buildActivity(MapNaviActivity.class, navi).setup().get();
        Backend.until(() -> "春熙路1号".equals(text(map, R.id.tv_address)));
        assertEquals("老王火锅", text(map, R.id.tv_name));
        map.findViewById(R.id.tv_navi).performClick();
        Intent geo = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // The URI puts lat,lng first, then q=lat,lng(label) with the address URI-encoded, which
        // gives geo:30.65,104.07?q=30.65,104.07( followed by the encoded address and ).
        assertEquals("geo:30.65,104.07?q=30.65,104.07(" + Uri.encode("春熙路1号") + ")", geo.getData().toString());
    }
}

package com.pelbelia.main;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.custom.CommonRefreshView;

import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

/**
 * What the local-merchant tests share: a logged-in user, the merchant categories that the app's start fetches, and a
 * few ways to read a screen.
 */
final class UnionFixtures {

    /**
     * Tests rely on this order: the join form's first category is id 7, and the merchant screen's
     * third category entry is id 8.
     */
    static final String CATEGORIES = "[{\"imageurl\":\"\",\"management_id\":\"7\",\"management_name\":\"美食\"},"
            + "{\"imageurl\":\"\",\"management_id\":\"8\",\"management_name\":\"休闲娱乐\"}]";

    /**
     * User 1001 is the uid expected in the equity page link, and the nickname is what the
     * user-info screen shows.
     */
    static void logIn() {
        CommonAppConfig.getInstance().setLoginInfo("1001", "tok", true);
        UserBean user = new UserBean();
        user.id = "1001";
        user.userNiceName = "小明";
        user.avatar = "";
        CommonAppConfig.getInstance().setUserBean(user);
    }

    /** The app's start, which fetches these merchant categories (and the seed's live ones) into the cache. */
    static void startApp() {
        MainPages.seed("Home.getConfig");
        // Set before the fetch, so the fetch reads these two categories.
        Backend.reply("Union.getO2OType", 0, "", CATEGORIES);
        MainPages.fetchCategories();
    }

    /**
     * Builds one deal row with fixed price fields. The id and name go into the JSON as they are,
     * so they must not hold quotes or backslashes.
     */
    static String deal(String id, String name) {
        return "{\"product_id\":\"" + id + "\",\"pic_url\":\"\",\"product_name\":\"" + name + "\",\"price\":\"39.9\","
                + "\"market_selling\":\"88\",\"discount\":\"4.5\",\"sales_volume\":\"120\"}";
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static RecyclerView list(Activity activity, int refreshViewId) {
        return ((CommonRefreshView) activity.findViewById(refreshViewId)).getRecyclerView();
    }

    /** The text of the view in the list's row at the position (the row laid out first). */
    static String rowText(RecyclerView rv, int position, int id) {
        // A row has a view holder only once it is laid out, so the list gets an exact 1080x5000
        // size first; otherwise the lookup finds nothing.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(position);
        return ((TextView) vh.itemView.findViewById(id)).getText().toString();
    }

    static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv.findViewHolderForAdapterPosition(position);
    }

    /** Lays the list out as tall as a screen and scrolls it to its end. */
    static void scrollToEnd(RecyclerView rv) {
        // 800 high is shorter than the rows, so the scroll has room to move; scrolling far past
        // the end stops at the last row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 800);
        rv.scrollBy(0, 100000);
    }

    /**
     * An empty list gives "" so that a contains() check fails instead of throwing.
     */
    static String last(List<String> requests) {
        return requests.isEmpty() ? "" : requests.get(requests.size() - 1);
    }

    /** A second later, so that the next tap passes the half-second throttle. */
    static void later() {
        // Each call moves the shadow clock one more second, so repeated calls add up.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }
}

/*
 * Drives the mall page shown first in MainActivity. Each test stores a header reply and a first
 * page of six goods, then starts the activity through MainPages. It waits until the list holds the
 * header plus those six rows, then checks what the header shows, which screen each entry opens and
 * which params paging and category switching send. The activity and list fields are set by start()
 * and read by every test after it, and close() shuts the started activities after each test.
 * Logged-in and guest runs differ only in whether login info is set before the start.
 */
package com.pelbelia.main;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.HtmlConfig;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.main.activity.MainActivity;
import com.pelbelia.main.activity.PrepaidRefillActivity;
import com.pelbelia.main.activity.WxLoginActivity;
import com.pelbelia.main.live.GoodsInfoActivity;
import com.pelbelia.main.live.LiveMainActivity;
import com.pelbelia.main.oil.GasStationActivity;
import com.pelbelia.main.shop.ShopActActivity;
import com.pelbelia.main.shop.ShopInfoActivity;
import com.to.aboomy.banner.Banner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The mall home (MainShoppingMallViewHolder), the start's first page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainShoppingMallViewHolderTest {

    /**
     * Header info: two banners whose jump_url carry roomId=88 and productId=205, an activity block
     * of type 1, one customer entry, three product categories with ids 6, 3 and 8 in that order,
     * an empty middle list and two labels. The tests depend on that category order for tapItem
     * indexes 0 to 2, and on the first banner being the shop one.
     */
    private static final String TOP = "{\"bannser_list\":[{\"banner_url\":\"\",\"name\":\"店铺\",\"jump_url\":\"index.php?g=Appapi&m=PreferredShop&a=shopStore&roomId=88\"},"
            + "{\"banner_url\":\"\",\"name\":\"好物\",\"jump_url\":\"index.php?g=Appapi&m=PreferredShop&a=detail&productId=205\"}],"
            + "\"classify\":[],"
            + "\"product_activity_list\":{\"type\":1,\"name\":\"限时秒杀\",\"list\":[{\"product_name\":\"大米\",\"pic_url\":\"\",\"price\":\"39.90\"}]},"
            + "\"customer_data\":[{\"category_name\":\"每日签到\",\"url\":\"\",\"url_img\":\"\"}],"
            + "\"product_category\":[{\"category_id\":\"6\",\"category_name\":\"加油站\",\"url_img\":\"\"},"
            + "{\"category_id\":\"3\",\"category_name\":\"话费充值\",\"url_img\":\"\"},{\"category_id\":\"8\",\"category_name\":\"旅游\",\"url_img\":\"\"}],"
            + "\"product_middle_list\":[],"
            + "\"product_activity_deadline\":null,"
            + "\"labes_list\":[{\"title\":\"口罩\"},{\"title\":\"纸巾\"}]}";

    /**
     * Builds a JSON array of count goods numbered on from from, each named "商品" plus its number,
     * with that number as product_id. For example goods(7, 6) gives ids 7 to 12 and goods(50, 2)
     * gives 50 and 51; a count of 0 gives "[]".
     */
    private static String goods(int from, int count) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < count; i++) {
            // A comma goes before every element but the first, so the array stays valid JSON.
            sb.append(i == 0 ? "" : ",").append("{\"pic_url\":\"\",\"product_name\":\"商品").append(from + i)
                    .append("\",\"product_id\":\"").append(from + i).append("\",\"price\":\"10.00\"}");
        }
        return sb.append("]").toString();
    }

    private MainActivity activity;
    private RecyclerView list;

    /**
     * Runs after every test, so a started activity never outlives its test.
     */
    @After
    public void close() {
        MainPages.close();
    }

    private View start(boolean login) {
        return start(login, TOP);
    }

    /**
     * Login info is set before the start so the page is built for a logged-in user. The header
     * reply is stored as a whole body, with ret 200 and code 0 wrapped around top.
     */
    private View start(boolean login, String top) {
        if (login) {
            CommonAppConfig.getInstance().setLoginInfo("10001", "token1", true);
        }
        Backend.start().put("Shop.getShoppingMallTop", "{\"ret\":200,\"data\":{\"code\":0,\"msg\":\"\",\"info\":" + top + "}}");
        Backend.reply("Shop.getShoppingMallIndexGoods", 0, "", goods(1, 6));
        activity = MainPages.start();
        list = MainPages.list(activity.findViewById(R.id.fl_mall));
        // 7 is one header row plus the six goods of goods(1, 6).
        MainPages.until(() -> list.getAdapter().getItemCount() == 7);
        // Lets the replies still under way finish before the header row is read.
        Backend.settle();
        View header = MainPages.row(list, 0);
        // The category grid gets its adapter after the header is bound; waiting for it keeps
        // tapItem from meeting a null adapter.
        MainPages.until(() -> ((GridView) header.findViewById(R.id.gv_type)).getAdapter() != null);
        MainPages.frames();
        return header;
    }

    private String startedClass() {
        return MainPages.started(activity);
    }

    @Test
    public void theMallHomeShowsItsPartsAndPagesItsGoodsByCategory() {
        View header = start(true);
        List<String> texts = MainPages.texts(header);
        // Besides the seeded labels, categories, customer entry and activity name, the header must
        // also show "猜你喜欢" and "医疗器械", which are not in TOP.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("口罩", "纸巾", "加油站", "话费充值", "旅游", "每日签到", "限时秒杀", "猜你喜欢", "医疗器械")));
        Banner banner = header.findViewById(R.id.mall_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's first child is its ViewPager; 2 pages match the two bannser_list entries.
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        // Row 0 is the header, so row 1 is the first good.
        assertEquals("商品1", ((TextView) MainPages.row(list, 1).findViewById(R.id.tv_goods_name)).getText().toString());

        // Scrolling to the end asks for the next page and adds it.
        Backend.reply("Shop.getShoppingMallIndexGoods", 0, "", goods(7, 6));
        // One large scroll reaches the end and triggers the next page; 13 is 1 header + 6 + 6
        // goods.
        list.scrollBy(0, 100000);
        MainPages.until(() -> list.getAdapter().getItemCount() == 13);
        // The default category is type 0, and the second page is p=2.
        assertTrue(MainPages.last("Shop.getShoppingMallIndexGoods").contains("&p=2&type=0"));

        // Picking a category reloads the goods of that category from page 1.
        Backend.reply("Shop.getShoppingMallIndexGoods", 0, "", goods(50, 2));
        // The header row is looked up again, since row() scrolls back to position 0 after the
        // scroll to the end.
        View tabs = MainPages.row(list, 0).findViewById(R.id.ll_type);
        MainPages.tap(((ViewGroup) tabs).getChildAt(1));
        // 3 is the header plus the two goods of goods(50, 2): switching replaces the list instead
        // of adding to it.
        MainPages.until(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(MainPages.last("Shop.getShoppingMallIndexGoods").contains("&p=1&type=1"));
        assertEquals("商品50", ((TextView) MainPages.row(list, 1).findViewById(R.id.tv_goods_name)).getText().toString());
    }

    @Test
    public void aFewMiddleGoodsLeaveTheRestOfTheHeaderShown() {
        // Gives the middle list a single item; the activity block must stay visible alongside it.
        View header = start(true, TOP.replace("\"product_middle_list\":[]", "\"product_middle_list\":[{\"pic_url\":\"\",\"price\":\"5.00\"}]"));
        assertTrue(MainPages.texts(header).contains("限时秒杀"));
    }

    @Test
    public void itsEntriesOpenTheirScreens() {
        View header = start(true);

        // Row 2 is the good with id 2, so the product page gets productId "2".
        MainPages.tap(MainPages.row(list, 2));
        Intent product = MainPages.next(activity);
        assertEquals(GoodsInfoActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("2", product.getStringExtra("productId"));

        header = MainPages.row(list, 0);
        MainPages.tap(header.findViewById(R.id.rl_live));
        assertEquals(LiveMainActivity.class.getName(), startedClass());

        MainPages.tap(((ViewGroup) header.findViewById(R.id.ll_shop_act)).getChildAt(0));
        Intent act = MainPages.next(activity);
        assertEquals(ShopActActivity.class.getName(), act.getComponent().getClassName());
        // ActType 1 matches the type of product_activity_list in TOP.
        assertEquals(1, act.getIntExtra("ActType", -1));

        ViewPager pages = (ViewPager) ((ViewGroup) header.findViewById(R.id.mall_banner)).getChildAt(0);
        // The first banner page belongs to the shop banner, whose jump_url holds roomId=88.
        MainPages.tap(pages.getChildAt(0));
        Intent shop = MainPages.next(activity);
        assertEquals(ShopInfoActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("88", shop.getStringExtra("roomId"));

        GridView categories = header.findViewById(R.id.gv_type);
        // Indexes follow TOP's category order: 0 (id 6) opens the gas stations, 1 (id 3) the
        // top-up, and 2 (id 8) only shows a toast.
        MainPages.tapItem(categories, 0);
        assertEquals(GasStationActivity.class.getName(), startedClass());
        MainPages.tapItem(categories, 1);
        assertEquals(PrepaidRefillActivity.class.getName(), startedClass());
        MainPages.tapItem(categories, 2);
        assertEquals("即将开放", ShadowToast.getTextOfLatestToast());

        MainPages.tap(header.findViewById(R.id.rl_taobao));
        Intent partner = MainPages.next(activity);
        assertEquals(WebViewActivity.class.getName(), partner.getComponent().getClassName());
        assertEquals(HtmlConfig.SHOPPING_MALL_TB, partner.getStringExtra("url"));

        MainPages.tap(activity.findViewById(R.id.ll_search));
        Intent search = MainPages.next(activity);
        assertEquals(WebViewActivity.class.getName(), search.getComponent().getClassName());
    }

    @Test
    public void aGuestIsSentToWeChatLogInInsteadOfTheProductPage() {
        // No login info is set here, so each entry below should send the guest to the WeChat
        // log-in.
        start(false);
        MainPages.tap(MainPages.row(list, 1));
        assertEquals(WxLoginActivity.class.getName(), startedClass());
        MainPages.tapItem((GridView) MainPages.row(list, 0).findViewById(R.id.gv_type), 0);
        assertEquals(WxLoginActivity.class.getName(), startedClass());
        MainPages.tap(activity.findViewById(R.id.img_user_center));
        assertEquals(WxLoginActivity.class.getName(), startedClass());

        // a category is not switched for a guest, and stays marked as it was
        MainPages.tap(((ViewGroup) MainPages.row(list, 0).findViewById(R.id.ll_type)).getChildAt(1));
        assertEquals(WxLoginActivity.class.getName(), startedClass());
        MainPages.frames();
        ViewGroup tabs = MainPages.row(list, 0).findViewById(R.id.ll_type);
        // Tab 0 stays selected and tab 1 does not, so the tap on tab 1 changed nothing.
        assertTrue(tabs.getChildAt(0).isSelected() && !tabs.getChildAt(1).isSelected());
    }
}

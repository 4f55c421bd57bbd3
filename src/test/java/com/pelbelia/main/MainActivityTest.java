/*
 * Starts the main screen and its neighbours under Robolectric and checks what follows the launch.
 * That covers the mall home built from seed data, the categories shown by the live home and the
 * merchant list, and the Me tab for a guest and for a newly registered member. It also covers
 * location: it waits for permission, looks up the address, feeds the city picker and is retried
 * after a failure. MainPages gives the start, wait, row and text helpers and the seeded replies.
 * Backend gives replies and the record of sent requests. Two places clear the location helper's
 * singleton by reflection, so the next start builds a fresh one against the simulated
 * LocationManager.
 */
package com.pelbelia.main;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.MainActivity;
import com.pelbelia.main.activity.RegisterActivity;
import com.pelbelia.main.activity.WxLoginActivity;
import com.pelbelia.main.activity.city.CityLocationActivity;
import com.pelbelia.main.activity.union.UnionMerchantActivity;
import com.pelbelia.main.live.LiveMainActivity;
import com.pelbelia.main.oil.GasStationActivity;
import com.pelbelia.main.utils.ALiMaoLocationUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void close() {
        // Runs after every test, passed or failed, so MainPages can close what that test started.
        MainPages.close();
    }

    @Test
    public void theStartOpensTheMallHomeFilledFromTheSeedData() {
        // Both mall replies are seeded before the start. The launcher intent is checked to prove
        // the app's entry point is MainActivity.
        MainPages.seed("Shop.getShoppingMallTop");
        MainPages.seed("Shop.getShoppingMallIndexGoods");
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = MainPages.start(launch);

        RecyclerView goods = MainPages.list(activity.findViewById(R.id.fl_mall));
        // Waits for all 7 adapter items. Row 0 is the header with the category grid and banner,
        // and row 1 is the first good.
        MainPages.until(() -> goods.getAdapter().getItemCount() == 7);
        Backend.settle();
        View header = MainPages.row(goods, 0);
        // The category grid gets its adapter after the list fills, so the test waits for it and
        // lets frames run before collecting texts.
        MainPages.until(() -> ((GridView) header.findViewById(R.id.gv_type)).getAdapter() != null);
        MainPages.frames();
        List<String> texts = MainPages.texts(header);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("口罩", "加油站", "话费充值", "每日签到", "限时秒杀", "限时折扣", "¥19.90")));
        assertEquals(View.VISIBLE, header.findViewById(R.id.mall_banner).getVisibility());
        assertEquals("家用电子血压计", ((TextView) MainPages.row(goods, 1).findViewById(R.id.tv_goods_name)).getText().toString());
        String asked = MainPages.last("Shop.getShoppingMallIndexGoods");
        // The first goods request asks for page 1 of type 0.
        assertTrue(asked, asked.contains("&p=1&type=0"));
        // The mall frame is visible and the Me frame is hidden, so the start lands on the mall
        // tab.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_mall).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_me).getVisibility());
    }

    @Test
    public void theStartFetchesTheCategoriesThatTheLiveHomeAndTheMerchantListShow() {
        // Empties the preferences file first, so this fetch does not begin from values an earlier
        // test saved.
        RuntimeEnvironment.getApplication().getSharedPreferences("SharedPreferences", 0).edit().clear().commit();
        MainPages.seed("Home.getConfig");
        MainPages.seed("Union.getO2OType");
        // The config and O2O type replies are seeded before fetchCategories. The two screens below
        // then show what it fetched.
        MainPages.fetchCategories();

        MainPages.seed("Live.liveRoom");
        MainPages.seed("Live.getBanner");
        ActivityController<LiveMainActivity> live = Robolectric.buildActivity(LiveMainActivity.class).setup();
        RecyclerView rooms = MainPages.list(live.get().findViewById(R.id.container));
        // Waits for more than one row and a visible tv_yugao in row 0 before reading that row's
        // type labels.
        MainPages.until(() -> rooms.getAdapter().getItemCount() > 1 && MainPages.row(rooms, 0).findViewById(R.id.tv_yugao).getVisibility() == View.VISIBLE);
        assertEquals(java.util.Arrays.asList("推荐", "美食", "服饰", "数码"), MainPages.texts(MainPages.row(rooms, 0).findViewById(R.id.ll_type)));

        Backend.reply("Union.getCityMerchant", 0, "", "[{\"id\":\"5\",\"shop_name\":\"老王火锅\",\"shop_picture\":\"\",\"management_name\":\"美食\",\"avg_cost\":\"80\",\"distance\":\"1.2km\"}]");
        UnionMerchantActivity merchants = Robolectric.buildActivity(UnionMerchantActivity.class).setup().get();
        assertEquals(java.util.Arrays.asList("全部", "美食", "休闲娱乐", "丽人"), MainPages.texts(merchants.findViewById(R.id.ll_type)));
        RecyclerView shops = UnionFixtures.list(merchants, R.id.refreshView);
        // The reply holds one merchant, yet the list must reach 2 items, so the adapter holds one
        // item besides the merchant row.
        MainPages.until(() -> shops.getAdapter().getItemCount() == 2);
        // The live activity was built here rather than through MainPages, so it is taken down by
        // hand.
        live.pause().stop().destroy();
    }

    @Test
    public void aGuestWhoTapsMeIsSentToLogIn() {
        // Counts earlier getUserHome requests, so the final check sees only what this test adds.
        int asked = Backend.requests("User.getUserHome").size();
        MainActivity activity = MainPages.start();
        MainPages.tap(activity.findViewById(R.id.tv_me));
        // The guest is sent to WxLoginActivity, and the Me frame stays hidden.
        assertEquals(WxLoginActivity.class.getName(), MainPages.started(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.fl_me).getVisibility());
        Backend.settle();
        // After settling, the count is unchanged, so no user-home request was made for the guest.
        assertEquals(asked, Backend.requests("User.getUserHome").size());
    }

    @Test
    public void aMemberRegisteredFromTheLogInScreensArrivesOnMe() {
        MainActivity activity = MainPages.start();
        MainPages.tap(activity.findViewById(R.id.tv_me));
        // Walks from WxLogin through the phone login to the register screen, building each screen
        // from the intent the previous one started.
        WxLoginActivity wx = Robolectric.buildActivity(WxLoginActivity.class, Backend.started(WxLoginActivity.class)).setup().get();
        MainPages.tap(wx.findViewById(R.id.ll_phone));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, Backend.started(LoginActivity.class)).setup().get();
        MainPages.tap(login.findViewById(R.id.tv_register));
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, Backend.started(RegisterActivity.class)).setup().get();
        ((EditText) register.findViewById(R.id.et_phone)).setText("13800000007");
        ((EditText) register.findViewById(R.id.et_code)).setText("123456");
        // Registration is followed by base info and, once Me is tapped again, by the user home, so
        // all three replies are set before submitting.
        Backend.reply("Login.getRegister", 0, "", "[{\"id\":\"1007\",\"token\":\"tk1007\",\"user_login\":\"13800000007\",\"votes\":\"0\"}]");
        Backend.reply("User.getBaseInfo", 0, "", "[{\"id\":\"1007\",\"user_nicename\":\"新会员\"}]");
        Backend.reply("User.getUserHome", 0, "", "[{\"id\":\"1007\",\"user_nicename\":\"新会员\"}]");
        MainPages.tap(register.findViewById(R.id.tv_submit));
        MainPages.until(register::isFinishing);
        // Finishing the registration also closes the two login screens beneath it.
        assertTrue("the log-in form closes", login.isFinishing());
        assertTrue(wx.isFinishing());
        // Now logged in, Me loads the user home and shows its nickname.
        MainPages.tap(activity.findViewById(R.id.tv_me));
        MainPages.until(() -> "新会员".equals(((TextView) activity.findViewById(R.id.fl_me).findViewById(R.id.name)).getText().toString()));
    }

    /** A phone whose last known place is in Ningbo, and the stand-in's address for it. */
    private static void inNingbo() throws Exception {
        // Clears the singleton so the next start creates a location helper that sees this test's
        // LocationManager state.
        Field instance = ALiMaoLocationUtil.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The fix is at longitude 121.55, latitude 29.87. The address reply echoes these
        // coordinates and names city 宁波市, which later assertions expect.
        fix.setLongitude(121.55);
        fix.setLatitude(29.87);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        Backend.reply("Home.getAddressInfoByTxLocaitonSdk", 0, "", "[{\"address\":\"浙江省宁波市鄞州区\","
                + "\"location\":{\"lng\":121.55,\"lat\":29.87},\"address_component\":{\"province\":\"浙江省\",\"city\":\"宁波市\",\"district\":\"鄞州区\"},"
                + "\"formatted_addresses\":{\"recommend\":\"鄞州区天童南路\"},\"ad_info\":{\"adcode\":\"330212\"}}]");
    }

    @Test
    public void theStartLocatesOnceTheLocationIsAllowed() throws Exception {
        inNingbo();
        // Counts earlier lookups so the assertions see only this start's.
        int located = Backend.requests("Home.getAddressInfoByTxLocaitonSdk").size();
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = start.get();
        MainPages.frames();
        // The start asks for fine and coarse location and makes no lookup before it gets an
        // answer.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)));
        assertEquals(located, Backend.requests("Home.getAddressInfoByTxLocaitonSdk").size());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Grants on the shadow, then delivers the result by hand. new int[n] is all zeros, and 0
        // is PERMISSION_GRANTED, so every permission reads as granted.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // Done once the city is 宁波市 and at least one new lookup request has been sent.
        MainPages.until(() -> "宁波市".equals(AppTypeConfig.getCity()) && Backend.requests("Home.getAddressInfoByTxLocaitonSdk").size() > located);
        Backend.settle();
        // The activity was built by hand here, so it is destroyed here.
        start.pause().stop().destroy();
    }

    @Test
    public void afterTheStartTheCityPickerShowsTheCityTheLocationReports() throws Exception {
        inNingbo();
        // Permission is granted before the start, so no request is needed. The login is set so
        // that the User.recordLngLat request checked below is sent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        CommonAppConfig.getInstance().setLoginInfo("10001", "token1", true);

        MainActivity activity = MainPages.start();
        MainPages.until(() -> "宁波市".equals(AppTypeConfig.getCity()));
        Backend.settle();
        String asked = MainPages.last("Home.getAddressInfoByTxLocaitonSdk");
        // The lookup carries the simulated fix's coordinates.
        assertTrue(asked, asked.contains("lng=121.55") && asked.contains("lat=29.87"));
        assertTrue(MainPages.last("User.recordLngLat").contains("lat=29.87"));

        // The mall's gas-station entry opens the stations of the located city, whose city row opens the picker.
        RecyclerView goods = MainPages.list(activity.findViewById(R.id.fl_mall));
        MainPages.until(() -> goods.getAdapter().getItemCount() > 1);
        GridView categories = MainPages.row(goods, 0).findViewById(R.id.gv_type);
        MainPages.until(() -> categories.getAdapter() != null);
        // Category item 0 is the gas-station entry. The station screen it starts shows the located
        // city.
        MainPages.tapItem(categories, 0);
        Intent station = MainPages.next(activity);
        assertEquals(GasStationActivity.class.getName(), station.getComponent().getClassName());
        GasStationActivity gas = Robolectric.buildActivity(GasStationActivity.class, station).setup().get();
        assertEquals("宁波市", ((TextView) gas.findViewById(R.id.tv_city)).getText().toString());
        MainPages.tap(gas.findViewById(R.id.ll_city));
        // The city row starts the picker for a result. Its location row is shown, and tapping its
        // label returns City set to 宁波市.
        ShadowActivity.IntentForResult picker = shadowOf(gas).getNextStartedActivityForResult();
        assertEquals(CityLocationActivity.class.getName(), picker.intent.getComponent().getClassName());
        CityLocationActivity city = Robolectric.buildActivity(CityLocationActivity.class, picker.intent).setup().get();
        assertEquals(View.VISIBLE, city.findViewById(R.id.rl_location).getVisibility());
        city.findViewById(R.id.textv_location).performClick();
        assertEquals("宁波市", shadowOf(city).getResultIntent().getStringExtra("City"));
    }

    /** A start with no fix, then one whose address lookup fails, each leave the next start to locate again. */
    @Test
    public void aFailedLocationIsTriedAgainByTheNextStart() throws Exception {
        // Resets the singleton so this start cannot reuse a fix kept from earlier tests.
        Field instance = ALiMaoLocationUtil.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        int located = Backend.requests("Home.getAddressInfoByTxLocaitonSdk").size();
        MainPages.start();
        Backend.settle();
        // With no simulated fix yet, the start sends no lookup.
        assertEquals(located, Backend.requests("Home.getAddressInfoByTxLocaitonSdk").size());

        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // This fix has only a time, so its coordinates are Location's defaults of 0.0. The lookup
        // reply is set to fail with code 1.
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        Backend.reply("Home.getAddressInfoByTxLocaitonSdk", 1, "", "[]");
        MainPages.start();
        // Backend.next is given located, the lookup count from before this test, and then located
        // + 1 for the second new lookup.
        Backend.next("Home.getAddressInfoByTxLocaitonSdk", located);

        // The third start gets the seeded lookup reply, whose city 杭州市 is then the stored city.
        MainPages.seed("Home.getAddressInfoByTxLocaitonSdk");
        MainPages.start();
        Backend.next("Home.getAddressInfoByTxLocaitonSdk", located + 1);
        assertEquals("杭州市", AppTypeConfig.getCity());
    }
}

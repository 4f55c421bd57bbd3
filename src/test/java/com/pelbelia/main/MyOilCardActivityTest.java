/*
 * Robolectric tests cover oil cards: binding a card code found on the clipboard when the
 * gas-station screen opens, and choosing a card design and sharing it as text or as a poster
 * image. Sharing goes through the ShareSDK Platform class, whose static shared list and nextResult
 * field are read and set here. setUp clears the list and tearDown sets nextResult back to cancel,
 * so one test's share outcome doesn't carry into the next. Dialogs are DialogFragments, found by
 * tag after pending fragment transactions are executed.
 */
package com.pelbelia.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.main.oil.GasStationActivity;
import com.pelbelia.main.oil.MyOilCardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Oil cards: binding one that a friend shared, and sharing my own.
 */
@RunWith(RobolectricTestRunner.class)
public class MyOilCardActivityTest {

    @Before
    public void setUp() {
        CommonAppConfig.getInstance().setLoginInfo("1001", "tok", true);
        AppTypeConfig.writeCity("杭州市");
        // Gives Oil.getOilBanner a reply with an empty list and URL before any screen is built.
        Backend.reply("Oil.getOilBanner", 0, "", "{\"list\":[],\"url\":\"\"}");
        Platform.shared.clear();
    }

    @After
    public void tearDown() {
        Platform.nextResult = Platform.RESULT_CANCEL;
    }

    private static void copy(String text) {
        // Writes to the application's clipboard service, which is where the card code is placed
        // for the screen to find.
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("share", text));
    }

    private static DialogFragment dialog(android.support.v4.app.FragmentActivity activity, String tag) {
        // Fragment transactions are committed asynchronously. Executing them first makes a dialog
        // that was just shown or dismissed show up correctly in findFragmentByTag.
        activity.getSupportFragmentManager().executePendingTransactions();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String last(String service) {
        List<String> sent = Backend.requests(service);
        // Returns an empty string rather than throwing when nothing was sent, so the endsWith
        // checks fail as plain assertions.
        return sent.isEmpty() ? "" : sent.get(sent.size() - 1);
    }

    @Test
    public void aSharedCardOnTheClipboardIsBoundWhenTheStationsOpen() {
        // userIsOil 0 is the case in which the clipboard code gets bound; the second half of the
        // test uses 1.
        SpUtil.getInstance().setStringValue("userIsOil", "0");
        // The card number sits between the two # marks, and the bind request is expected to carry
        // it as card_number.
        copy("【世纪新视商】送你一张加油卡#OC8866#，打开App即可领取");
        Backend.reply("Oil.bindUserOilCard", 0, "绑定成功", "[]");
        GasStationActivity activity = Robolectric.buildActivity(GasStationActivity.class).setup().get();
        // The fragment can be found by tag before its Dialog is created, so the wait checks both.
        Backend.until(() -> dialog(activity, "BindOilCadSuccessDialog") != null && dialog(activity, "BindOilCadSuccessDialog").getDialog() != null);
        assertTrue(last("Oil.bindUserOilCard").endsWith("card_number=OC8866"));

        dialog(activity, "BindOilCadSuccessDialog").getDialog().findViewById(R.id.img).performClick();
        // Tapping the image dismisses the dialog, which removes the fragment from the manager.
        assertNull(dialog(activity, "BindOilCadSuccessDialog"));

        // a user who has a card of their own binds nothing
        SpUtil.getInstance().setStringValue("userIsOil", "1");
        // The request count is taken before a second screen opens, and with userIsOil 1 it must
        // not grow.
        int sent = Backend.requests("Oil.bindUserOilCard").size();
        Robolectric.buildActivity(GasStationActivity.class).setup();
        // settle is called before counting, so a late bind request would still be counted.
        Backend.settle();
        assertEquals(sent, Backend.requests("Oil.bindUserOilCard").size());
    }

    @Test
    public void myOilCardsPickADesignAndShareItAsTextOrImage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOilCardActivity.class)
                .putExtra("Head", "").putExtra("Name", "小李").putExtra("Id", "1001")
                .putExtra("CardCount", "10").putExtra("CardUse", "2");
        MyOilCardActivity activity = Robolectric.buildActivity(MyOilCardActivity.class, intent).setup().get();
        assertEquals("小李", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("ID：1001", ((TextView) activity.findViewById(R.id.tv_id)).getText().toString());
        assertEquals("10", ((TextView) activity.findViewById(R.id.tv_have)).getText().toString());
        // The first design is selected when the screen opens.
        assertTrue(activity.findViewById(R.id.img_card_1).isSelected());

        // The pager is taken as the first child of the banner view.
        ViewPager pages = (ViewPager) ((ViewGroup) activity.findViewById(R.id.banner)).getChildAt(0);
        activity.findViewById(R.id.img_card_3).performClick();
        // Tapping the third thumbnail moves the pager to index 2, and changing the page selects
        // the matching thumbnail, so the two stay in sync in both directions.
        assertEquals(2, pages.getCurrentItem());
        assertTrue(activity.findViewById(R.id.img_card_3).isSelected());
        assertFalse(activity.findViewById(R.id.img_card_1).isSelected());
        pages.setCurrentItem(1);
        assertTrue(activity.findViewById(R.id.img_card_2).isSelected());

        Backend.reply("Oil.getOilCardShareInfo", 0, "", "{\"card_number\":\"OC100\"}");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.tv_share_text).performClick();
        Backend.until(() -> Platform.shared.size() == 1);
        HashMap<String, Object> text = Platform.shared.get(0);
        assertEquals(Wechat.NAME, text.get("platform"));
        assertEquals("OC100", text.get("text"));
        assertEquals(Platform.SHARE_TEXT, text.get("shareType"));
        // The text share requests share info with type 1, and the poster below uses type 2.
        assertTrue(last("Oil.getOilCardShareInfo").endsWith("type=1"));

        Backend.reply("Oil.getOilCardShareInfo", 0, "", "{\"card_number\":\"OC200\"}");
        activity.findViewById(R.id.tv_share_pic).performClick();
        Backend.until(() -> dialog(activity, "OilCardShareDialog") != null && dialog(activity, "OilCardShareDialog").getDialog() != null);
        assertTrue(last("Oil.getOilCardShareInfo").endsWith("type=2"));
        android.app.Dialog poster = dialog(activity, "OilCardShareDialog").getDialog();
        assertEquals("小李", ((TextView) poster.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("油卡号：OC200", ((TextView) poster.findViewById(R.id.tv_card_number)).getText().toString());

        // The next share reports success, and a welfare-centre reply is queued for the refresh
        // that follows it.
        Platform.nextResult = Platform.RESULT_COMPLETE;
        Backend.reply("User.getWelfareCenter", 0, "", "{\"oil_card_total\":\"10\",\"oilcard\":\"3\"}");
        poster.findViewById(R.id.tv_share).performClick();
        // tv_have shows the total minus the used cards (10 - 3 = 7), and tv_use shows the used
        // count, 3.
        Backend.until(() -> "7".equals(((TextView) activity.findViewById(R.id.tv_have)).getText().toString()));
        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_use)).getText().toString());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        HashMap<String, Object> image = Platform.shared.get(1);
        assertEquals(Platform.SHARE_IMAGE, image.get("shareType"));
        // The shared image path ends with a file name built from the card number, OC200.
        assertTrue(String.valueOf(image.get("imagePath")).endsWith("oil_card_OC200.png"));
        // The poster dialog is gone after a successful share.
        assertNull(dialog(activity, "OilCardShareDialog"));
    }
}

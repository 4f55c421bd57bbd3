/*
 * Drives the shopper-side user centre screen under Robolectric. Server answers are set up
 * beforehand through Backend.reply, and asynchronous results are awaited with Backend.until. The
 * helpers open the screen with a fixed liveUserCenter payload and wait until the wallet figure
 * appears, so each test begins on a filled-in screen. tap clicks a view and hands back the intent
 * the click started. Each test then builds the next screen from that intent and checks both what
 * it shows and the request parameters it sent.
 */
package com.pelbelia.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.main.activity.AuthActivity;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.MyRecommendActivity;
import com.pelbelia.main.activity.WalletDetailsActivity;
import com.pelbelia.main.aftersale.After_sale_Activity;
import com.pelbelia.main.evaluate.My_EvaluateActivity;
import com.pelbelia.main.live.AnchorCenterActivity;
import com.pelbelia.main.live.LiveUserCenterActivity;
import com.pelbelia.main.live.goods.AddressActivity;
import com.pelbelia.main.live.goods.AddressListActivity;
import com.pelbelia.main.live.goods.GoodsOrderActivity;
import com.pelbelia.main.live.goods.OrderPayActivity;
import com.pelbelia.main.relationship.MyIncomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Under Robolectric, started activities are only recorded on the activity's shadow and are never
 * launched, which is why every later screen is built by hand from a recorded intent.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveUserCenterActivityTest {

    /**
     * Casts blindly, so the id must belong to a TextView or a subclass of it, such as EditText;
     * any other view throws ClassCastException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the most recent recorded launch and returns null when the
     * click started nothing, so callers that read the result depend on the click having launched a
     * screen.
     */
    static Intent tap(Activity a, int id) {
        Tap.on(a.findViewById(id));
        return shadowOf(a).getNextStartedActivity();
    }

    static LiveUserCenterActivity open() {
        return open(null);
    }

    static LiveUserCenterActivity open(Intent intent) {
        // This payload fixes every figure the first test checks: 1.50, 20.00, wallet 88.00, 2
        // addresses, and userclass 2, which decides the member label and button text.
        Backend.reply("Live.liveUserCenter", 0, "", "{\"reduce_balance\":\"1.50\",\"videomoney\":\"20.00\",\"account_money\":\"88.00\","
                + "\"address_sum\":\"2\",\"userclass\":2}");
        LiveUserCenterActivity activity = Robolectric.buildActivity(LiveUserCenterActivity.class, intent).setup().get();
        // setup() runs the lifecycle through resume, but the reply is bound later, so the wallet
        // text reaching 88.00 is the sign that the payload has been applied.
        Backend.until(() -> "88.00".equals(text(activity, R.id.tv_wallet)));
        return activity;
    }

    @Test
    public void showsTheFiguresAndEachLinkOpensItsScreen() {
        LiveUserCenterActivity activity = open();
        assertEquals("1.50", text(activity, R.id.tv_today));
        assertEquals("20.00", text(activity, R.id.tv_count));
        assertEquals("2", text(activity, R.id.tv_address_num));
        // Both expected texts follow from userclass 2 in the payload.
        assertEquals("帮主", text(activity, R.id.tv_memberType));
        assertEquals("升级为主播", text(activity, R.id.tv_button));

        // Extras are read with defaults (0 or 9) that differ from the expected values, so a
        // missing extra fails the assertion instead of passing by accident.
        Intent next = tap(activity, R.id.rl_all_order);
        assertEquals(GoodsOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("userType", 0));
        // The all-orders row sends orderType -1, while ll_2 below sends 1; both share the same
        // order screen.
        assertEquals(-1, next.getIntExtra("orderType", 9));
        assertEquals(1, tap(activity, R.id.ll_2).getIntExtra("orderType", 9));
        next = tap(activity, R.id.ll_address);
        assertEquals(AddressListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("IsLook", 0));
        assertEquals(My_EvaluateActivity.class.getName(), tap(activity, R.id.ll_4).getComponent().getClassName());
        assertEquals(After_sale_Activity.class.getName(), tap(activity, R.id.ll_5).getComponent().getClassName());
        assertEquals(WalletDetailsActivity.class.getName(), tap(activity, R.id.ll_wallet).getComponent().getClassName());
        assertEquals(MyRecommendActivity.class.getName(), tap(activity, R.id.rl_all_fans).getComponent().getClassName());
        next = tap(activity, R.id.rl_all_income);
        assertEquals(MyIncomeActivity.class.getName(), next.getComponent().getClassName());
        // The income screen receives userType 0, unlike the order screen's 2, and the default 9
        // catches a missing extra.
        assertEquals(0, next.getIntExtra("userType", 9));
    }

    @Test
    public void becomingAnAnchorPaysTheFeeFromTheWalletThenOpensTheApplication() {
        LiveUserCenterActivity activity = open();
        // The fee reply sets money to 99.00, which reappears as ¥99.00 on the pay screen.
        Backend.reply("Live.getLiveMoeny", 0, "", "{\"is_live_money\":0,\"is_real_name\":0,\"money\":\"99.00\",\"account_money\":\"88.00\",\"type\":0}");
        tap(activity, R.id.ll_button);
        // The dialog appears only after the fee reply arrives, so the test waits for a showing
        // AlertDialog before pressing its positive button.
        Backend.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        // PayName 1 is the value the pay screen turns into the title checked on the next lines.
        assertEquals(1, pay.getIntExtra("PayName", 0));

        // Replays the recorded intent into a real OrderPayActivity, because Robolectric never
        // starts it by itself.
        OrderPayActivity payActivity = Robolectric.buildActivity(OrderPayActivity.class, pay).setup().get();
        assertEquals("开通主播", text(payActivity, R.id.tv_order));
        assertEquals("¥99.00", text(payActivity, R.id.tv_money));
        // Picking the wallet row first fixes the payment method; the sent request must end with
        // pay_type=4.
        tap(payActivity, R.id.rl_wallet);
        tap(payActivity, R.id.tv_pay);
        // The reply only has to exist before the typed password makes the pay screen send its
        // request.
        Backend.reply("Live.openLiveRoomS", 0, "", "{}");
        OrderPayActivityTest.typePassword("123456");
        Backend.until(payActivity::isFinishing);
        List<String> sent = Backend.requests("Live.openLiveRoomS");
        // Only the last recorded request is checked, so earlier calls to the same method don't
        // matter. Its tail pins wallet payment, the fee type and the typed password, in that
        // order.
        assertTrue(sent.get(sent.size() - 1).endsWith("pay_type=4&type=0&paypwd=123456"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // After the payment, the user centre shows the agreement panel.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_xieyi).getVisibility());

        // Agreeing hides the panel again and starts the real-name form.
        Intent auth = tap(activity, R.id.tv_agree);
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_xieyi).getVisibility());
        AuthActivity form = Robolectric.buildActivity(AuthActivity.class, auth).setup().get();
        ((EditText) form.findViewById(R.id.et_name)).setText("李四");
        ((EditText) form.findViewById(R.id.et_idCard)).setText("110101199001011234");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13900001111");
        Backend.reply("Live.anchorAuth", 0, "", "[]");
        tap(form, R.id.tv_submit);
        Backend.until(form::isFinishing);
        sent = Backend.requests("Live.anchorAuth");
        // The form sends the three typed fields in this fixed order.
        assertTrue(sent.get(sent.size() - 1).endsWith("real_name=李四&cer_no=110101199001011234&mobile=13900001111"));
    }

    @Test
    public void anAnchorSwitchesBackToTheAnchorCentreWithItsFigures() {
        // Logs in as uid 7, then opens the user centre with the intent from the anchor centre's
        // button, which makes the button offer switching back.
        CommonAppConfig.getInstance().setLoginInfo("7", "token7", true);
        LiveUserCenterActivity activity = open(AnchorCenterActivityTest.tap(AnchorCenterActivityTest.open().get(), R.id.ll_button));
        assertEquals("切换为主播", text(activity, R.id.tv_button));
        Backend.reply("Live.liveCenter", 0, "", AnchorCenterActivityTest.CENTER);
        Tap.on(activity.findViewById(R.id.ll_button));
        // Backend.started looks up the launch instead of reading it straight after the click, as
        // the start follows the liveCenter reply.
        Intent next = Backend.started(AnchorCenterActivity.class);
        assertEquals(AnchorCenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("小美直播间", text(Robolectric.buildActivity(AnchorCenterActivity.class, next).setup().get(), R.id.tv_name));
    }

    @Test
    public void myReviewsAndAddressesCanBeManaged() {
        // One review whose discuss id is d1; the delete request must carry that id.
        Backend.reply("Shop.getMyEvaluate", 0, "", "[{\"user_nicename\":\"我\",\"avatar\":\"\",\"data\":[{\"product\":\"蓝色 L\","
                + "\"product_name\":\"纯棉T恤\",\"product_price\":\"19.90\",\"pic_url\":\"\"}],\"discuss\":{\"id\":\"d1\","
                + "\"addtime\":\"2024-05-02\",\"discuss_content\":\"很好穿\",\"pic_url\":[]}}]");
        My_EvaluateActivity reviews = Robolectric.buildActivity(My_EvaluateActivity.class).setup().get();
        RecyclerView rv = ((CommonRefreshView) reviews.findViewById(R.id.refreshView)).getRecyclerView();
        Tap.on(Tap.row(rv, 0).findViewById(R.id.del_item_ev));
        // The delete reply is registered once the confirmation dialog is open but before its
        // positive button sends the request.
        Backend.reply("Shop.delEvaluate", 0, "", "[]");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The toast can appear before follow-up work has finished, so the test settles before
        // reading the recorded requests.
        Backend.settle();
        List<String> sent = Backend.requests("Shop.delEvaluate");
        assertTrue(sent.get(sent.size() - 1).endsWith("id=d1"));

        // Set before open(), which itself sets only the liveUserCenter reply, so the list screen
        // built from ll_address's intent finds this reply when it loads.
        Backend.reply("User.getAddressList", 0, "", "[{\"address_id\":\"a2\",\"consignee\":\"王五\",\"mobile\":\"13700002222\","
                + "\"proince_name\":\"广东\",\"city_name\":\"深圳\",\"district_name\":\"福田\",\"address\":\"中心路3号\"}]");
        Intent look = tap(open(), R.id.ll_address);
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, look).setup().get();
        rv = ((CommonRefreshView) list.findViewById(R.id.refreshView)).getRecyclerView();
        // With IsLook 1, tapping a row starts the edit form prefilled from that entry.
        Tap.on(Tap.row(rv, 0));
        Intent edit = shadowOf(list).getNextStartedActivity();
        AddressActivity form = Robolectric.buildActivity(AddressActivity.class, edit).setup().get();
        assertEquals("王五", ((EditText) form.findViewById(R.id.et_name)).getText().toString());
        ((EditText) form.findViewById(R.id.et_address)).setText("中心路5号");
        Backend.reply("User.saveAddress", 0, "", "[{\"address_id\":\"a2\"}]");
        Tap.on(form.findViewById(R.id.tv_save));
        Backend.until(form::isFinishing);
        sent = Backend.requests("User.saveAddress");
        // Every field but the edited street keeps its listed value, so the form posts the whole
        // entry back under its original address_id.
        assertTrue(sent.get(sent.size() - 1).endsWith("address_id=a2&consignee=王五&mobile=13700002222&proince_name=广东&city_name=深圳"
                + "&district_name=福田&address=中心路5号"));
    }

    @Test
    public void anExpiredLoginGoesToLogIn() {
        // Code 1001 with a message makes the screen show the message as a toast, finish, and start
        // the login screen.
        Backend.reply("Live.liveUserCenter", 1001, "请重新登录", "[]");
        LiveUserCenterActivity activity = Robolectric.buildActivity(LiveUserCenterActivity.class).setup().get();
        Backend.until(activity::isFinishing);
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Drives the WeChat sign-in screen and the flows after it. Before each test, Platform's hooks are
 * set so showUser completes with a fixed account whose openid, unionid, nickname and icon end up
 * in the Login.loginByThird query. A reply with a mobile logs in at once and finishes the screen.
 * An empty mobile sends the account to BindPhoneActivity, which sends a code, binds the phone and
 * only then logs in. The button works only once the Home.getConfig settings have created
 * mLoginUtil, which open() waits for.
 */
package com.pelbelia.main;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.main.activity.BindPhoneActivity;
import com.pelbelia.main.activity.EditProfileActivity;
import com.pelbelia.main.activity.MainActivity;
import com.pelbelia.main.activity.WxLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import cn.sharesdk.framework.Platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WxLoginActivityTest {

    private WxLoginActivity activity;

    @Before
    public void weChatSignsIn() {
        // nextResult stays set between tests, so every sign-in in this class completes unless a
        // test changes it.
        Platform.nextResult = Platform.RESULT_COMPLETE;
        // These values fill the platform's db, and the login query carries userID as openid,
        // unionid as unionid, nickname as nicename and icon as avatar.
        Platform.nextAccount.put("userID", "wx-openid");
        Platform.nextAccount.put("unionid", "wx-union");
        Platform.nextAccount.put("nickname", "微信用户");
        Platform.nextAccount.put("icon", "http://img.example/a.png");
    }

    @After
    public void close() {
        MainPages.close();
    }

    /** Opens the screen and waits for the app settings that arm the WeChat button. */
    private void open(Intent intent) throws Exception {
        activity = Robolectric.buildActivity(WxLoginActivity.class, intent).setup().get();
        // mLoginUtil is private, so it is read by reflection, and the wait ends once it is no
        // longer null.
        Field util = WxLoginActivity.class.getDeclaredField("mLoginUtil");
        util.setAccessible(true);
        Backend.until(() -> {
            try {
                // Field.get declares the checked IllegalAccessException, which the condition
                // rethrows unchecked.
                return util.get(activity) != null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Returns the newest request sent to the given service, and fails if none was sent.
     */
    private static String last(String service) {
        List<String> sent = Backend.requests(service);
        return sent.get(sent.size() - 1);
    }

    @Test
    public void logsInWithWeChat() throws Exception {
        open(null);
        // The answer carries a mobile, so no phone binding is needed and the screen logs in
        // directly. User.getBaseInfo is answered as well for the login step.
        Backend.reply("Login.loginByThird", 0, "", "[{\"id\":\"2001\",\"token\":\"tk2001\",\"mobile\":\"13800000005\",\"user_login\":\"wx2001\",\"votes\":\"0\",\"is_new\":\"0\",\"invitation_code\":\"\"}]");
        Backend.reply("User.getBaseInfo", 0, "", "[{\"id\":\"2001\",\"user_nicename\":\"微信用户\"}]");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.ll_button).performClick();
        Backend.until(activity::isFinishing);

        // The query ends with type=wx and an empty install_data.
        assertTrue(last("Login.loginByThird").endsWith("openid=wx-openid&unionid=wx-union&nicename=微信用户&avatar=http://img.example/a.png&type=wx&install_data="));
        assertEquals("2001", CommonAppConfig.getInstance().getUid());
        // The stored uid comes from id, login_user from user_login and the phone from mobile.
        assertEquals("wx2001", SpUtil.getInstance().getStringValue("login_user"));
        assertEquals("13800000005", AppTypeConfig.getUserPhone());
    }

    @Test
    public void anAccountWithoutAPhoneBindsOneFirst() throws Exception {
        open(null);
        // An empty mobile sends the user to bind one, and is_new and invitation_code travel on as
        // the isNew and invitation_code extras, as strings.
        Backend.reply("Login.loginByThird", 0, "", "[{\"id\":\"2002\",\"token\":\"tk2002\",\"mobile\":\"\",\"user_login\":\"wx2002\",\"votes\":\"3\",\"is_new\":\"1\",\"invitation_code\":\"INV9\"}]");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.ll_button).performClick();
        Intent bind = Backend.started(BindPhoneActivity.class);
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("2002", bind.getStringExtra("uid"));
        assertEquals("tk2002", bind.getStringExtra("token"));
        assertEquals("INV9", bind.getStringExtra("invitation_code"));
        assertEquals("1", bind.getStringExtra("isNew"));
        // Nothing is logged in while the phone is unbound.
        assertFalse(CommonAppConfig.getInstance().isLogin());

        BindPhoneActivity binding = Robolectric.buildActivity(BindPhoneActivity.class, bind).setup().get();
        ((EditText) binding.findViewById(R.id.et_phone)).setText("13800000006");
        Backend.reply("Login.getCode", 0, "", "[]");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        binding.findViewById(R.id.tv_code).performClick();
        Backend.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code request uses type=3 for this phone.
        assertTrue(last("Login.getCode").endsWith("mobile=13800000006&type=3"));

        ((EditText) binding.findViewById(R.id.et_code)).setText("654321");
        Backend.reply("Login.bindPhone", 0, "", "[]");
        Backend.reply("User.getBaseInfo", 0, "", "[{\"id\":\"2002\",\"user_nicename\":\"微信用户\"}]");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        binding.findViewById(R.id.tv_submit).performClick();
        Backend.until(binding::isFinishing);

        // The bind query joins user_id and user_token from the sign-in reply with the phone, code
        // and invitation code. The bind reply itself is empty, yet uid and login_user below match
        // the earlier sign-in reply.
        assertTrue(last("Login.bindPhone").endsWith("user_id=2002&user_token=tk2002&mobile=13800000006&code=654321&invitation_code=INV9"));
        assertEquals("2002", CommonAppConfig.getInstance().getUid());
        assertEquals("wx2002", SpUtil.getInstance().getStringValue("login_user"));
        // Logging in after the bind also finishes the WeChat screen beneath it.
        assertTrue("the WeChat screen closes on the login", activity.isFinishing());
    }

    /** From the start: the WeChat log-in and then 编辑资料 show on "me" when the start is back at the front. */
    @Test
    public void meShowsTheWeChatUserAndTheirEditedProfile() throws Exception {
        // Without a login, tapping tv_me on the main screen starts WxLoginActivity, whose intent
        // is reused below.
        ActivityController<MainActivity> start = MainPages.open(null);
        MainActivity main = start.get();
        MainPages.tap(main.findViewById(R.id.tv_me));
        Intent wx = Backend.started(WxLoginActivity.class);
        // The main screen is paused and stopped while another screen is in front and restarted
        // after it finishes, so the test covers it coming back to the front.
        start.pause().stop();
        open(wx);
        Backend.reply("Login.loginByThird", 0, "", "[{\"id\":\"2003\",\"token\":\"tk2003\",\"mobile\":\"13800000008\",\"user_login\":\"wx2003\",\"votes\":\"0\"}]");
        Backend.reply("User.getBaseInfo", 0, "", "[{\"id\":\"2003\",\"user_nicename\":\"微信用户\",\"signature\":\"\"}]");
        // getBaseInfo and getUserHome answer with the same name, so the name check below passes
        // whichever of them fills the view.
        Backend.reply("User.getUserHome", 0, "", "[{\"id\":\"2003\",\"user_nicename\":\"微信用户\",\"signature\":\"\"}]");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.ll_button).performClick();
        Backend.until(activity::isFinishing);
        start.restart().resume();
        MainPages.tap(main.findViewById(R.id.tv_me));
        View me = main.findViewById(R.id.fl_me);
        MainPages.until(() -> "微信用户".equals(((TextView) me.findViewById(R.id.name)).getText().toString()));

        // img_edit on the "me" page opens EditProfileActivity.
        MainPages.tap(me.findViewById(R.id.img_edit));
        Intent edit = Backend.started(EditProfileActivity.class);
        assertEquals(EditProfileActivity.class.getName(), edit.getComponent().getClassName());
        start.pause().stop();
        EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class, edit).setup().get();
        ((EditText) profile.findViewById(R.id.et_name)).setText("贝贝");
        ((EditText) profile.findViewById(R.id.et_sign)).setText("爱生活");
        // The save sends User.updateFields, and the next getUserHome reply carries the new name
        // and signature, which "me" shows after the main screen resumes.
        Backend.reply("User.updateFields", 0, "", "[]");
        Backend.reply("User.getUserHome", 0, "", "[{\"id\":\"2003\",\"user_nicename\":\"贝贝\",\"signature\":\"爱生活\"}]");
        MainPages.tap(profile.findViewById(R.id.btn_save));
        MainPages.until(profile::isFinishing);
        start.restart().resume();
        MainPages.until(() -> "爱生活".equals(((TextView) me.findViewById(R.id.sign)).getText().toString()));
        assertEquals("贝贝", ((TextView) me.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void theWeChatButtonDoesNothingWithoutTheAppSettings() {
        // A code of 1 refuses the app settings, so the button is never armed.
        Backend.reply("Home.getConfig", 1, "", "[]");
        try {
            // Counts the settings requests made before this screen's own, and hands that count to
            // Backend.next.
            int asked = Backend.requests("Home.getConfig").size();
            activity = Robolectric.buildActivity(WxLoginActivity.class).setup().get();
            Backend.next("Home.getConfig", asked);
            int logins = Backend.requests("Login.loginByThird").size();
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            activity.findViewById(R.id.ll_button).performClick();
            // With the button unarmed, no loginByThird request follows the tap.
            Backend.settle();
            assertEquals(logins, Backend.requests("Login.loginByThird").size());
        } finally {
            // Puts the Home.getConfig reply back through MainPages.seed even when an assertion
            // fails, so the refusal set above does not carry into later tests.
            MainPages.seed("Home.getConfig");
        }
    }
}

/*
 * Checks the phone-and-password login screen: its links to registration and password reset, a
 * rejected password that leaves the app logged out, and a good one. The good login stores the uid
 * and token, posts a LoginSuccessEvent and closes the screen. Every click goes through click,
 * which first moves the simulated clock on, and server answers come from Backend.reply.
 */
package com.pelbelia.main;

import android.content.Intent;
import android.widget.EditText;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.event.LoginSuccessEvent;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.RegisterActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Records the uid of each LoginSuccessEvent delivered while it is registered on the default
     * bus, in delivery order.
     */
    public static class Logins {
        final List<String> uids = new ArrayList<>();

        @Subscribe
        public void onLoginSuccessEvent(LoginSuccessEvent e) {
            uids.add(e.getUid());
        }
    }

    private LoginActivity activity;

    private void click(int id) {
        // Moves the simulated clock one second forward before every click, so no two clicks happen
        // at the same simulated moment.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    @Test
    public void logsInWithPhoneAndPassword() {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        click(R.id.tv_register);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("reg", next.getStringExtra("Type"));
        click(R.id.tv_forget);
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        // Password reset opens the same register screen; only its Type extra differs, so the test
        // requires anything but reg.
        assertFalse("reg".equals(next.getStringExtra("Type")));

        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000003");
        ((EditText) activity.findViewById(R.id.et_pwd)).setText("wrong");
        // A 1001 reply makes the login fail: its message appears as a toast and no login is
        // stored.
        Backend.reply("Login.userLogin", 1001, "密码错误", "[]");
        click(R.id.btn_login);
        Backend.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(CommonAppConfig.getInstance().isLogin());

        Logins logins = new Logins();
        // Registered only around the good login and removed in finally, so a failed wait cannot
        // leave the subscriber on the shared default bus for later tests.
        EventBus.getDefault().register(logins);
        try {
            ((EditText) activity.findViewById(R.id.et_pwd)).setText("secret");
            Backend.reply("Login.userLogin", 0, "", "[{\"id\":\"1003\",\"token\":\"tk1003\",\"user_login\":\"13800000003\",\"votes\":\"0\"}]");
            // Both replies are queued before the click, because the good login also fetches base
            // info before the screen finishes.
            Backend.reply("User.getBaseInfo", 0, "", "[{\"id\":\"1003\",\"user_nicename\":\"老会员\"}]");
            click(R.id.btn_login);
            Backend.until(activity::isFinishing);
        } finally {
            EventBus.getDefault().unregister(logins);
        }
        List<String> sent = Backend.requests("Login.userLogin");
        assertTrue(sent.get(sent.size() - 1).endsWith("user_login=13800000003&user_pass=secret"));
        assertEquals("1003", CommonAppConfig.getInstance().getUid());
        assertEquals("tk1003", CommonAppConfig.getInstance().getToken());
        // Exactly one event was seen, carrying uid 1003.
        assertEquals("[1003]", logins.uids.toString());
    }
}

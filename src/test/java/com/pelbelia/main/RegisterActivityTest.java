/*
 * Checks the screen that serves both registration and password reset; the "Type" extra picks the
 * mode. Registration validates the number and limits code resends. It also fills the referral code
 * from a scanned QR URL, and on success stores the uid and token in CommonAppConfig. Password
 * reset sends nothing until the code and password lengths pass, then keeps the screen open on an
 * error and finishes on success. Each click moves the system clock first, and last reads the
 * newest recorded request.
 */
package com.pelbelia.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.main.activity.CaptureActivity2;
import com.pelbelia.main.activity.RegisterActivity;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private RegisterActivity activity;

    /**
     * "reg" gives the registration title and hides the password row. "pwd" gives the reset title
     * and hides the referral row.
     */
    private void open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("Type", type);
        activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    private EditText edit(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        // Moves the clock ahead one second before every click, so consecutive clicks never happen
        // at the same instant.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    private static String last(String service) {
        List<String> sent = Backend.requests(service);
        // Returns "" when nothing was sent, so a later endsWith check fails as an assertion
        // instead of throwing.
        return sent.isEmpty() ? "" : sent.get(sent.size() - 1);
    }

    @Test
    public void registersWithPhoneCodeAndAScannedReferralCode() {
        open("reg");
        assertEquals("会员注册", text(R.id.tv_name));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_pwd).getVisibility());

        // The count taken here is compared later to prove that three taps sent only one code
        // request. The invalid number and the resend limit each stop one tap.
        int codes = Backend.requests("Login.getCode").size();
        edit(R.id.et_phone).setText("12345678901");
        click(R.id.tv_code);
        assertEquals("请输入正确的手机号", edit(R.id.et_phone).getError().toString());

        edit(R.id.et_phone).setText("13800000000");
        Backend.reply("Login.getCode", 0, "", "[]");
        click(R.id.tv_code);
        Backend.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        click(R.id.tv_code);
        assertEquals("短时间内不可重复发送，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(codes + 1, Backend.requests("Login.getCode").size());
        assertTrue(last("Login.getCode").endsWith("mobile=13800000000&type=1"));
        // One second after sending, the button shows a countdown whose text starts with "重新获取".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(R.id.tv_code), text(R.id.tv_code).startsWith("重新获取"));

        // Permissions are granted up front, so the scan click goes straight to the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Sets what the scanner returns. The screen takes the tuijiancode query value, AB12, into
        // the referral field.
        CaptureActivity.nextResult = "http://app.example/reg?tuijiancode=AB12";
        click(R.id.imgv_scan);
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity2.REQUEST_CODE_SCAN, scan.requestCode);
        Activity scanner = Robolectric.buildActivity(CaptureActivity2.class, scan.intent).setup().get();
        // The scanner's result is handed back to the register activity by hand, as Robolectric
        // does not deliver it on its own.
        shadowOf(activity).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("AB12", edit(R.id.et_recommend).getText().toString());

        edit(R.id.et_code).setText("123456");
        Backend.reply("Login.getRegister", 0, "", "[{\"id\":\"1001\",\"token\":\"tk1001\",\"user_login\":\"13800000000\",\"votes\":\"0\"}]");
        Backend.reply("User.getBaseInfo", 0, "", "[{\"id\":\"1001\",\"user_nicename\":\"新会员\"}]");
        click(R.id.tv_submit);
        Backend.until(activity::isFinishing);

        // The referral code is sent as recommend_code after mobile and code.
        assertTrue(last("Login.getRegister").endsWith("mobile=13800000000&code=123456&recommend_code=AB12"));
        assertEquals("1001", CommonAppConfig.getInstance().getUid());
        assertEquals("tk1001", CommonAppConfig.getInstance().getToken());
    }

    @Test
    public void resetsThePasswordOnceTheFieldsPassTheLengthChecks() {
        open("pwd");
        assertEquals("找回密码", text(R.id.tv_name));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_recommend).getVisibility());

        int sent = Backend.requests("Login.getFindPwd").size();
        edit(R.id.et_phone).setText("13800000001");
        // A 5-character code is rejected here, and a 5-character password on the next submit.
        // Neither submit sends Login.getFindPwd; 6 characters pass both checks.
        edit(R.id.et_code).setText("12345");
        edit(R.id.et_pwd).setText("abcdef");
        click(R.id.tv_submit);
        edit(R.id.et_code).setText("123456");
        edit(R.id.et_pwd).setText("abcde");
        click(R.id.tv_submit);
        // A condition that is already true lets pending work run once before the request count is
        // compared.
        Backend.until(() -> true);
        assertEquals(sent, Backend.requests("Login.getFindPwd").size());

        edit(R.id.et_pwd).setText("abcdef");
        Backend.reply("Login.getFindPwd", 1001, "验证码错误", "[]");
        click(R.id.tv_submit);
        Backend.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        // On success the reply's message becomes the toast and the screen finishes.
        Backend.reply("Login.getFindPwd", 0, "密码修改成功", "[]");
        click(R.id.tv_submit);
        Backend.until(activity::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Request parameters come in the order mobile, pass, code.
        assertTrue(last("Login.getFindPwd").endsWith("mobile=13800000001&pass=abcdef&code=123456"));
    }
}

/*
 * Covers the union user-info screen and the merchant join form. The first test taps the apply
 * image once per merchant-auth answer and checks where each code leads. Code 0 goes to the
 * merchant's info screen, and 1006 goes to the join form or an equity web page depending on
 * isshopcheck. Code 1008 shows a dialog that offers to apply again, and 1010 shows a toast of the
 * message. The second test fills the join form field by field, checking each validation toast in
 * turn, then picks and uploads a licence image, submits and confirms the success dialog. setUp
 * caches the categories, logs in and opens the screen before each test.
 */
package com.pelbelia.main;

import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.main.activity.union.MerchantInfoActivity;
import com.pelbelia.main.activity.union.MerchantJoinActivity;
import com.pelbelia.main.activity.union.UnionUserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import static com.pelbelia.main.UnionFixtures.last;
import static com.pelbelia.main.UnionFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnionUserInfoActivityTest {

    private UnionUserInfoActivity activity;

    @Before
    public void setUp() {
        UnionFixtures.startApp();
        UnionFixtures.logIn();
        activity = Robolectric.buildActivity(UnionUserInfoActivity.class).setup().get();
    }

    /**
     * Queues the auth reply, counts earlier auth requests, taps apply and reads the new request
     * through Backend.next. It returns the next started intent, which is null when the answer
     * shows a dialog or a toast instead.
     */
    private Intent askIfMerchant(int code, String msg, String info) {
        Backend.reply("Union.getUnionMerchantAuth", code, msg, info);
        int before = Backend.requests("Union.getUnionMerchantAuth").size();
        activity.findViewById(R.id.img_apply).performClick();
        Backend.next("Union.getUnionMerchantAuth", before);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachAnswerRoutesAsTheCodeSays() {
        assertEquals("小明", text(activity, R.id.tv_name));

        // With code 0, the id of the first array entry becomes the merchantId extra.
        Intent office = askIfMerchant(0, "", "[{\"id\":\"5\"}]");
        assertEquals(MerchantInfoActivity.class.getName(), office.getComponent().getClassName());
        assertEquals("5", office.getStringExtra("merchantId"));

        Intent join = askIfMerchant(1006, "未申请", "[{\"isshopcheck\":1}]");
        assertEquals(MerchantJoinActivity.class.getName(), join.getComponent().getClassName());

        Intent rights = askIfMerchant(1006, "未申请", "[{\"isshopcheck\":0}]");
        assertEquals(WebViewActivity.class.getName(), rights.getComponent().getClassName());
        // The equity URL carries uid 1001 from UnionFixtures.logIn, followed by a sign parameter.
        assertTrue(rights.getStringExtra("url"), rights.getStringExtra("url").contains("m=O2o&a=equity&isApp=1&uid=1001&sign="));

        // Code 1008 starts nothing at first; its dialog's positive button then leads to the join
        // form.
        assertEquals(null, askIfMerchant(1008, "资料不全，请重新提交", "[]"));
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(MerchantJoinActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Reset so the toast read below can only come from this answer.
        ShadowToast.reset();
        askIfMerchant(1010, "认证失败", "[]");
        assertEquals("认证失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theJoinFormSendsTheApplication() throws IOException {
        // The identity reply fills the real-name field, and the wait below uses that as the sign
        // that the form has loaded.
        Backend.reply("Union.getMerchantJoinPer", 0, "", "[{\"status\":\"1\",\"real_name\":\"王大明\",\"cer_no\":\"110101199001011234\"}]");
        MerchantJoinActivity form = Robolectric.buildActivity(MerchantJoinActivity.class).setup().get();
        Backend.until(() -> "王大明".equals(text(form, R.id.tv_real_name)));

        // Each submit comes after later() so the throttle lets it through. Validation then reports
        // the first missing field: shop name, then category, then licence.
        UnionFixtures.later();
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入店铺名称", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_shop_name)).setText("大明面馆");
        UnionFixtures.later();
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择经营类目", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.tv_type).performClick();
        ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 0 of the category dialog is the first cached category, so the form shows its name
        // and later submits management_id 7.
        shadowOf(types).performItemClick(0);
        assertEquals("美食", text(form, R.id.tv_type));
        ((EditText) form.findViewById(R.id.et_address)).setText("人民路8号");
        ((EditText) form.findViewById(R.id.et_mobile)).setText("13900000000");
        UnionFixtures.later();
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请上传营业执照", ShadowToast.getTextOfLatestToast());

        // the licence is picked and uploaded
        Application app = RuntimeEnvironment.getApplication();
        // A three-byte file in the app cache acts as the picked image; only its path travels back
        // through the result intent.
        File licence = new File(app.getCacheDir(), "licence.jpg");
        try (FileOutputStream out = new FileOutputStream(licence)) {
            out.write(new byte[]{1, 2, 3});
        }
        Backend.reply("Live.uploadCover", 0, "", "[{\"img\":\"http://img.example/licence.jpg\"}]");
        form.findViewById(R.id.img_licence).performClick();
        // The image picker is started for a result. Answering it with the file's path under
        // select_result triggers the upload.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        Intent picked = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(licence.getPath())));
        int uploads = Backend.requests("Live.uploadCover").size();
        shadowOf(form).receiveResult(pick, MerchantJoinActivity.RESULT_OK, picked);
        Backend.until(() -> "营业执照已上传".equals(ShadowToast.getTextOfLatestToast()));
        // The upload count is taken before the result, so growth shows this pick caused an upload.
        // Its returned img URL becomes the licence field.
        assertTrue(Backend.requests("Live.uploadCover").size() > uploads);

        Backend.reply("Union.merchantJoin", 0, "", "[]");
        UnionFixtures.later();
        form.findViewById(R.id.tv_submit).performClick();
        Backend.until(() -> "提交成功，请等待审核".equals(messageOf()));
        // The request lists the fields in this order, with the uploaded URL as licence. The
        // request itself is the failure message, so a mismatch shows it in full.
        assertTrue(last(Backend.requests("Union.merchantJoin")), last(Backend.requests("Union.merchantJoin"))
                .contains("shop_name=大明面馆&management_id=7&shop_address=人民路8号&shop_mobile=13900000000&licence=http://img.example/licence.jpg"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the success dialog closes the form.
        assertTrue(form.isFinishing());
    }

    /**
     * Reads the latest dialog's message view, or returns an empty string when it has none, so the
     * wait above can poll before the message is shown.
     */
    private static String messageOf() {
        android.widget.TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }
}

/*
 * Follows the collection-code screen as an amount is set and then cleared. The activity fetches
 * Union.getCollectMoneyCode for shop 5 and draws the returned url as a QR image, and its button
 * starts SetCollectMoneyActivity for a result. The form refuses an amount of 0, sends a valid
 * amount to the same service and finishes with a result that carries the amount in the Money
 * extra. The test passes that result back with receiveResult, after which the main screen shows
 * the amount and note and offers to clear them. Clearing requests the code again with money=0.
 */
package com.pelbelia.main;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelbelia.main.activity.union.CollectMoneyActivity;
import com.pelbelia.main.activity.union.SetCollectMoneyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.pelbelia.main.UnionFixtures.last;
import static com.pelbelia.main.UnionFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectMoneyActivityTest {

    @Test
    public void theCollectionCodeWithAndWithoutAFixedAmount() {
        UnionFixtures.logIn();
        Backend.reply("Union.getCollectMoneyCode", 0, "", "{\"url\":\"http://pay.example/shop/5\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectMoneyActivity.class)
                .putExtra("ShopId", "5").putExtra("ShopImg", "");
        CollectMoneyActivity activity = Robolectric.buildActivity(CollectMoneyActivity.class, intent).setup().get();
        ImageView qr = activity.findViewById(R.id.img_qr);
        // The QR image is drawn only after the reply arrives, so the test waits for a drawable.
        Backend.until(() -> qr.getDrawable() != null);
        assertEquals("设置金额", text(activity, R.id.tv_btn));
        // The first request asks for a code with no amount, so money has an empty value.
        assertTrue(last(Backend.requests("Union.getCollectMoneyCode")).contains("shop_id=5&money="));

        activity.findViewById(R.id.tv_btn).performClick();
        // Because the form is started for a result, the shadow records its intent, and the form is
        // built from that same intent.
        Intent set = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SetCollectMoneyActivity.class.getName(), set.getComponent().getClassName());

        SetCollectMoneyActivity form = Robolectric.buildActivity(SetCollectMoneyActivity.class, set).setup().get();
        // The request count before the submit shows that the 0 amount below sends nothing.
        int before = Backend.requests("Union.getCollectMoneyCode").size();
        ((EditText) form.findViewById(R.id.et_money)).setText("0");
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("an amount of 0 is not sent", before, Backend.requests("Union.getCollectMoneyCode").size());

        ((EditText) form.findViewById(R.id.et_money)).setText("88.5");
        // tv_add shows the note field, which the amount request then goes with.
        form.findViewById(R.id.tv_add).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.rl_content).getVisibility());
        ((EditText) form.findViewById(R.id.et_content)).setText("午餐");
        Backend.reply("Union.getCollectMoneyCode", 0, "", "{\"url\":\"http://pay.example/shop/5?money=88.5\"}");
        form.findViewById(R.id.tv_submit).performClick();
        Backend.until(form::isFinishing);
        assertTrue(last(Backend.requests("Union.getCollectMoneyCode")).contains("shop_id=5&money=88.5"));
        Intent answer = shadowOf(form).getResultIntent();
        assertEquals("88.5", answer.getStringExtra("Money"));

        // Robolectric does not deliver the form's result on its own, so receiveResult passes the
        // form's code and intent to the main screen as if the form had returned.
        shadowOf(activity).receiveResult(set, shadowOf(form).getResultCode(), answer);
        assertEquals("¥ 88.5", text(activity, R.id.tv_money));
        assertEquals("午餐", text(activity, R.id.tv_content));
        assertEquals("清除金额", text(activity, R.id.tv_btn));
        // The QR image stays drawn after the amount changes.
        assertNotNull(qr.getDrawable());

        // clearing asks for the code without an amount again
        Backend.reply("Union.getCollectMoneyCode", 0, "", "{\"url\":\"http://pay.example/shop/5\"}");
        activity.findViewById(R.id.tv_btn).performClick();
        Backend.until(() -> "设置金额".equals(text(activity, R.id.tv_btn)));
        // Clearing sends money=0, not the empty value of the first request.
        assertTrue(last(Backend.requests("Union.getCollectMoneyCode")).contains("shop_id=5&money=0"));
        assertEquals("", text(activity, R.id.tv_money));
    }
}

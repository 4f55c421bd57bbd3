/*
 * Exercises the after-sale form for the values of the "type" extra: 1 opens 申请退款 with 仅退款, 2 shows
 * 退货退款, and 3 opens 申请换货. Each test opens the same order from AfterSaleTestData. Reasons are
 * picked from an AlertDialog list, and photos come back from ImageSelectorActivity and each gets
 * its url from Live.uploadCover. The commit button sends everything to Shop.Re_comment, then
 * finishes and opens After_sale_Activity. tearDown clears ImageSelector.nextResult after every
 * test, so photos queued in one test never reach the next.
 */
package com.pelbelia.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.donkingliang.imageselector.ImageSelectorActivity;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.pelbelia.main.aftersale.After_sale_Activity;
import com.pelbelia.main.aftersale.Commit_Barter_Activity;
import com.pelbelia.main.shop.adapter.GoodsUploadAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Commit_Barter_ActivityTest {

    /**
     * Holds the activity of the latest open call, which text, photos and uploaded read.
     */
    private Commit_Barter_Activity activity;

    @After
    public void tearDown() {
        ImageSelector.nextResult = null;
    }

    private Commit_Barter_Activity open(String type) {
        // The order fixture supplies the order_id 501 and the 99.00 amount that the expected
        // requests contain.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Commit_Barter_Activity.class)
                .putExtra("type", type).putExtra("OrderDetailsBean", AfterSaleTestData.order());
        activity = Robolectric.buildActivity(Commit_Barter_Activity.class, intent).setup().get();
        return activity;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the first row whose item, turned into a string, equals the given text; when no row
     * matches it throws AssertionError, so a missing reason fails clearly.
     */
    private static void pick(String item) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (item.equals(String.valueOf(adapter.getItem(i)))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    private RecyclerView photos() {
        RecyclerView rv = activity.findViewById(R.id.rv_main);
        // The list is measured at 1080 wide and at most 1920 high, then laid out, so it binds its
        // rows and findViewHolderForAdapterPosition can return them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** Taps the add cell; the selector stand-in hands back the given photos. */
    private void addPhotos(int count) throws IOException {
        ArrayList<String> files = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each photo is a small real file in the cache dir named proof0.jpg, proof1.jpg and so
            // on, holding three bytes.
            File f = new File(activity.getCacheDir(), "proof" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[]{1, 2, 3});
            }
            files.add(f.getPath());
        }
        ImageSelector.nextResult = files;
        RecyclerView rv = photos();
        // The last adapter item is the add cell, and tapping it starts the selector for a result.
        rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1).itemView.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), started.intent.getComponent().getClassName());
        // The selector is only created; its result code and intent are already set by then and are
        // passed back to the form.
        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, started.intent).create().get();
        shadowOf(activity).receiveResult(started.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }

    @Test
    public void aRefundNeedsAReasonAndSendsAmountNoteAndUpToThreePhotos() throws IOException {
        open("1");
        assertEquals("申请退款", text(R.id.tv_title));
        assertEquals("仅退款", text(R.id.re_type));
        assertEquals("99.00", text(R.id.re_money));
        assertEquals(View.GONE, activity.findViewById(R.id.re_mm).getVisibility());

        // Counting the earlier requests lets the test prove that the first commit, with no reason
        // chosen, sends nothing.
        int sent = Backend.requests("Shop.Re_comment").size();
        activity.findViewById(R.id.commit).performClick();
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, Backend.requests("Shop.Re_comment").size());

        activity.findViewById(R.id.re_cause).performClick();
        pick("空包裹");
        assertEquals("空包裹", text(R.id.re_cause_tv));
        ((EditText) activity.findViewById(R.id.explain_et)).setText("包裹是空的");

        Backend.reply("Live.uploadCover", 0, "", "[{\"img\":\"http://files.example/proof.jpg\"}]");
        // Four files are offered so that the three-photo limit is tested.
        addPhotos(4);
        // Three at most: the selector is asked for three, and the add cell goes once they are in.
        Backend.until(() -> uploaded(3));
        // With three photos in, the add cell is gone, so the adapter holds exactly the three
        // photos.
        assertEquals(3, photos().getAdapter().getItemCount());

        Backend.reply("Shop.Re_comment", 0, "", "[]");
        activity.findViewById(R.id.commit).performClick();
        Backend.until(activity::isFinishing);
        List<String> requests = Backend.requests("Shop.Re_comment");
        assertEquals(sent + 1, requests.size());
        String u = "http://files.example/proof.jpg";
        // For a refund, state is 0, the three upload urls are joined with commas, and the
        // logistics and mobile fields go empty.
        assertTrue(requests.get(sent), requests.get(sent).endsWith("order_id=501&state=0&refund_reason=空包裹&refund_money=99.00"
                + "&refund_explain=包裹是空的&logistics_sn=&logistics_company=&mobile=&img=" + u + "," + u + "," + u));
        // After finishing, the form opens the after-sale list.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(After_sale_Activity.class.getName(), next.getComponent().getClassName());
    }

    /** The photos in the grid, each with the address that its upload got. */
    private boolean uploaded(int count) {
        List<Map> data = ((GoodsUploadAdapter) ((RecyclerView) activity.findViewById(R.id.rv_main)).getAdapter()).getData();
        int done = 0;
        for (Map map : data) {
            // A photo counts as uploaded once its url entry is non-empty.
            if (!"".equals(map.get("url"))) {
                done++;
            }
        }
        // True only when the grid holds exactly count photos and every one has a url.
        return data.size() == count && done == count;
    }

    @Test
    public void anExchangeHasNoReasonRowAndIsSentWithThePhone() {
        open("3");
        assertEquals("申请换货", text(R.id.tv_title));
        assertEquals("换货", text(R.id.re_type));
        // An exchange hides the reason and money rows and shows re_mm, whose phone field supplies
        // mobile.
        assertEquals(View.GONE, activity.findViewById(R.id.re_cause).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.re_mey).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.re_mm).getVisibility());

        ((EditText) activity.findViewById(R.id.phone_et)).setText("13600000000");
        int sent = Backend.requests("Shop.Re_comment").size();
        Backend.reply("Shop.Re_comment", 0, "", "[]");
        activity.findViewById(R.id.commit).performClick();
        Backend.until(activity::isFinishing);
        String request = Backend.requests("Shop.Re_comment").get(sent);
        // For an exchange, state is 1 and the reason, explanation and img stay empty, while the
        // money still comes from the order.
        assertTrue(request, request.endsWith("order_id=501&state=1&refund_reason=&refund_money=99.00&refund_explain="
                + "&logistics_sn=&logistics_company=&mobile=13600000000&img="));
    }

    @Test
    public void aReturnUsesTheReturnReasons() {
        // Type 2 offers its own reason list, which includes 卖家发错货.
        open("2");
        assertEquals("退货退款", text(R.id.re_type));
        activity.findViewById(R.id.re_cause).performClick();
        pick("卖家发错货");
        assertEquals("卖家发错货", text(R.id.re_cause_tv));
    }
}

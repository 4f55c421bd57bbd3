/*
 * Robolectric tests for the deal publishing form. Every test logs in first. The first test submits
 * the empty form and fills one field at a time, checking the toast each gap produces, in the
 * form's own order. Along the way, pick() feeds chosen images back through the image selector's
 * result, and photo() writes test images to the cache. The edit tests start the form with a
 * productId so it is filled from Union.getActData. The full Union.upO2OAct query and the success
 * dialog's message are checked after each submission.
 */
package com.pelbelia.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelia.main.activity.union.ActUploadActivity;
import com.pelbelia.main.activity.union.ActCenterActivity;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import javax.imageio.ImageIO;

import static com.pelbelia.main.UnionFixtures.last;
import static com.pelbelia.main.UnionFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActUploadActivityTest {

    private ActUploadActivity activity;

    @Before
    public void setUp() {
        UnionFixtures.logIn();
    }

    /**
     * Taps submit and requires the latest toast to be the given validation message; it does not
     * check that no request was sent.
     */
    private void submitAndExpect(String toast) {
        UnionFixtures.later();
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Picks the file in the grid's add cell; the grid shows it, and it is uploaded as url. */
    private void pick(int gridId, File file, String url) {
        // The grid's last cell is its add cell. With only that cell present (count 1), the new
        // image takes position 0 and the count grows to 2.
        RecyclerView grid = activity.findViewById(gridId);
        int count = grid.getAdapter().getItemCount();
        UnionFixtures.row(grid, count - 1).itemView.performClick();
        // The intent the add cell started for a result is needed so receiveResult answers that
        // exact request.
        Intent selector = shadowOf(activity).getNextStartedActivityForResult().intent;
        Backend.reply("Live.uploadCover", 0, "", "[{\"img\":\"" + url + "\"}]");
        // The result carries the file path in the select_result string list, the shape the form
        // reads back.
        Intent picked = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(file.getPath())));
        shadowOf(activity).receiveResult(selector, ActUploadActivity.RESULT_OK, picked);
        // The pick counts as done only when the new cell exists and its state label is hidden,
        // which the test takes as the finished upload.
        Backend.until(() -> grid.getAdapter().getItemCount() == count + 1
                && UnionFixtures.row(grid, count - 1).itemView.findViewById(R.id.tv_state).getVisibility() == View.GONE);
    }

    /**
     * Fills each pixel with random colour from a fixed seed, so the same name and size give the
     * same image on every run. Noise compresses poorly as PNG, which makes the 200 px image large
     * enough to count as big.
     */
    private static File photo(String name, int size) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                image.setRGB(x, y, random.nextInt(0xFFFFFF));
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photos/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            ImageIO.write(image, "png", out);
        }
        return file;
    }

    private static String message() {
        // Reads the body text of the most recent dialog through the platform message view id.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void eachMissingFieldIsRefusedThenTheDealIsPublished() throws IOException {
        activity = Robolectric.buildActivity(ActUploadActivity.class).setup().get();
        submitAndExpect("请填写商品名称");
        ((EditText) activity.findViewById(R.id.et_name)).setText("双人套餐");
        submitAndExpect("请上传商品主图");

        // a large photo is compressed to a JPEG in the upload folder before it is uploaded
        File big = photo("big.png", 200);
        // The 8 KB check guards the precondition the compression step relies on; a smaller file
        // would not test it.
        assertTrue(big.length() > 8 * 1024);
        pick(R.id.rv_main, big, "http://img.example/m1.jpg");
        // The upload folder must hold exactly one file, a JPEG smaller than the picked PNG.
        File[] compressed = new File(RuntimeEnvironment.getApplication().getCacheDir(), "upload").listFiles();
        assertEquals(1, compressed.length);
        assertTrue(compressed[0].getName(), compressed[0].getName().endsWith(".jpg"));
        assertTrue(compressed[0].length() < big.length());
        submitAndExpect("请上传商品详情图");

        pick(R.id.rv_details, photo("detail.png", 20), "http://img.example/d1.jpg");
        submitAndExpect("请输入销售价格");
        ((EditText) activity.findViewById(R.id.et_price)).setText("39.9");
        submitAndExpect("请输入商品库存");
        ((EditText) activity.findViewById(R.id.et_stock)).setText("100");
        submitAndExpect("请选择活动结束时间");

        ((CompoundButton) activity.findViewById(R.id.switch_time)).setChecked(false);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_time).getVisibility());
        Backend.reply("Union.upO2OAct", 0, "", "[]");
        UnionFixtures.later();
        activity.findViewById(R.id.tv_submit).performClick();
        Backend.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // A new deal sends an empty product_id, is_rush=0 with an empty rush_time, and the fields
        // left blank as empty values; is_retreat is 1 by default.
        assertTrue(last(Backend.requests("Union.upO2OAct")), last(Backend.requests("Union.upO2OAct")).contains(
                "product_id=&product_name=双人套餐&main_diagram=http://img.example/m1.jpg&detail_drawing=http://img.example/d1.jpg"
                        + "&price=39.9&current_cnt=100&market_selling=&is_rush=0&rush_time=&descript=&is_retreat=1"));
        assertEquals("上传成功！等待审核，您可以前往活动管理查看。", message());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPublishedDealIsEdited() {
        // The reply fills the form: is_retreat 0 should leave the refund switch off, and the two
        // detail images should be sent back as one comma-joined list.
        Backend.reply("Union.getActData", 0, "", "{\"product_name\":\"双人套餐\",\"price\":\"39.9\",\"descript\":\"周末通用\","
                + "\"market_selling\":\"88\",\"is_rush\":0,\"rush_time\":\"0\",\"current_cnt\":\"100\",\"is_retreat\":0,"
                + "\"shop_goods_ma_img\":[{\"pic_url\":\"http://img.example/m1.jpg\"}],"
                + "\"shop_goods_details_img\":[{\"pic_url\":\"http://img.example/d1.jpg\"},{\"pic_url\":\"http://img.example/d2.jpg\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActUploadActivity.class).putExtra("productId", "21");
        activity = Robolectric.buildActivity(ActUploadActivity.class, intent).setup().get();
        Backend.until(() -> "双人套餐".equals(text(activity, R.id.et_name)));
        assertEquals("100", text(activity, R.id.et_stock));
        assertTrue(!((CompoundButton) activity.findViewById(R.id.switch_refund)).isChecked());

        ((EditText) activity.findViewById(R.id.et_price)).setText("35");
        Backend.reply("Union.upO2OAct", 0, "", "[]");
        UnionFixtures.later();
        activity.findViewById(R.id.tv_submit).performClick();
        Backend.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // Only the price was changed; every other value must round-trip from the loaded data,
        // including product_id=21.
        assertTrue(last(Backend.requests("Union.upO2OAct")), last(Backend.requests("Union.upO2OAct")).contains(
                "product_id=21&product_name=双人套餐&main_diagram=http://img.example/m1.jpg"
                        + "&detail_drawing=http://img.example/d1.jpg,http://img.example/d2.jpg&price=35&current_cnt=100&market_selling=88"
                        + "&is_rush=0&rush_time=&descript=周末通用&is_retreat=0"));
        assertEquals("编辑成功！等待审核，您可以前往活动管理查看。", message());
    }

    @Test
    public void aRushDealShowsItsStoredEndTime() {
        // rush_time is stored in seconds, and the form shows it as a local date and time.
        Backend.reply("Union.getActData", 0, "", "{\"product_name\":\"限时套餐\",\"is_rush\":1,\"rush_time\":\"1767225600\","
                + "\"shop_goods_ma_img\":[],\"shop_goods_details_img\":[]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActUploadActivity.class).putExtra("productId", "22");
        activity = Robolectric.buildActivity(ActUploadActivity.class, intent).setup().get();
        Backend.until(() -> "限时套餐".equals(text(activity, R.id.et_name)));
        // The expected text multiplies the seconds by 1000 and formats them in the test machine's
        // default time zone, so it matches whatever zone the form uses by default.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(1767225600000L), text(activity, R.id.tv_time_end));
    }
}

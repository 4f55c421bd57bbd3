/*
 * Loads a merchant's detail page from a details reply for merchant "5" and follows each entry out
 * of it: deals, reviews, photos, sharing, and booking or cancelling an appointment. open() stores
 * the reply before building the activity and waits for sv_root to turn visible, which the tests
 * take as the reply having been bound. Follow-on screens are built from the intents the page
 * started, with their own reply stored first, so their requests and rows can be checked too.
 */
package com.pelbelia.main;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.pelbelia.main.activity.union.ActInfoActivity;
import com.pelbelia.main.activity.union.AppointmentMerchantActivity;
import com.pelbelia.main.activity.union.MerchantDetailsActivity;
import com.pelbelia.main.activity.union.ShopPhotoActivity;
import com.pelbelia.main.activity.union.UnionEvaListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

import static com.pelbelia.main.UnionFixtures.deal;
import static com.pelbelia.main.UnionFixtures.last;
import static com.pelbelia.main.UnionFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MerchantDetailsActivityTest {

    private MerchantDetailsActivity activity;

    /**
     * The reply varies only in is_subscribe and pre_id. The tests use (1, 0) for appointments open
     * with none booked, (1, 12) for booked as appointment 12, and (0, 0) for a merchant without
     * appointments. The rest is fixed: deals 21, 22 and 23 in product_info, deal 31 in list_arr,
     * one review, shop_product_sum 6, subscribe 3, avg_cost 80 and an empty business_time.
     */
    private static String details(int subscribe, int preId) {
        return "{\"touid\":\"9\",\"shop_img\":[{\"pic_url\":\"\"},{\"pic_url\":\"\"}],\"shop_img_sum\":2,\"shop_name\":\"老王火锅\","
                + "\"is_subscribe\":" + subscribe + ",\"is_state\":0,\"subscribe_time\":\"2025-01-01 18:00\",\"pre_id\":" + preId
                + ",\"subscribe\":3,\"remark\":\"\",\"discuss_grade\":\"4.5\",\"shop_mobile\":\"02888886666\",\"avg_cost\":\"80\","
                + "\"management_name\":\"美食\",\"province_name\":\"四川省\",\"city_name\":\"成都市\",\"area_name\":\"锦江区\","
                + "\"business_time\":\"\",\"shop_address\":\"春熙路1号\",\"product_info\":[" + deal("21", "双人套餐") + ","
                + deal("22", "四人套餐") + "," + deal("23", "代金券") + "],\"product_discuss_info\":[{\"avatar\":\"\","
                + "\"user_nicename\":\"阿花\",\"addtime\":\"2025-01-02\",\"discuss_grade\":\"5\",\"discuss_content\":\"很好吃\","
                + "\"pic_url\":[{\"pic_url\":\"\"}]}],\"shop_product_sum\":6,\"list_arr\":[" + deal("31", "烤肉自助") + "],"
                + "\"type\":1,\"latitude\":\"30.65\",\"longitude\":\"104.07\"}";
    }

    /**
     * The activity field is replaced on each call, so a test can reopen the page with other
     * details.
     */
    private void open(String json) {
        Backend.reply("Union.getShopDetails", 0, "", json);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantDetailsActivity.class).putExtra("merchantId", "5");
        activity = Robolectric.buildActivity(MerchantDetailsActivity.class, intent).setup().get();
        Backend.until(() -> activity.findViewById(R.id.sv_root).getVisibility() == View.VISIBLE);
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsDealsReviewsPhotosAndShares() {
        UnionFixtures.logIn();
        open(details(1, 0));
        assertEquals("老王火锅", text(activity, R.id.tv_shop_name));
        assertEquals("优选商家", text(activity, R.id.tv_content));
        // "¥80/人" is built from avg_cost 80, and "3人订过" from subscribe 3.
        assertEquals("¥80/人", text(activity, R.id.tv_money));
        // business_time is empty, so a fixed text stands after the label.
        assertEquals("营业时间  商家暂未设置营业时间", text(activity, R.id.tv_openTime));
        assertEquals("3人订过", text(activity, R.id.tv_appoint));

        // deals: two, then all
        LinearLayout deals = activity.findViewById(R.id.ll_act);
        // Of the three product_info deals two are shown, and the label counts the rest: 3 − 2 = 1.
        assertEquals(2, deals.getChildCount());
        assertEquals("查看其它1个活动", text(activity, R.id.tv_other_act));
        UnionFixtures.later();
        activity.findViewById(R.id.ll_other_act).performClick();
        // Expanding shows all three deals and turns the label into "收起".
        assertEquals(3, deals.getChildCount());
        assertEquals("收起", text(activity, R.id.tv_other_act));
        UnionFixtures.later();
        // Child 2 is the third deal, id 23.
        deals.getChildAt(2).findViewById(R.id.tv_buy).performClick();
        Intent deal = next();
        assertEquals(ActInfoActivity.class.getName(), deal.getComponent().getClassName());
        assertEquals("23", deal.getStringExtra("productId"));
        // One recommended deal, matching the single list_arr entry.
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.ll_recommend_act)).getChildCount());

        // reviews: the first here, all of them on their own page
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.ll_eva)).getChildCount());
        // The 6 comes from shop_product_sum, not from the one review in the reply.
        assertEquals("全部6条评价", text(activity, R.id.tv_all_eva));
        UnionFixtures.later();
        activity.findViewById(R.id.tv_all_eva).performClick();
        Intent all = next();
        assertEquals(UnionEvaListActivity.class.getName(), all.getComponent().getClassName());
        // The "3" is carried into the review list's request as user_type=3, along with shop_id=5.
        assertEquals("3", all.getStringExtra("UserType"));
        Backend.reply("Union.getUnionEvaList", 0, "", "[{\"avatar\":\"\",\"user_nicename\":\"阿花\",\"addtime\":\"2025-01-02\","
                + "\"discuss_grade\":\"5\",\"discuss_content\":\"很好吃\",\"pic_url\":[]},{\"avatar\":\"\",\"user_nicename\":\"大刘\","
                + "\"addtime\":\"2025-01-03\",\"discuss_grade\":\"3\",\"discuss_content\":\"一般\",\"pic_url\":[]}]");
        UnionEvaListActivity reviews = Robolectric.buildActivity(UnionEvaListActivity.class, all).setup().get();
        RecyclerView rv = UnionFixtures.list(reviews, R.id.refreshView);
        Backend.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        assertEquals("一般", UnionFixtures.rowText(rv, 1, R.id.tv_content));
        assertTrue(last(Backend.requests("Union.getUnionEvaList")).contains("user_type=3&shop_id=5&p=1"));

        // photos
        UnionFixtures.later();
        activity.findViewById(R.id.ll_photo_num).performClick();
        Intent photos = next();
        assertEquals(ShopPhotoActivity.class.getName(), photos.getComponent().getClassName());
        Backend.reply("Union.getShopPhoto", 0, "", "[{\"pic_url\":\"\"},{\"pic_url\":\"\"},{\"pic_url\":\"\"}]");
        ShopPhotoActivity gallery = Robolectric.buildActivity(ShopPhotoActivity.class, photos).setup().get();
        Backend.until(() -> ((GridView) gallery.findViewById(R.id.gridView)).getAdapter() != null);
        // Three grid items match the three photos in the stored reply.
        assertEquals(3, ((GridView) gallery.findViewById(R.id.gridView)).getAdapter().getCount());

        // share as a WeChat mini program
        int shares = Platform.shared.size();
        UnionFixtures.later();
        activity.findViewById(R.id.img_share).performClick();
        assertEquals(shares + 1, Platform.shared.size());
        HashMap<String, Object> share = Platform.shared.get(shares);
        assertEquals("老王火锅", share.get("title"));
        // Checks the share type the page sets for this share.
        assertEquals(11, share.get("shareType"));
    }

    @Test
    public void anAppointmentIsBookedOrCancelled() {
        UnionFixtures.logIn();
        open(details(1, 0));
        UnionFixtures.later();
        activity.findViewById(R.id.rl_yuYue).performClick();
        Intent book = next();
        assertEquals(AppointmentMerchantActivity.class.getName(), book.getComponent().getClassName());

        AppointmentMerchantActivity form = Robolectric.buildActivity(AppointmentMerchantActivity.class, book).setup().get();
        UnionFixtures.later();
        form.findViewById(R.id.tv_submit).performClick();
        // Submitting with no time entered is refused with a toast, so no booking request is made.
        assertEquals("请输入预约时间", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_time)).setText("2025-01-01 18:00");
        ((EditText) form.findViewById(R.id.et_num)).setText("4");
        ((EditText) form.findViewById(R.id.et_mobile)).setText("13800000000");
        Backend.reply("Union.setMerchantAppointment", 0, "", "[]");
        UnionFixtures.later();
        form.findViewById(R.id.tv_submit).performClick();
        // The form finishes once the booking reply is handled.
        Backend.until(form::isFinishing);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        // The request carries the shop id and the three field values in that order.
        assertTrue(last(Backend.requests("Union.setMerchantAppointment")).contains("shop_id=5&subscribe_time=2025-01-01 18:00&num=4&mobile=13800000000"));

        // booked already: the dialog offers to cancel it
        open(details(1, 12));
        UnionFixtures.later();
        activity.findViewById(R.id.rl_yuYue).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Backend.reply("Union.cancelMerchantAppointment", 0, "", "[]");
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Backend.until(() -> "预约已取消".equals(ShadowToast.getTextOfLatestToast()));
        // Lets the cancellation's pending work finish before the request is read and the page
        // reopened.
        Backend.settle();
        assertTrue(last(Backend.requests("Union.cancelMerchantAppointment")).contains("shop_id=5&pre_id=12"));

        // a merchant without appointments
        open(details(0, 0));
        UnionFixtures.later();
        activity.findViewById(R.id.rl_yuYue).performClick();
        assertEquals("商家暂未开启预约", ShadowToast.getTextOfLatestToast());
    }
}

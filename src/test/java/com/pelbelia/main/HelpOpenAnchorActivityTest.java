/*
 * Drives the screen where a user's anchor-opening fee is paid from the institution's deposit
 * account. A search fills a list of users, and a row's button asks for confirmation before the
 * payment request is sent. The test first checks that an empty or blank search sends nothing. It
 * then finds one user, pays, and checks which id the payment carried.
 */
package com.pelbelia.main;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.main.live.HelpOpenAnchorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HelpOpenAnchorActivityTest {

    @Test
    public void refusesAnEmptySearchAndPaysTheFeeOfAFoundUser() {
        HelpOpenAnchorActivity activity = Robolectric.buildActivity(HelpOpenAnchorActivity.class).setup().get();
        assertEquals("开通", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The request count is taken before searching, so the blank-search case is checked by
        // comparison without assuming the log is empty.
        int searched = Backend.requests("Live.openAnchorSearch").size();
        activity.findViewById(R.id.tv_search).performClick();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_search)).setText("   ");
        // A field of only spaces gets no toast assertion. Only the unchanged request count below
        // shows it was refused.
        activity.findViewById(R.id.tv_search).performClick();
        // Idles so that any request the click posted would be logged before the count is compared.
        ShadowLooper.idleMainLooper();
        assertEquals(searched, Backend.requests("Live.openAnchorSearch").size());

        Backend.reply("Live.openAnchorSearch", 0, "", "[{\"id\":\"u9\",\"avatar\":\"\",\"user_nicename\":\"新主播\",\"mobile\":\"13700000000\",\"money\":\"99\"}]");
        ((EditText) activity.findViewById(R.id.et_search)).setText("13700000000");
        activity.findViewById(R.id.tv_search).performClick();
        RecyclerView list = ((CommonRefreshView) activity.findViewById(R.id.refreshView)).getRecyclerView();
        Backend.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        List<String> sent = Backend.requests("Live.openAnchorSearch");
        // The search is sent as page 1 with the typed text.
        assertTrue(sent.get(sent.size() - 1).endsWith("p=1&search=13700000000"));
        // RecyclerView creates no view holders until it is measured and laid out, so it is sized
        // to a 1080×1920 screen before row 0 is asked for.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("新主播", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        row.findViewById(R.id.tv_btn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation quotes the fee from the user's money field, 99.
        assertEquals("是否确定帮该用户支付开通主播费用99元？开通费用将从您的机构保证金账户支出。",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Staged before the positive button, whose click sends the payment.
        Backend.reply("Live.openAnchorMoney", 0, "", "[]");
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.until(() -> "支付成功，等待用户提交身份资料。".equals(ShadowToast.getTextOfLatestToast()));
        Backend.settle();
        List<String> paid = Backend.requests("Live.openAnchorMoney");
        // The payment request ends with the found user's id, u9.
        assertTrue(paid.get(paid.size() - 1).endsWith("id=u9"));
    }
}

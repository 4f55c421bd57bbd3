/*
 * Covers the business identity screens: BusinessAgentActivity's own-identity panel, and
 * BusinessListActivity's header totals, paged member list, and drill-down into an agent and back.
 * It also covers OpenPartnerActivity's phone submission. Each step stores replies for
 * User.getMemberRights and User.getBusinessList before it opens a screen or clicks. It then waits
 * with Backend.until on shown text or on the ListRows row count, since the two replies arrive
 * separately. last() reads the recorded query strings to check touid, p and adcode.
 */
package com.pelbelia.main;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.main.identity.BusinessAgentActivity;
import com.pelbelia.main.identity.BusinessListActivity;
import com.pelbelia.main.identity.OpenPartnerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Business identity: my identity (BusinessAgentActivity) and the members under me
 * (BusinessListActivity), as the "me" page opens them for each role.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessListActivityTest {

    /**
     * Set by open(int); text, list and rowText all read from this instance.
     */
    private BusinessListActivity activity;

    /**
     * Stores a login for uid "1001" before each test.
     */
    @Before
    public void logIn() {
        CommonAppConfig.getInstance().setLoginInfo("1001", "tok", true);
    }

    /**
     * Builds one getMemberRights info object. Name, usertype, shop_id and settlement vary, while
     * the totals 1000.00 and 80.50, the content and the expiry text are fixed. The tests show
     * usertype choosing the identity colour and panel, and shop_id "0" giving a placeholder name.
     */
    private static String top(String name, int usertype, String shopId, String settlement) {
        return "{\"shop_picture\":\"\",\"shop_name\":\"" + name + "\",\"content\":\"市级代理\",\"settlement\":\"" + settlement
                + "\",\"totalmoney\":\"1000.00\",\"service\":\"80.50\",\"usertype\":" + usertype + ",\"shop_id\":\"" + shopId
                + "\",\"uptime\":\"2024-05-01 到期\"}";
    }

    /**
     * Builds n member rows, numbered from 'from'. Row i has uid 2000+i, shop_id i, totalmoney
     * i+"00", total_stream i+"50", service i+"0", shop_count i and area "3301"+i. For example, i=1
     * gives uid 2001, totalmoney "100" and total_stream "150". With n=0 the loop does not run and
     * the result is "[]".
     */
    private static String members(int from, int n) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = from; i < from + n; i++) {
            // Puts a comma before every element except the first.
            sb.append(i > from ? "," : "").append("{\"uid\":\"").append(2000 + i).append("\",\"shop_id\":\"").append(i)
                    .append("\",\"shop_name\":\"代理").append(i).append("\",\"shop_picture\":\"\",\"content\":\"区级代理\",\"totalmoney\":\"")
                    .append(i).append("00\",\"total_stream\":\"").append(i).append("50\",\"service\":\"").append(i)
                    .append("0\",\"shop_count\":\"").append(i).append("\",\"area\":\"3301").append(i).append("\"}");
        }
        return sb.append(']').toString();
    }

    /**
     * Returns "" when nothing was recorded, so the endsWith checks fail as assertions instead of
     * throwing.
     */
    private static String last(String service) {
        List<String> sent = Backend.requests(service);
        return sent.isEmpty() ? "" : sent.get(sent.size() - 1);
    }

    /**
     * Passes the role as the int "Type" extra; the tests use 0, 1 and 2.
     */
    private BusinessListActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessListActivity.class).putExtra("Type", type);
        activity = Robolectric.buildActivity(BusinessListActivity.class, intent).setup().get();
        return activity;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private CommonRefreshView list() {
        return activity.findViewById(R.id.refreshView);
    }

    private String rowText(int i, int id) {
        return ((TextView) ListRows.row(activity, list(), i).findViewById(id)).getText().toString();
    }

    @Test
    public void myIdentityShowsItsHolderAndItsPanel() {
        // usertype 7 is expected to give the color_identity_3 text and a one-line panel.
        Backend.reply("User.getMemberRights", 0, "", top("张三的店", 7, "5", ""));
        BusinessAgentActivity agent = Robolectric.buildActivity(BusinessAgentActivity.class).setup().get();
        Backend.until(() -> "张三的店".equals(((TextView) agent.findViewById(R.id.tv_name)).getText().toString()));
        assertEquals("2024-05-01 到期", ((TextView) agent.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("市级代理", ((TextView) agent.findViewById(R.id.tv_identity)).getText().toString());
        assertEquals(agent.getResources().getColor(R.color.color_identity_3), ((TextView) agent.findViewById(R.id.tv_identity)).getCurrentTextColor());
        ViewGroup panel = agent.findViewById(R.id.rl_view);
        assertEquals(1, panel.getChildCount());
        assertEquals("区级代理权益：本区商家的服务费", ((TextView) panel.getChildAt(0)).getText().toString());
        // Opening one's own identity sends touid and adcode empty.
        assertTrue(last("User.getMemberRights").endsWith("touid=&adcode="));
    }

    @Test
    public void membersUnderMeShowTotalsPageInDrillDownAndOpenAPartner() {
        Backend.reply("User.getMemberRights", 0, "", top("总代理", 9, "7", "每月10日结算"));
        Backend.reply("User.getBusinessList", 0, "", members(1, 20));
        open(2);
        // Waits for both the header and all 20 rows, since they come from separate requests.
        Backend.until(() -> "总代理".equals(text(R.id.tv_name)) && ListRows.count(list()) == 20);
        assertEquals("¥1000.00", text(R.id.tv_turnover));
        assertEquals("¥80.50", text(R.id.tv_service));
        assertEquals("每月10日结算", text(R.id.tv_content));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_identity).getVisibility());
        assertEquals(activity.getResources().getColor(R.color.color_ffd8), ((TextView) activity.findViewById(R.id.tv_title)).getCurrentTextColor());
        assertEquals("代理1", rowText(0, R.id.tv_shop_name));
        // For row i=1, tv_count shows totalmoney "100", tv_turnover shows total_stream "150" and
        // tv_number shows shop_count "1".
        assertEquals("100", rowText(0, R.id.tv_count));
        assertEquals("150", rowText(0, R.id.tv_turnover));
        assertEquals("1", rowText(0, R.id.tv_number));
        assertTrue(last("User.getBusinessList").endsWith("touid=&p=1"));

        // Page 2 holds only three rows. Scrolling to the end requests p=2 and appends them, so the
        // list grows from 20 to 23.
        Backend.reply("User.getBusinessList", 0, "", members(21, 3));
        ListRows.scrollToEnd(activity, list());
        Backend.until(() -> ListRows.count(list()) == 23);
        assertTrue(last("User.getBusinessList").endsWith("touid=&p=2"));

        // an agent's row opens the members under that agent
        Backend.reply("User.getMemberRights", 0, "", top("代理2", 8, "2", ""));
        Backend.reply("User.getBusinessList", 0, "", "[{\"uid\":\"3001\",\"shop_id\":\"0\",\"shop_name\":\"\",\"shop_picture\":\"\",\"content\":\"西湖区\",\"totalmoney\":\"0\",\"total_stream\":\"0\",\"service\":\"0\",\"shop_count\":\"0\",\"area\":\"330106\"}]");
        // Row index 1 is member i=2 with uid 2002, so the drill-down asks for touid=2002 and
        // restarts at p=1.
        ListRows.row(activity, list(), 1).performClick();
        Backend.until(() -> "代理2".equals(text(R.id.tv_name)) && ListRows.count(list()) == 1);
        assertTrue(last("User.getMemberRights").endsWith("touid=2002&adcode="));
        assertTrue(last("User.getBusinessList").endsWith("touid=2002&p=1"));
        // An empty shop_name shows a placeholder, content moves to tv_head, and the number block
        // is hidden.
        assertEquals("暂无区级代理", rowText(0, R.id.tv_shop_name));
        assertEquals("西湖区", rowText(0, R.id.tv_head));
        assertEquals(View.GONE, ListRows.row(activity, list(), 0).findViewById(R.id.ll_num).getVisibility());
        assertEquals(activity.getResources().getColor(R.color.white), ((TextView) activity.findViewById(R.id.tv_title)).getCurrentTextColor());

        // back returns to my own members instead of closing
        Backend.reply("User.getMemberRights", 0, "", top("总代理", 9, "7", "每月10日结算"));
        Backend.reply("User.getBusinessList", 0, "", members(1, 2));
        // The first back press reloads the top level, with touid empty and p=1, instead of
        // finishing.
        activity.findViewById(R.id.btn_back).performClick();
        Backend.until(() -> "总代理".equals(text(R.id.tv_name)) && ListRows.count(list()) == 2);
        assertTrue(last("User.getBusinessList").endsWith("touid=&p=1"));
        assertTrue(!activity.isFinishing());

        activity.findViewById(R.id.tv_open).performClick();
        assertEquals(OpenPartnerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Back pressed at the top level closes the screen.
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openingAPartnerSendsThePhoneNumber() {
        OpenPartnerActivity open = Robolectric.buildActivity(OpenPartnerActivity.class).setup().get();
        // Advances the Robolectric clock one second before every tap, so successive clicks are
        // spaced apart in time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        open.findViewById(R.id.tv_submit).performClick();
        // An empty phone field is expected to toast and send nothing.
        assertEquals("请输入合伙人的手机号", ShadowToast.getTextOfLatestToast());

        // A non-zero code shows its msg as a toast, and the screen stays open.
        Backend.reply("User.openPartner", 1003, "该用户已是合伙人", "[]");
        ((EditText) open.findViewById(R.id.et_phone)).setText("13900000000");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        open.findViewById(R.id.tv_submit).performClick();
        Backend.until(() -> "该用户已是合伙人".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!open.isFinishing());

        // Code 0 finishes the screen with a success toast, and the request ends with the typed
        // mobile number.
        Backend.reply("User.openPartner", 0, "", "[]");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        open.findViewById(R.id.tv_submit).performClick();
        Backend.until(open::isFinishing);
        assertEquals("开通成功", ShadowToast.getTextOfLatestToast());
        assertTrue(last("User.openPartner").endsWith("mobile=13900000000"));
    }

    @Test
    public void eachRoleSeesItsOwnHeadAndMembersCannotBeDrilledOutsideTheTopLevel() {
        // Role 0 with shop_id "0" is expected to show a placeholder name, and to hide the open
        // button, content and identity rows.
        Backend.reply("User.getMemberRights", 0, "", top("合伙人甲", 6, "0", "每月结算"));
        Backend.reply("User.getBusinessList", 0, "", members(1, 1));
        open(0);
        Backend.until(() -> "暂无区级代理".equals(text(R.id.tv_name)) && ListRows.count(list()) == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_open).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_content).getVisibility());
        assertEquals("市级代理", text(R.id.tv_head));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_identity).getVisibility());
        // Compares the request count before and after the row click: no new getMemberRights
        // request means no drill-down happened.
        int asked = Backend.requests("User.getMemberRights").size();
        ListRows.row(activity, list(), 0).performClick();
        assertEquals(asked, Backend.requests("User.getMemberRights").size());

        // Role 1 shows the open button, with a placeholder header for shop_id "0".
        Backend.reply("User.getMemberRights", 0, "", top("商家乙", 11, "0", ""));
        open(1);
        Backend.until(() -> "暂无商家信息".equals(text(R.id.tv_name)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_open).getVisibility());

        // Code 1001 on the rights load is expected to toast its msg and finish the screen.
        Backend.reply("User.getMemberRights", 1001, "您还不是代理", "{}");
        open(1);
        Backend.until(activity::isFinishing);
        assertEquals("您还不是代理", ShadowToast.getTextOfLatestToast());
        // Waits until no HTTP call is in flight and the main looper is idle, so no reply arrives
        // after the test ends.
        Backend.settle();
    }
}

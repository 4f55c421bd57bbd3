/*
 * Covers the task center: the header and task rows built from a User.userCenterTask reply, the
 * game dialog leading to a red-packet rain whose caught count is reported to the backend, and the
 * buttons that open the invite, login, video recording and income-detail screens. Permissions are
 * granted before each test, and open waits for the content to become visible. During the rain the
 * test steps the main looper task by task instead of idling it.
 */
package com.pelbelia.main;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.main.activity.IncomeDetailsActivity;
import com.pelbelia.main.activity.InvitationActivity;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.NewTaskCenterActivity;
import com.pelbelia.main.custom.GameDialog;
import com.pelbelia.main.custom.RedPacketOpenDialog;
import com.pelbelia.main.custom.RedPacketRainView;
import com.pelbelia.video.activity.VideoRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewTaskCenterActivityTest {

    /**
     * One user with isvip 2 (shown as "帮主") and percentage_code_branch 100 (shown as "100红包"),
     * plus three tasks in list order: type 1 invite, type 6 games with 1.5 earned, and type 3
     * video upload.
     */
    private static final String CENTER = "[{\"avatar\":\"\",\"user_login\":\"13800000009\",\"credit_money\":\"12.50\",\"valid_drill\":\"3\","
            + "\"percentage_code_branch\":\"100\",\"percentage_code\":\"25\",\"isvip\":2,\"task_list\":["
            + "{\"name\":\"邀请好友\",\"content\":\"邀请1位好友注册\",\"completion_amount\":\"0\",\"type\":1,\"is_complete\":0},"
            + "{\"name\":\"玩游戏\",\"content\":\"玩游戏赚红包\",\"completion_amount\":\"1.5\",\"type\":6,\"is_complete\":0},"
            + "{\"name\":\"发布视频\",\"content\":\"发布1条短视频\",\"completion_amount\":\"0\",\"type\":3,\"is_complete\":0}]}]";

    private NewTaskCenterActivity activity;

    /**
     * Runs before each test so the camera, audio, storage and phone-state checks in the screens
     * under test find these permissions already held.
     */
    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    private void open() {
        Backend.reply("User.userCenterTask", 0, "", CENTER);
        activity = Robolectric.buildActivity(NewTaskCenterActivity.class).setup().get();
        // sv_root turning visible marks the reply as applied.
        Backend.until(() -> activity.findViewById(R.id.sv_root).getVisibility() == View.VISIBLE);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Rows in ll_task follow task_list order, so index 1 is the games task.
     */
    private TextView task(int index, int id) {
        return ((LinearLayout) activity.findViewById(R.id.ll_task)).getChildAt(index).findViewById(id);
    }

    /**
     * The next falling packet that has not been caught yet, running the app one task at a time
     * until one falls (idling would play the whole rain through, as its animations keep running).
     */
    private static View nextPacket(Dialog rain) {
        ViewGroup field = rain.findViewById(R.id.fl_rain);
        // Capped at 5000 looper tasks; past that the test fails instead of looping forever.
        for (int step = 0; step < 5000; step++) {
            for (int i = 0; i < field.getChildCount(); i++) {
                View packet = field.getChildAt(i);
                // Only views with the packet id that still hold a click listener count as
                // uncaught.
                if (packet.getId() == R.id.img_red_packet && packet.hasOnClickListeners()) {
                    return packet;
                }
            }
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        throw new AssertionError("no red packet fell");
    }

    @Test
    public void playsTheRedPacketRain() {
        open();
        assertEquals("13800000009", text(R.id.tv_name));
        assertEquals("帮主", text(R.id.tv_memberType));
        assertEquals("100红包", text(R.id.tv_maxMoney));
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.ll_task)).getChildCount());
        assertEquals("去邀请", task(0, R.id.tv_btn).getText().toString());
        assertEquals("玩游戏", task(1, R.id.tv_btn).getText().toString());
        assertEquals("已赚1.5元", task(1, R.id.tv_b).getText().toString());
        // The games task opens GameDialog, whose rain entry opens RedPacketRainView.
        task(1, R.id.tv_btn).performClick();
        Dialog games = ShadowDialog.getLatestDialog();
        assertTrue(games instanceof GameDialog && games.isShowing());
        games.findViewById(R.id.tv_rain).performClick();
        Dialog rain = ShadowDialog.getLatestDialog();
        assertTrue(rain instanceof RedPacketRainView && rain.isShowing());

        // Two packets are caught, so the counter reads 2 and the later request must send sum=2.
        nextPacket(rain).performClick();
        nextPacket(rain).performClick();
        assertEquals("2", ((TextView) rain.findViewById(R.id.tv_count)).getText().toString());

        // Registers a raw reply with money 1.5 for the rain result, which the opened dialog then
        // shows as "1.5元".
        Backend.start().put("Game.getRedEnvelopedRain", "{\"code\":0,\"msg\":\"\",\"info\":{\"money\":1.5}}");
        int loads = Backend.requests("User.userCenterTask").size();
        // Eleven seconds of looper time let the rain run out; the rain dialog is then expected
        // closed and the result request sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(!rain.isShowing());
        Backend.until(() -> ShadowDialog.getLatestDialog() instanceof RedPacketOpenDialog);
        Dialog opened = ShadowDialog.getLatestDialog();
        assertEquals("1.5元", ((TextView) opened.findViewById(R.id.tv_money)).getText().toString());
        List<String> sent = Backend.requests("Game.getRedEnvelopedRain");
        String last = sent.get(sent.size() - 1);
        assertTrue(last, last.contains("sum=2"));
        // A further User.userCenterTask request is expected after the rain, beyond the count taken
        // before it ended.
        Backend.next("User.userCenterTask", loads);
    }

    @Test
    public void theOtherTasksAndTheBillOpenTheirScreens() {
        open();
        task(0, R.id.tv_btn).performClick();
        Intent invite = shadowOf(activity).getNextStartedActivity();
        // The invite task fires an implicit action, which the package manager resolves to
        // InvitationActivity.
        assertEquals("com.sjzc.century.activity.inv", invite.getAction());
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(invite, 0);
        assertEquals(InvitationActivity.class.getName(), target.activityInfo.name);

        // The video task opens login while signed out; once login info is set, the same tap opens
        // the recorder and finishes the task center.
        task(2, R.id.tv_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        CommonAppConfig.getInstance().setLoginInfo("4001", "tk4001", true);
        task(2, R.id.tv_btn).performClick();
        assertEquals(VideoRecordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        activity.findViewById(R.id.tv_detailed).performClick();
        Intent bill = shadowOf(activity).getNextStartedActivity();
        assertEquals(IncomeDetailsActivity.class.getName(), bill.getComponent().getClassName());
        // Queued before the details screen is built, since it loads on setup; one income row gives
        // 2 items, the second showing the end-of-list text.
        Backend.reply("User.incomeDetails", 0, "", "[{\"data\":[{\"title\":\"推广收益\",\"money\":\"+5.00\",\"addtime\":\"2024-01-02 10:00\"}]}]");
        IncomeDetailsActivity details = Robolectric.buildActivity(IncomeDetailsActivity.class, bill).setup().get();
        RecyclerView rows = details.findViewById(R.id.rv);
        Backend.until(() -> rows.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("推广收益", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("没有更多数据了", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv)).getText().toString());
        List<String> sent = Backend.requests("User.incomeDetails");
        // The bill request asks for page 1 of type 3 with status 0.
        assertTrue(sent.get(sent.size() - 1).endsWith("p=1&type=3&status=0"));
    }
}

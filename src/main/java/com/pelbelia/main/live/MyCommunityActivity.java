/*
 * Shows the user's community records as a list and lets them copy group names and assistant IDs to
 * the clipboard. Setup loads four banner images, and every onResume calls initData, which fetches
 * the records and rebuilds ll_view with one row per record from itemView. An overlay (rl_dialog)
 * is filled and shown by getMachine, and hidden by a touch, by the back key or by a successful
 * applyMachine, which then reloads the list. The wxName, qunName and machineId fields are shared
 * state: they stay null until getMachine succeeds, and onClick copies them.
 */
package com.pelbelia.main.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.bean.MyCommunityBean;
import com.pelbelia.video.utils.ProgressDiglogUtils;

public class MyCommunityActivity extends AbsActivity implements View.OnClickListener {
    private TextView tv_submit;
    private TextView tv_1, tv_2, tv_3;
    private ProgressDiglogUtils progressDiglogUtils;
    /**
     * Filled only by a successful getMachine response; before that they are null, so copying them
     * shows the empty-content toast instead.
     */
    private String wxName, qunName, machineId;
    private ImageView img_1, img_2, img_3, img_4;
    private RelativeLayout rl_dialog;
    /**
     * ll_view holds one inflated row per record; ll_null is the placeholder shown when the server
     * returns no records.
     */
    private LinearLayout ll_view, ll_null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_community;
    }

    @Override
    protected void main() {
        // initData uses this loader, so it must exist before the first list request.
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        setWindowStatusBarColor(this, R.color.white);
        // The image views are null until initView finds them, so this must run before the
        // ImgLoader calls below.
        initView();
        ImgLoader.display(mContext, "https://files.example/app_img/img_community_1.png", img_1);
        ImgLoader.display(mContext, "https://files.example/app_img/img_community_2.png", img_2);
        ImgLoader.display(mContext, "https://files.example/app_img/img_community_3.png", img_3);
        ImgLoader.display(mContext, "https://files.example/app_img/img_community_4.png", img_4);
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        ll_view = findViewById(R.id.ll_view);
        ll_null = findViewById(R.id.ll_null);
        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_3 = findViewById(R.id.tv_3);
        tv_submit = findViewById(R.id.tv_submit);
        rl_dialog = findViewById(R.id.rl_dialog);
        img_1 = findViewById(R.id.img_1);
        img_2 = findViewById(R.id.img_2);
        img_3 = findViewById(R.id.img_3);
        img_4 = findViewById(R.id.img_4);
        // Any touch on the overlay hides it; returning false leaves the event unconsumed, so the
        // view's normal touch handling still runs.
        rl_dialog.setOnTouchListener((v, event) -> {
            rl_dialog.setVisibility(View.GONE);
            return false;
        });
    }

    private void initData() {
        progressDiglogUtils.showLoadDialog("请稍后...", true);
        MainHttpUtil.myCommunity(new HttpCallback() {


            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // The loader is dismissed before the code check, so it closes on every successful
                // response, including non-zero codes, which leave the current rows unchanged.
                progressDiglogUtils.dismiss();
                if (code == 0) {
                    MyCommunityBean bean;
                    Gson gson = new Gson();
                    // An empty array shows the placeholder and clears the rows of an earlier load.
                    if (info.length == 0) {
                        ll_null.setVisibility(View.VISIBLE);
                        ll_view.removeAllViews();
                        return;
                    } else {
                        ll_null.setVisibility(View.GONE);
                    }
                    // initData runs on every resume, so without clearing first each return to the
                    // screen would append a duplicate set of rows.
                    ll_view.removeAllViews();
                    for (int i = 0; i < info.length; i++) {
                        // Each array element is a separate JSON string parsed on its own; if one
                        // fails to parse, Gson throws and the rows added before it stay in place.
                        bean=gson.fromJson(info[i], MyCommunityBean.class);
                        ll_view.addView(itemView(bean));
                    }
                }
            }

            @Override
            public void onError() {
                super.onError();
                progressDiglogUtils.dismiss();
            }
        });
    }

    /**
     * Builds one row and maps bean.type to a state label: 0 gives the first label, 2 gives the
     * second and shows the reapply button, and any other value, e.g. 1 or 3, gives the third with
     * reapply hidden.
     */
    private View itemView(final MyCommunityBean bean) {
        // Inflated without a parent; addView in initData attaches it, so the layout params on the
        // XML root are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_community, null);
        TextView tv_time = view.findViewById(R.id.tv_time);
        TextView tv_wxid = view.findViewById(R.id.tv_wxid);
        TextView tv_qunname = view.findViewById(R.id.tv_qun_name);
        TextView tv_state = view.findViewById(R.id.tv_state);
        TextView tv_reapply = view.findViewById(R.id.tv_reapply);
        if (bean.type != 0) {
            if (bean.type == 2) {
                tv_state.setText("已失效");
                tv_reapply.setVisibility(View.VISIBLE);

            } else {
                tv_state.setText("已开通");
                tv_reapply.setVisibility(View.GONE);
            }
        } else {
            tv_state.setText("未开通");
            tv_reapply.setVisibility(View.GONE);
        }

        tv_time.setText(bean.addtime);
        // The visible text is the group name plus an orange, underlined copy hint, but the click
        // copies only the raw groupname.
        tv_qunname.setText(Html.fromHtml(bean.groupname +
                "(" + "<font color= '#ff512f'><u>" + "点击复制" + "</u></font>" + ")"));
        tv_wxid.setText(Html.fromHtml("助理微信号：" + bean.wxname +
                "(" + "<font color= '#ff512f'><u>" + "点击复制" + "</u></font>" + ")"));
        tv_qunname.setOnClickListener(v -> copy(bean.groupname));
        tv_wxid.setOnClickListener(v -> copy(bean.wxname));
        tv_reapply.setOnClickListener(v -> {
                    showDialog();
                }
        );

        return view;
    }


    @Override
    public void onClick(View v) {
        if (!canClick()) {
            return;
        }
        // tv_1 and tv_2 copy the values last set by getMachine; the two apply ids and tv_submit
        // all open the same information dialog.
        int id = v.getId();
        if (id == R.id.tv_apply_1 || id == R.id.tv_apply_2) {
            showDialog();
        } else if (id == R.id.tv_1) {
            copy(qunName);
        } else if (id == R.id.tv_2) {
            copy(wxName);
        } else if (id == R.id.tv_submit) {
            showDialog();
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param activity  需要设置的activity
     * @param color     状态栏颜色资源
     */
    private static void setWindowStatusBarColor(Activity activity,int color) {
        try {
            // setStatusBarColor exists only from Lollipop on; on older versions and on any
            // exception the status bar is left unchanged, and the exception is only printed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(color));

                //设置状态栏字体为黑色
                View decor = window.getDecorView();
                // This call replaces all system UI visibility flags with the light-status-bar flag
                // alone, which switches the status bar icons and text to dark.
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getMachine() {
        MainHttpUtil.getMachine(new HttpCallback2() {

            @Override
            public void onSuccess(int code, String msg, String info) {
                // A missing key in the response yields null, which the string concatenation below
                // renders as the text "null".
                if (code == 0) {
                    rl_dialog.setVisibility(View.VISIBLE);
                    JSONObject object = JSON.parseObject(info);
                    machineId = object.getString("machineid");
                    wxName = object.getString("wxname");
                    qunName = object.getString("group_name");
                    tv_1.setText(Html.fromHtml("1、建议修改群名称为" + "<font color= '#ff512f'><u>" + qunName + "</u></font>"));
                    // The line is built from a server-supplied prefix and suffix around the
                    // underlined assistant name, so the surrounding wording comes entirely from
                    // the response.
                    tv_2.setText(Html.fromHtml(object.getString("test_c") + "<font color= '#ff512f'><u>" + wxName + "</u></font>" + object.getString("test_d")));
                    tv_3.setText(object.getString("test_e"));
                } else {
                    ToastUtil.show(msg);
                }
            }

        });
    }

    private void applyMachine(String machineid, String username) {
        MainHttpUtil.applyMachine(machineid, username, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // On success the overlay closes and the list is refetched so the new record
                    // appears; any other code only shows the server message.
                    rl_dialog.setVisibility(View.GONE);
                    initData();
                    ToastUtil.show("申请成功！请及时绑定");
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    //复制文本
    private void copy(String txt) {
        // For null or empty text the clipboard is left untouched and a failure toast is shown.
        if (TextUtils.isEmpty(txt)) {
            ToastUtil.show("复制失败，复制内容为空");
            return;
        }
        ClipboardManager cm = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText("Label", txt));
        ToastUtil.show("复制成功");
    }

    @Override
    protected void onResume() {
        super.onResume();
  // Reloading here means that coming back from another screen, such as the mini-program the dialog
  // points to, refreshes the list.
  initData();
    }

    @Override
    public void onBackPressed() {
        // If the overlay is open, the first back press only closes it; the next one leaves the
        // activity.
        if (rl_dialog.getVisibility() == View.VISIBLE) {
            rl_dialog.setVisibility(View.GONE);
        }else {
            super.onBackPressed();

        }

    }

    private void showDialog(){
       // The dialog only gives information: confirming just dismisses it and sends no request.
       DialogUitl.showSimpleDialog(mContext, "小助手申请，请在微信搜索“示例商家”小程序开通", null, "知道了", true, true, new DialogUitl.SimpleCallback() {
            @Override
            public void onConfirmClick(Dialog dialog, String content) {
                dialog.dismiss();
            }
        });

    }
}

/*
 * Runs a phone top-up screen: it loads the account's mobile number, banner images and a list of
 * top-up amounts from the server, lets the user mark one amount in a grid, then asks for a payment
 * password and submits the top-up. getData fills the grid, and a grid tap stores the chosen money
 * and refillId. The submit button refuses to continue until refillId is set, then opens the
 * password dialog. When the password is complete, the mTextFull callback dismisses the dialog,
 * hides the keyboard and calls pay, which sends the password, the loaded phone and refillId.
 */
package com.pelbelia.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.to.aboomy.banner.Banner;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.custom.InputPwdDialogView;
import com.pelbelia.common.custom.MyGridView;
import com.pelbelia.common.custom.PayPwdEditText;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.views.DashPointView;
import com.pelbelia.common.views.ImageHolderCreator;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.PrepaidRefillGridAdapter;
import com.pelbelia.main.bean.PrepaidRefillBean;
import com.pelbelia.main.bean.PrepaidRefillDataBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 话费充值
 */
public class PrepaidRefillActivity extends AbsActivity implements View.OnClickListener {
    private MyGridView gridView;
    private Banner banner;
    private TextView tv_phone;
    /**
     * Built once in initView and handed to every password dialog; it fires when the password field
     * is full.
     */
    private PayPwdEditText.OnTextFull mTextFull;
    /**
     * The callback reads this field when it fires, so it dismisses whichever dialog showDialog
     * created last.
     */
    private InputPwdDialogView inputPwdDialogView; // 支付密码框
    private InputPwdDialogView.Builder builder;
    private LinearLayout ll_root;
    /**
     * Set together with refillId by a grid tap; only its display text is passed to the password
     * dialog.
     */
    private String money;
    /**
     * Stays null until the user taps an amount, and onClick relies on that null to block
     * submitting.
     */
    private String refillId;
    /**
     * Taken from the server response in getData and sent unchanged with the top-up request.
     */
    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prepaid_refill;
    }


    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        // Created before any dialog is shown so the field is already filled; showDialog replaces
        // it each time.
        inputPwdDialogView = new InputPwdDialogView(this);
        initView();
        getData();

    }

    /**
     * 初始化控件和密码输入回调
     */
    private void initView() {
        gridView = findViewById(R.id.gridView);
        banner = findViewById(R.id.banner);
        tv_phone = findViewById(R.id.tv_phone);
        ll_root = findViewById(R.id.ll_root);

        mTextFull = s -> {
            inputPwdDialogView.dismiss();
            //隐藏键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            //调充值的接口
            pay(s);
        };
    }

    /**
     * 显示支付密码框
     */
    private void showDialog(String money) {
        // A new builder and dialog are made on every submit so the dialog shows the amount chosen
        // at that moment.
        builder = new InputPwdDialogView.Builder(this, mTextFull, money, 1);
        inputPwdDialogView = builder.create();
        inputPwdDialogView.show();
        // Focus goes to the builder's field after show so the password can be typed straight away.
        builder.editText.requestFocus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.tv_submit) {
            if (refillId == null) {
                ToastUtil.show("请选择充值金额！");
                return;
            }
            showDialog(moneyTextShow(money));
        }
    }


    /**
     * 获取话费充值信息
     */
    private void getData() {
        MainHttpUtil.getPrepaidRefillInfo(new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if (code == 0) {
                    // The root content becomes visible only after a successful load.
                    ll_root.setVisibility(View.VISIBLE);
                    PrepaidRefillDataBean bean = new Gson().fromJson(info, PrepaidRefillDataBean.class);
                    phone = bean.users.mobile;
                    tv_phone.setText(phone);
                    initBannerData(bean);
                    // Clears every item's select flag so no amount starts out marked.
                    for (int i = 0; i < bean.money_list.size(); i++) {
                        bean.money_list.get(i).select = 0;
                    }
                    PrepaidRefillGridAdapter adapter = new PrepaidRefillGridAdapter(mContext, bean.money_list);
                    gridView.setAdapter(adapter);
                    gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    // A tap clears all flags and sets select to 1 on the tapped item only; for
                    // example, tapping the third item leaves indexes 0, 1 and 3 onward at 0 and
                    // index 2 at 1. It reads money and id from bean.money_list, which is the same
                    // list the adapter holds.
                    gridView.setOnItemClickListener((adapterView, view, i, l) -> {
                        for (int j = 0; j < adapter.getList().size(); j++) {
                            ((PrepaidRefillBean) adapter.getList().get(j)).select = 0;
                        }
                        ((PrepaidRefillBean) adapter.getList().get(i)).select = 1;
                        adapter.notifyDataSetChanged();
                        money = bean.money_list.get(i).money;
                        refillId = bean.money_list.get(i).id;
                    });
                } else if (code == 1020) {
                    // Code 1020 shows the server message in a dialog whose confirm button closes
                    // the screen.
                    DialogUitl.showSimpleDialog(mContext, msg, null, "知道了", false, true, (dialog, text) -> {
                        dialog.dismiss();
                        finish();
                    });
                } else {
                    // Any other failure code shows the message and closes the screen at once.
                    ToastUtil.show(msg);
                    finish();
                }

            }

        });
    }


    /**
     * 设置轮播数据
     */
    private void initBannerData(PrepaidRefillDataBean bean) {
        // When the banner list is empty, the banner keeps its layout visibility and is never
        // started.
        if (bean != null && bean.banner.size() > 0) {
            List<String> list = new ArrayList<>();
            for (PrepaidRefillDataBean.PrepaidRefillBannerBean item : bean.banner) {
                list.add(item.img);
            }
            banner.setVisibility(View.VISIBLE);
            DashPointView dashPointView = new DashPointView(mContext);
            // Each banner page loads one image URL; pages turn every 4000 ms with 5 dp rounded
            // corners.
            banner.setIndicator(dashPointView)
                    .setHolderCreator(new ImageHolderCreator())
                    .setAutoPlay(true)
                    .setRoundCorners(DpUtil.dp2px(5))
                    .setAutoTurningTime(4000L)
                    .setPages(list);
            banner.startTurning();
        }
    }

    //充值
    private void pay(String payPwd) {
        MainHttpUtil.prepaidRefill(payPwd, phone, refillId, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if (code == 0) {
                    DialogUitl.showSimpleDialog(mContext, "充值成功！充值金额稍后到账，请注意查看。", null, "知道了", false, true, new DialogUitl.SimpleCallback() {
                        @Override
                        public void onConfirmClick(Dialog dialog, String content) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                } else {
                    // On failure only the dialog is dismissed, so the screen stays open and the
                    // user can pick again and retry.
                    DialogUitl.showSimpleDialog(mContext, msg, null, "知道了", true, true, new DialogUitl.SimpleCallback() {
                        @Override
                        public void onConfirmClick(Dialog dialog, String content) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }
}

/*
 * Shows a payment QR code for a shop and lets the user attach a fixed amount to it or clear that
 * amount. main reads the shop id and logo from the intent, fits the top bar below the status bar,
 * and calls getData. getData asks the server for a code URL for mPayMoney and draws it, with the
 * shop logo in the middle once that logo loads. The amount is set in SetCollectMoneyActivity, and
 * its result comes back through onActivityResult, which draws the returned URL instead. mPayMoney
 * holds the mode: null means no amount, and non-null means an amount is shown and the button
 * clears it.
 */
package com.pelbelia.main.activity.union;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.WalletDetailsActivity;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.utils.QRCodeUtil;

public class CollectMoneyActivity extends AbsActivity {
    private TextView tv_btn, tv_content, tv_money;
    private ImageView img_qr;
    private RelativeLayout rl_top, rl_look;
    private String mShopId, mShopLogo, mPayMoney;
    /**
     * Matches the amount-setting screen's result in onActivityResult. It is static but not final.
     */
    private static int RequestCode = 54321;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_o2o_collect_money;
    }

    @Override
    protected void main() {

        mShopId = getIntent().getStringExtra("ShopId");
        mShopLogo = getIntent().getStringExtra("ShopImg");
        rl_top = findViewById(R.id.rl_top);
        int statusH = ScreenDimenUtil.getInstance().getStatusBarHeight();
        // The bar height is 45dp plus the status bar. At 3x density with a 24px status bar, that
        // is 135 + 24 = 159px, and the top padding keeps the content below the status bar.
        RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DpUtil.dp2px(45) + statusH);
        rl_top.setLayoutParams(ps);
        rl_top.setPadding(0, statusH, 0, 0);
        img_qr = findViewById(R.id.img_qr);
        tv_btn = findViewById(R.id.tv_btn);
        tv_content = findViewById(R.id.tv_content);
        tv_money = findViewById(R.id.tv_money);
        rl_look = findViewById(R.id.rl_look);
        tv_btn.setOnClickListener(v -> {
            // an amount is set: clear it and reload the plain code
            if (mPayMoney != null) {
                // "0" is sent instead of null. On success, getData sees "0" and resets mPayMoney
                // to null, which puts the button back into setting mode. If the request fails,
                // mPayMoney stays "0", so the next tap takes this branch again.
                mPayMoney = "0";
                getData();
            } else {
                Intent intent = new Intent(mContext, SetCollectMoneyActivity.class);
                intent.putExtra("ShopId", mShopId);
                startActivityForResult(intent, RequestCode);
            }
        });
        rl_look.setOnClickListener(v -> {
            startActivity(new Intent(mContext, WalletDetailsActivity.class));
        });
        getData();

    }

    /**
     * Requests the code URL for the current shop and amount. On code 0 it reads the "url" field
     * from info; otherwise it shows msg as a toast.
     */
    private void getData() {
        MainHttpUtil.getCollectMoneyCode(mShopId, mPayMoney, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if (code == 0) {
                    String url = JSON.parseObject(info).getString("url");
                    // Only an empty or "0" amount resets the labels. A non-zero amount keeps the
                    // text set by onActivityResult.
                    if (TextUtils.isEmpty(mPayMoney) || mPayMoney.equals("0")) {
                        mPayMoney = null;
                        tv_money.setText("");
                        tv_content.setText("");
                        tv_btn.setText("设置金额");
                    }
                    // The code is drawn 186dp wide. A plain code is used when there is no logo URL
                    // or when the logo bitmap comes back null.
                    if (TextUtils.isEmpty(mShopLogo)) {
                        img_qr.setImageBitmap(QRCodeUtil.createQRCode(url, DpUtil.dp2px(186)));
                    } else {
                        ImgLoader.displayBitmap(mContext, mShopLogo, bmLogo -> {
                            if (bmLogo != null) {
                                img_qr.setImageBitmap(QRCodeUtil.createQRCodeWithLogo(url, DpUtil.dp2px(186), bmLogo));
                            } else {
                                img_qr.setImageBitmap(QRCodeUtil.createQRCode(url, DpUtil.dp2px(186)));
                            }
                        });
                    }
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or data-less return leaves the current code and amount untouched.
        if (requestCode == RequestCode && resultCode == RESULT_OK && data != null) {
            mPayMoney = data.getStringExtra("Money");
            tv_money.setText("¥ ".concat(mPayMoney));
            tv_content.setText(data.getStringExtra("Content"));
            // The code now comes from the returned Url, so no server request is made here.
            String url = data.getStringExtra("Url");
            tv_btn.setText("清除金额");
            // In this path the user's own avatar, not the shop logo, is placed in the code, with
            // the same plain-code fallback.
            String mSelfAvatar = CommonAppConfig.getInstance().getUserBean().getAvatar();
            if (TextUtils.isEmpty(mSelfAvatar)) {
                img_qr.setImageBitmap(QRCodeUtil.createQRCode(url, DpUtil.dp2px(186)));
            } else {
                ImgLoader.displayBitmap(mContext, mSelfAvatar, bm -> {
                    if (null != bm) {
                        img_qr.setImageBitmap(QRCodeUtil.createQRCodeWithLogo(url, DpUtil.dp2px(186), bm));
                    } else {
                        img_qr.setImageBitmap(QRCodeUtil.createQRCode(url, DpUtil.dp2px(186)));
                    }
                });
            }
        }
    }
}

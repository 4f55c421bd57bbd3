/*
 * Shows the checkout screen for one product. It reads the product id, quantity, goods id and
 * optional live-room id from the launching Intent, loads pay info from the server, and fills the
 * address, product, red-packet and price views. Choosing an address opens a child screen for a
 * result. Freight and the delivery flag are then fetched again, and the totals are redrawn by one
 * of the two setMoney overloads. On submit, the address, ID card and delivery flag are checked in
 * that order before the order is created and its "order" string is handed to OrderPayActivity.
 */
package com.pelbelia.main.live.goods;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.custom.IdCardInputDialog;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.bean.GoodsPayInfoBean;

import java.text.DecimalFormat;

/**
 * 商品支付信息
 */
public class GoodsPayInfoActivity extends AbsActivity implements View.OnClickListener {

    /**
     * Request code for both address screens; onActivityResult only accepts results that come back
     * with this code.
     */
    public static int RequestCode = 10011;
    private View rl_top;
    private RelativeLayout rl_address;
    private RelativeLayout rl_points;
    private TextView tv_content, tv_type, tv_money, tv_address, tv_phone, tv_num, tv_count_money, tv_name, tv_submit,
            tv_pay_money, tv_freight, tv_count_pay, tv_pay_text, tv_points, tv_hint;
    private ImageView img_1;
    private RoundedImageView img_goods;
    private EditText et_other;
    // 选择地址后拿到的id
    private String mAddressId;
    // 商品id
    private String mProductId;
    // 商品数量
    private String mProductNum, mPayMoney;
    /**
     * Red packets to spend: the user's whole balance when it is below what the product needs,
     * otherwise the amount needed. It is only set when red-packet pay is allowed, so it stays 0
     * otherwise.
     */
    private double mPayPoint;
    /**
     * Goods id from the "ID" extra, used only by the freight request, while mProductId goes to the
     * pay-info and order requests.
     */
    private String goodsId;

    private int isPoints; // 0 不支持 1支持积分支付

    private int needCard; // 1 需要填写身份证

    /**
     * Starts at 0 and is overwritten by the load and by each freight refresh, so submit stays
     * refused until a response marks the address as deliverable.
     */
    private int isDistribution; // 0 不在配送范围
    private RelativeLayout rl_idCard;
    private TextView tv_idCard, tv_add;
    /**
     * Full ID number saved from the dialog. It is null until the first save and is sent to
     * generateOrder as it is.
     */
    private String mIdCard;
    // 直播间id
    private String liveId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_goods_pay_info;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        mProductId = getIntent().getStringExtra("productId");
        mProductNum = getIntent().getStringExtra("productNum");
        goodsId = getIntent().getStringExtra("ID");
        if (getIntent().hasExtra("liveId")) { // 直播中需要多传一个直播间id
            // Without this extra liveId stays null and is passed as null when the order is
            // generated.
            liveId = getIntent().getStringExtra("liveId");
        }
        // initView must run first because the initData callback writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        rl_address = findViewById(R.id.rl_address);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_address = findViewById(R.id.tv_address);

        tv_content = findViewById(R.id.tv_content);
        tv_type = findViewById(R.id.tv_type);
        tv_money = findViewById(R.id.tv_money);
        tv_num = findViewById(R.id.tv_num);
        tv_count_money = findViewById(R.id.tv_count_money);
        tv_submit = findViewById(R.id.tv_submit);
        tv_pay_money = findViewById(R.id.tv_pay_money);
        img_goods = findViewById(R.id.img_goods);
        et_other = findViewById(R.id.et_other);
        tv_freight = findViewById(R.id.tv_freight);
        tv_count_pay = findViewById(R.id.tv_count_pay);
        tv_pay_text = findViewById(R.id.tv_pay_text);
        rl_points = findViewById(R.id.rl_points);
        tv_points = findViewById(R.id.tv_points);
        tv_hint = findViewById(R.id.tv_hint);
        img_1 = findViewById(R.id.img_1);
        rl_idCard = findViewById(R.id.rl_idCard);
        tv_idCard = findViewById(R.id.tv_idCard);
        tv_add = findViewById(R.id.tv_add);

        // Only these three views take clicks, and all of them are routed through onClick.
        rl_idCard.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    private void initData() {
        // mProductNum must be a decimal integer string, or Integer.valueOf throws
        // NumberFormatException before any request is sent.
        MainHttpUtil.getGoodsPayInfo(Integer.valueOf(mProductNum), mProductId, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if (code == 0) {
                    Gson gson = new Gson();
                    GoodsPayInfoBean bean = gson.fromJson(info, GoodsPayInfoBean.class);
                    // An empty address_id means the user has no address yet. mAddressId then stays
                    // null, which makes the address row open AddressActivity instead of the list
                    // and makes submit refuse.
                    if (bean.adress.address_id.equals("")) {
                        tv_name.setText("暂无地址");
                        tv_address.setText("点击添加收货地址");
                    } else {
                        tv_name.setText(bean.adress.consignee);
                        tv_phone.setText(bean.adress.mobile);
                        tv_address.setText(bean.adress.proince_name + " " + bean.adress.city_name + " " + bean.adress.address);
                        mAddressId = bean.adress.address_id;
                    }

                    // Only the first goods entry is displayed; the quantity text comes from its
                    // product_cnt, not from mProductNum.
                    GoodsPayInfoBean.GoodsBean goodsBean = bean.goods.get(0);
                    ImgLoader.display(mContext, goodsBean.img, img_goods);
                    tv_content.setText(goodsBean.product_name);
                    tv_type.setText(goodsBean.norms_name);
                    tv_num.setText("x".concat(goodsBean.product_cnt));
                    tv_pay_text.setText("共".concat(goodsBean.product_cnt).concat("件，合计"));
                    isPoints = bean.is_integral;
                    if (isPoints == 1) { // 可以使用红包支付
                        // The cast drops any fraction of the unit red-packet cost, so 12.7 shows
                        // as 12.
                        tv_money.setText((int) goodsBean.integral + "红包 + ¥" + goodsBean.price);
                        mPayMoney = bean.total_amount;
                        // The line total is worked out on the client from the quantity times the
                        // unit price and shown with two decimals; for example, 3 × 19.9 shows
                        // 59.70. The amount charged still comes from mPayMoney (total_amount), not
                        // from this value.
                        double lineTotal = Integer.parseInt(goodsBean.product_cnt) * Double.valueOf(goodsBean.price);
                        tv_count_money.setText(bean.integral + "红包 + ¥" + new DecimalFormat("0.00").format(lineTotal));

                        rl_points.setVisibility(View.VISIBLE);
                        tv_points.setText(String.valueOf(bean.users_integral));
                        // Example: the product needs 100 and the balance is 60. The hint shows a
                        // shortfall of 40.00 and mPayPoint becomes 60.
                        if (bean.users_integral < bean.integral) { // 你的红包不够扣了
                            tv_hint.setVisibility(View.VISIBLE);
                            img_1.setVisibility(View.VISIBLE);
                            double shortfall = bean.integral - bean.users_integral;
                            DecimalFormat df = new DecimalFormat("0.00");
                            tv_hint.setText("您的红包不足！商品所需红包" + bean.integral + "，剩余" + df.format(shortfall) + "红包将使用现金等额抵扣");
                            mPayPoint = bean.users_integral; // 用掉所有红包
                        } else {
                            mPayPoint = bean.integral;
                        }

                        // When the balance is 0, mPayPoint is 0 and setMoney falls back to the
                        // cash-only text.
                        setMoney(mPayMoney, bean.freight_monye, mPayPoint);
                    } else { // 不能使用红包支付
                        tv_money.setText("¥" + goodsBean.price);
                        mPayMoney = bean.total_amount;
                        // Here total_amount is shown exactly as received, without the two-decimal
                        // formatting used elsewhere.
                        tv_count_money.setText("¥ " + mPayMoney);
                        setMoney(mPayMoney, bean.freight_monye);
                    }

                    // 是否需要填写身份证信息
                    needCard = bean.is_carded;
                    if (needCard == 1) {
                        rl_idCard.setVisibility(View.VISIBLE);
                    } else {
                        rl_idCard.setVisibility(View.GONE);
                    }

                    // 是否支持配送
                    isDistribution = bean.is_distribution;


                } else {
                    // Any non-zero code closes the screen, since there is nothing to show.
                    ToastUtil.show(msg);
                    finish();
                }
            }
        });
    }

    /**
     * 设置金钱（红包+现金）
     *
     * @param money   商品金额
     * @param freight 运费
     * @param points  使用的红包
     */
    private void setMoney(String money, String freight, double points) {
        // Both strings are parsed with Double.valueOf, and the cash total is the goods amount plus
        // freight. For example, "59.70" and "8" give 67.70. Red packets are shown beside this sum,
        // not subtracted from it.
        double v = Double.valueOf(money) + Double.valueOf(freight);
        DecimalFormat df = new DecimalFormat("0.00");
        tv_freight.setText("¥ " + freight);
        if (points > 0) {
            // points is a double, so a balance of 60 prints as "60.0红包".
            tv_count_pay.setText(points + "红包 + ¥" + df.format(v));
            tv_pay_money.setText("   " + points + "红包\n+ " + df.format(v) + "元");
        } else {
            tv_count_pay.setText("¥ " + df.format(v));
            tv_pay_money.setText("¥ " + df.format(v));
        }
    }

    /**
     * 设置金钱（现金）
     *
     * @param money   商品金额
     * @param freight 运费
     */
    private void setMoney(String money, String freight) {
        double v = Double.valueOf(money) + Double.valueOf(freight);
        DecimalFormat df = new DecimalFormat("0.00");
        tv_freight.setText("¥ " + freight);
        tv_count_pay.setText("¥ " + df.format(v));
        tv_pay_money.setText("¥ " + df.format(v));
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden even when canClick() returns false and the click is then ignored.
        hideKeyBoard();
        if (!canClick()) {
            return;
        }
        if (v == rl_address) { // 收货地址
            // A null address id opens AddressActivity, otherwise AddressListActivity; both report
            // back through onActivityResult with RequestCode.
            if (mAddressId == null) {
                startActivityForResult(new Intent(mContext, AddressActivity.class), RequestCode);
            } else {
                startActivityForResult(new Intent(mContext, AddressListActivity.class), RequestCode);
            }
        } else if (v == tv_submit) { // 提交订单
            // The checks run in this order: address, ID card, delivery range. The first one that
            // fails shows its toast and stops the submit.
            if (mAddressId == null || mAddressId.length() < 1) {
                ToastUtil.show("请填写收货地址");
                return;
            }

            if (needCard == 1 && TextUtils.isEmpty(mIdCard)) {
                ToastUtil.show("购买跨境商品需填写身份证信息");
                return;
            }

            if (isDistribution == 0) {
                ToastUtil.show("收货地址不在配送范围");
                return;
            }
            // 生成订单，直播中生成订单需传直播间id
            MainHttpUtil.generateOrder(mProductId, mProductNum, mAddressId, liveId, et_other.getText().toString().trim(), mIdCard, new HttpCallback2() {
                @Override
                public void onSuccess(int code, String msg, String info) {
                    // On success the "order" value from the response is passed as the "order"
                    // extra to OrderPayActivity and this screen finishes. On failure only a toast
                    // is shown, so the form stays filled for another try.
                    if (code == 0) {
                        JSONObject object = JSON.parseObject(info);
                        Intent intent = new Intent(mContext, OrderPayActivity.class);
                        intent.putExtra("order", object.getString("order"));
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtil.show(msg);
                    }
                }
            });
        } else if (v == rl_idCard) { // 填写身份证号
            // The saved number is passed in, which is null until the user has saved one.
            initIDCardDialog(mIdCard);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or a missing Intent leaves the shown address and mAddressId
        // unchanged.
        if (requestCode == RequestCode && resultCode == RESULT_OK && data != null) {
            mAddressId = data.getStringExtra("AddressId");
            String name = data.getStringExtra("Name");// 收货人
            tv_name.setText(name);
            String phone = data.getStringExtra("Phone");// 手机号
            // Numbers of 11 or more characters keep the first 3 and last 4 characters around
            // "****", so 13812345678 shows as 138****5678.
            if (phone.length() < 11) {
                tv_phone.setText(phone);
            } else {
                String head = phone.substring(0, 3);
                String mask = "****";
                String tail = phone.substring(phone.length() - 4);
                tv_phone.setText(head.concat(mask).concat(tail));
            }
            String address = data.getStringExtra("Address");// 地址
            tv_address.setText(address);
            // The refresh also replaces isDistribution, so the submit check applies to the newly
            // chosen address.
            getFreightMoney(); // 换地址后更新运费
        }
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled by their tags before the activity is torn down, so their
        // callbacks do not touch finished views.
        MainHttpUtil.cancel("liveGoodsPayInfo");
        MainHttpUtil.cancel("generateOrder");
        super.onDestroy();
    }

    /**
     * 更换收获地址以后重新获取运费
     */
    private void getFreightMoney() {
        MainHttpUtil.setFreightFreight(mAddressId, goodsId, Integer.valueOf(mProductNum), new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if (code == 0) {
                    JSONObject object = JSON.parseObject(info);
                    // Only the freight and the delivery flag change here; the redraw reuses
                    // mPayMoney and mPayPoint from the initial load.
                    isDistribution = object.getInteger("is_distribution");
                    if (isPoints == 1) {
                        setMoney(mPayMoney, object.getString("freight_monye"), mPayPoint);
                    } else {
                        setMoney(mPayMoney, object.getString("freight_monye"));
                    }
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    /**
     * 输入身份证弹窗，点击保存后关闭弹窗并显示脱敏后的身份证号
     *
     * @param idCard 已填写的身份证号
     */
    private void initIDCardDialog(String idCard) {
        IdCardInputDialog dialog = new IdCardInputDialog(idCard);
        dialog.setOnSaveCallback((dlg, content) -> {
            dlg.dismiss();
            mIdCard = content;
            // The text keeps the first 4 and last 4 characters with six stars between them, so an
            // 18-character number shows 4 + ****** + 4. The add label then changes to "修改".
            tv_idCard.setText("身份信息：" + content.substring(0, 4) + "******" + content.substring(content.length() - 4));
            tv_add.setText("修改");
        });
        dialog.show(getSupportFragmentManager(), "IdCardInputDialog");
    }
}

/*
 * Shows one union order's details, loaded by the order id and user type passed in the launching
 * intent. main() reads those extras and calls initView(), which binds the views, hides the parts
 * not used for that user type and then calls getData(). getData()'s callback fills the views and
 * stores the phone numbers, product id, consume code and shop location in fields that onClick()
 * reads later. Taps dial a number, open the activity page, show the consume-code dialog, start map
 * navigation or ask for a refund. A successful refund reloads the order through getData().
 */
package com.pelbelia.main.activity.union;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.bean.UnionOrderDataBean;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.view.DividerView;
import com.pelbelia.video.utils.ProgressDiglogUtils;

/**
 * 联盟订单
 * 详情
 */
public class UnionOrderInfoActivity extends AbsActivity implements View.OnClickListener {


    /**
     * Dials the user's number (mPhone), not the shop's.
     */
    private ImageView img_call;     //通话

    /**
     * Holds user_mobile from the last load. img_call dials it, and so does img_call_user when the
     * user type is 1.
     */
    private String mPhone;
    private String mOrderId;
    private String mProductId;
    /**
     * Non-null only for a non-user viewer whose order is unconsumed, because getData() sets it in
     * that branch alone. showDialog() returns at once when it is null, so the code dialog never
     * opens in the other cases.
     */
    private String mProductCode;
    private String mProductName;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_union_order_info;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        // Created here, before any request, so refund() can show its loading dialog.
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        // Falls back to 1, the user view, when the extra is missing. The value decides which views
        // get hidden and is also sent with the detail request.
        mUserType = getIntent().getIntExtra("UserType",1);
        mOrderId = getIntent().getStringExtra("OrderId");
        initView();
    }

    /**
     * This initialiser runs at construction, so main() always overwrites it. The value 1 means a
     * user; any other value takes the shop-side branches.
     */
    private int mUserType = 1;          //用户身份

    private RelativeLayout rl_act;      //活动View
    private RoundedImageView img;       //活动图片
    private TextView tv_act_name;       //活动名字
    private TextView tv_act_money;      //活动金额
    private TextView tv_act_type;       //活动类型

    private RelativeLayout rl_code;     //验证码View
    private TextView tv_code;           //验证码
    private TextView tv_refund;         //可退款
    private TextView tv_hint;           //待使用提示

    private RelativeLayout rl_shop;     //商家View
    private TextView tv_shop_name;      //商家名字
    private TextView tv_distance;       //商家距离
    private TextView tv_address;        //商家地址
    private LinearLayout ll_address;    //商家电话与  地址


    private TextView tv_btn;            //按钮
    private ImageView img_call_user;    //通话用户

    private TextView tv_order_number;   //订单编号
    private TextView tv_phone;          //手机号
    private TextView tv_pay_time;       //支付时间

    private TextView tv_count;          //优惠数量
    private TextView tv_price;          //订单金额
    private TextView tv_pay_money;      //实付金额

    private DividerView v_line1;
    private DividerView v_line2;
    private DividerView v_line3;
    private DividerView v_line4;

    private ProgressDiglogUtils progressDiglogUtils;

    /**
     * shopLat, shopLng and shopId are filled only in the non-user branch of getData(). For user
     * type 1 they stay null, and rl_shop is hidden then.
     */
    private String shopLat;
    private String shopLng;
    private String shopId;
    private String mShopPhone;

    private void initView() {
        rl_act = findViewById(R.id.rl_act);
        img = findViewById(R.id.img);
        tv_act_name = findViewById(R.id.tv_act_name);
        tv_act_money = findViewById(R.id.tv_act_money);
        tv_act_type = findViewById(R.id.tv_act_type);

        rl_code = findViewById(R.id.rl_code);
        tv_code = findViewById(R.id.tv_code);
        tv_refund = findViewById(R.id.tv_refund);
        tv_hint = findViewById(R.id.tv_hint);

        rl_shop = findViewById(R.id.rl_shop);
        ll_address = findViewById(R.id.ll_address);
        tv_shop_name = findViewById(R.id.tv_shop_name);
        tv_distance = findViewById(R.id.tv_distance);
        tv_address = findViewById(R.id.tv_address);
        img_call = findViewById(R.id.img_call);

        tv_order_number = findViewById(R.id.tv_order_number);
        tv_phone = findViewById(R.id.tv_phone);
        tv_pay_time = findViewById(R.id.tv_pay_time);

        tv_count = findViewById(R.id.tv_count);
        tv_price = findViewById(R.id.tv_price);
        tv_pay_money = findViewById(R.id.tv_pay_money);

        tv_btn = findViewById(R.id.tv_btn);
        img_call_user = findViewById(R.id.img_call_user);

        v_line1 = findViewById(R.id.v_line1);
        // All four dividers get the same horizontal orientation and light grey colour.
        v_line1.setOrientation(DividerView.ORIENTATION_HORIZONTAL);
        v_line1.setBgColor(Color.parseColor("#EDEDED"));

        v_line2 = findViewById(R.id.v_line2);
        v_line2.setOrientation(DividerView.ORIENTATION_HORIZONTAL);
        v_line2.setBgColor(Color.parseColor("#EDEDED"));

        v_line3 = findViewById(R.id.v_line3);
        v_line3.setOrientation(DividerView.ORIENTATION_HORIZONTAL);
        v_line3.setBgColor(Color.parseColor("#EDEDED"));

        v_line4 = findViewById(R.id.v_line4);
        v_line4.setOrientation(DividerView.ORIENTATION_HORIZONTAL);
        v_line4.setBgColor(Color.parseColor("#EDEDED"));

        // Set once here, and getData() never reverses it. A user loses the shop block and the
        // action button; any other type loses the call-user icon.
        if (mUserType == 1) {   //用户
            rl_shop.setVisibility(View.GONE);
            tv_btn.setVisibility(View.GONE);
        } else {
            img_call_user.setVisibility(View.GONE);
        }

        // Must come after the findViewById calls, because the callback writes straight into those
        // views.
        getData();
    }

    private void getData() {
        MainHttpUtil.getUnionOrderInfo(mOrderId, mUserType, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // Code 0 is success. Any other code shows the server message and closes the
                // screen, so no half-filled page stays open.
                if (code == 0) {
                    UnionOrderDataBean bean = new Gson().fromJson(data, UnionOrderDataBean.class);

                    ImgLoader.display(mContext, bean.pic_url, img);

                    mProductName = bean.product_name;
                    tv_act_name.setText(mProductName);

                    // The server's price strings are shown as they come, behind a "¥ " prefix,
                    // with no number formatting.
                    tv_act_money.setText("¥ ".concat(bean.product_price));
                    tv_act_type.setText(bean.management_name);

                    mProductId = bean.product_id;

                    tv_order_number.setText(bean.order_sn);

                    mShopPhone = bean.shop_mobile;
                    mPhone = bean.user_mobile;

                    // Numbers shorter than 11 characters are shown as they are. Longer ones keep
                    // the first three and last four digits, so "13812345678" becomes
                    // "138****5678".
                    if (mPhone.length() < 11) {
                        tv_phone.setText(mPhone);
                    } else {
                        tv_phone.setText(mPhone.substring(0, 3).concat("****")
                                .concat(mPhone.substring(mPhone.length() - 4)));
                    }

                    tv_pay_time.setText(bean.pay_time);
                    tv_count.setText(bean.product_cnt);
                    tv_price.setText("¥ ".concat(bean.order_money));
                    tv_pay_money.setText("¥ ".concat(bean.payment_money));

                    // In the user view an unconsumed order (status 0) hides the code row. Any
                    // other status shows the code in grey with a strike-through.
                    if (mUserType == 1) {   //用户
                        if (bean.order_status == 0) {   //未消费
                            rl_code.setVisibility(View.GONE);
                        } else {
                            rl_code.setVisibility(View.VISIBLE);
                            tv_code.setTextColor(mContext.getResources().getColor(R.color.color_99));
                            tv_code.setText(bean.consume_code);
                            // setFlags replaces every flag on the paint with just strike-through
                            // and anti-aliasing.
                            tv_code.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        }
                    } else {
                        shopLat = bean.lat;
                        shopLng = bean.lng;
                        shopId = bean.shop_id;

                        // Shop-side view. Status 0 keeps the code usable and black, and the button
                        // offers "use now". Any other status clears mProductCode, strikes the code
                        // through and switches the button to "order again".
                        if (bean.order_status == 0) {   //未消费
                            tv_code.setTextColor(mContext.getResources().getColor(R.color.black));
                            mProductCode = bean.consume_code;
                            tv_code.setText(mProductCode);

                            // The refund link shows only when is_retreat is non-zero.
                            if (bean.is_retreat == 0) { //无法退款
                                tv_refund.setVisibility(View.GONE);
                            } else {
                                tv_refund.setVisibility(View.VISIBLE);
                            }
                            tv_hint.setVisibility(View.VISIBLE);

                            // The button text also works as state: onClick() compares it with
                            // these exact strings, so changing a label here means changing it
                            // there too.
                            tv_btn.setBackgroundColor(mContext.getResources().getColor(R.color.color_ffd1));
                            tv_btn.setText("立即使用");
                        } else {
                            // Cleared so that a later reload, for example after a refund, stops
                            // the code dialog from opening.
                            mProductCode = null;
                            tv_refund.setVisibility(View.GONE);
                            tv_hint.setVisibility(View.GONE);

                            tv_code.setTextColor(mContext.getResources().getColor(R.color.color_99));
                            tv_code.setText(bean.consume_code);
                            tv_code.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                            tv_btn.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                            tv_btn.setText("再来一单");
                        }

                        tv_shop_name.setText(bean.shop_name);
                        tv_distance.setText(bean.distance);
                        tv_address.setText(bean.shop_address);
                    }
                } else {
                    ToastUtil.show(msg);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the tapped view's id. Each branch uses fields filled by the last getData()
        // success, and those fields are still null before the first load finishes.
        int id = view.getId();
        if (id == R.id.img_call_user) {
            if (mUserType == 1) {   //用户
                // 打电话
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + mPhone));
                mContext.startActivity(intent);
            } else {
                // 打电话
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + mShopPhone));
                mContext.startActivity(intent);
            }
        } else if (id == R.id.rl_act) { //跳转活动详情

            // Opens the activity detail page for the product id from the last load.
            Intent intent = new Intent(mContext, ActInfoActivity.class);
            intent.putExtra("productId", mProductId);
            startActivity(intent);

        } else if (id == R.id.rl_code) {
            // Does nothing unless mProductCode was set by the shop-side unconsumed branch.
            showDialog(mProductName, mProductCode);
        } else if (id == R.id.img_call) {
            // 打电话
            Intent intent1 = new Intent(Intent.ACTION_DIAL);
            intent1.setData(Uri.parse("tel:" + mPhone));
            mContext.startActivity(intent1);
        } else if (id == R.id.rl_shop) {  //跳转地图导航

            Intent mapNaviIntent = new Intent();
            mapNaviIntent.putExtra("lat", shopLat);
            mapNaviIntent.putExtra("lng", shopLng);
            mapNaviIntent.putExtra("merchantId", shopId);
            // Navigation starts through an implicit action string. The coordinates go as the raw
            // strings from the server, along with the shop id under "merchantId".
            mapNaviIntent.setAction("com.sjzc.century.activity.mapNavi");
            mContext.startActivity(mapNaviIntent);

        } else if (id == R.id.tv_refund) {
            // Returns early when canClick() reports false, so no refund request goes out then.
            if (!canClick()){
                return;
            }
            refund();
        } else if (id == R.id.tv_btn) {
            // Branches on the label getData() set. Any other text, such as the layout's initial
            // one, makes the tap do nothing.
            if (tv_btn.getText().toString().equals("立即使用")) {
                showDialog(mProductName, mProductCode);
            } else if (tv_btn.getText().toString().equals("再来一单")) {
                Intent intent2 = new Intent(mContext, ActInfoActivity.class);
                intent2.putExtra("productId", mProductId);
                startActivity(intent2);
            }
        }
    }

    private ConsumerCouponsDialog.Builder builder;
    private ConsumerCouponsDialog consumerCouponsDialog;

    /**
     * A new builder and dialog are made on each call, replacing the ones held before. A null code
     * means nothing to show.
     */
    private void showDialog(String productName, String code) {
        if (code == null) {
            return;
        }

        builder = new ConsumerCouponsDialog.Builder(mContext, productName, code);
        consumerCouponsDialog = builder.create();
        // Back-key cancellation is off, so the dialog closes only through its own controls.
        consumerCouponsDialog.setCancelable(false);
        consumerCouponsDialog.show();
    }

    private void refund() {
        progressDiglogUtils.showLoadDialog("退款中...", false);
        MainHttpUtil.unionRefund(mOrderId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // The loading dialog is dismissed first on both the success and failure paths.
                progressDiglogUtils.dismiss();
                if (code == 0) {
                    // Reloads the order so the status, code row, refund link and button reflect
                    // the refund. The success dialog appears while that request runs.
                    getData();

                    DialogUitl.showSimpleDialog(mContext, "退款成功，金额已退还至您的钱包账户。", null, "知道了", true,
                            true, new DialogUitl.SimpleCallback() {
                                @Override
                                public void onConfirmClick(Dialog dialog, String content) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                // A network failure only dismisses the loader and shows a toast. The order data is
                // left as it was.
                super.onError();
                progressDiglogUtils.dismiss();
                ToastUtil.show("网络链接失败，请稍后再试！");
            }
        });
    }
}

/*
 * Shows one live-shop order and the next actions for it, depending on whether the viewer is the
 * anchor (userType 1) or the buyer (2). main reads the role, order id, room id and warehouse flag
 * from the Intent and binds the views. onResume then calls getData, which fetches the order, fills
 * the text, hides empty time rows and, by order_status, sets the status line and rewires up to
 * three buttons. Cancelling an order or confirming receipt posts to the server and then calls
 * getData again, so the screen is always redrawn from server data. Fields filled by getData feed
 * the copy, logistics and product taps handled in onClick.
 */
package com.pelbelia.main.live.goods;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.aftersale.Barter_Activity;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.GoodsInfoActivity;
import com.pelbelia.main.live.bean.OrderDetailsBean;
import com.pelbelia.video.utils.ProgressDiglogUtils;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends AbsActivity implements View.OnClickListener {


    /**
     * Logistics row, shown only for shipped (2) and completed (3) orders; tapping it opens the
     * tracking web page in onClick.
     */
    private RelativeLayout rl_logistics;
    private TextView tv_status;
    private TextView tv_name;
    private TextView tv_address;
    private TextView tv_phone;
    /**
     * The two copy buttons are hidden for buyers in initView, so only the anchor can copy the
     * receiver details or the order number.
     */
    private TextView tv_copy_1;
    private TextView tv_copy_2;
    private TextView tv_shop_name;
    private TextView tv_goods_spec;
    private TextView tv_goods_name;
    private TextView tv_price;
    private TextView tv_goods_num;
    private TextView tv_count;
    /**
     * The three action buttons inside ll_btn; their text, visibility and click listener are
     * reassigned on every load to suit the status and the role.
     */
    private TextView tv_btn1;
    private TextView tv_btn2;
    private TextView tv_btn3;
    private TextView tv_order_num;
    private TextView tv_transaction;
    private TextView tv_create;
    private TextView tv_pay_time;
    private TextView tv_send_time;
    private RoundedImageView img_goods;
    private LinearLayout ll_btn;
    private ImageView img_ic;
    /**
     * Room and order ids come from the Intent and are sent with every details, cancel and receipt
     * request.
     */
    private String mRoomId;
    private String mOrderId;
    /**
     * Filled from order_sn on each load and used by the pay, ship, copy and logistics actions.
     */
    private String mOrderNum;//订单编号
    /**
     * Starts as the orderStatus extra but is overwritten with the server's order_status on each
     * load, and the switch in getData uses only the server value.
     */
    private int mOrderType;
    private String mProductId;
    /**
     * Read only from the Intent, never from the response; values 1 and 2 hide the anchor's buttons
     * on paid orders because someone else ships.
     */
    private int isHair;//是否是云仓
    /**
     * Receiver phone, address and name are kept for the copy-address action and stay null until
     * the first load succeeds.
     */
    private String userPhone;//用户手机號
    private String userAddress;//用户详细地址
    private String mOrderMoney;
    private String userName;
    /**
     * Replaced in main by the userType extra, which defaults to 2 (buyer) when absent, so this 1
     * only holds until main runs.
     */
    private int mUserType = 1;//1主播 2买家
    /**
     * Loading dialog shared by getData and confirmReceipt; each closes it on both success and
     * error.
     */
    private ProgressDiglogUtils progressDiglogUtils;
    private RelativeLayout rl_top;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_order_details;
    }

    @Override
    protected void main() {
        // Created before anything else because getData, started from onResume, shows and dismisses
        // it.
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        rl_top = findViewById(R.id.rl_top);
        // The bar is 45dp plus the status bar height and padded at the top by that height, so its
        // 45dp of content sits just below the status bar; e.g. at density 3 with a 72px status bar
        // it becomes 135 + 72 = 207px tall.
        int statusBarHeight = ScreenDimenUtil.getInstance().getStatusBarHeight();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DpUtil.dp2px(45) + statusBarHeight); //标题栏高度加上状态栏高度
        rl_top.setLayoutParams(layoutParams);
        rl_top.setPadding(0, statusBarHeight, 0, 0);//距离顶部消失一个状态栏的高度
        // A missing userType extra makes the viewer a buyer.
        mUserType = getIntent().getIntExtra("userType", 2);
        mRoomId = getIntent().getStringExtra("roomId");
        mOrderId = getIntent().getStringExtra("orderId");
        mOrderType = getIntent().getIntExtra("orderStatus", 0);
        isHair = getIntent().getIntExtra("is_hair", 0);
        initView();
    }

    /**
     * Binds every view used later; getData writes into these fields, so they must be assigned
     * before the first load.
     */
    private void initView() {
        rl_logistics = findViewById(R.id.rl_logistics);
        tv_status = findViewById(R.id.tv_status);
        tv_name = findViewById(R.id.tv_name);
        tv_address = findViewById(R.id.tv_address);
        tv_phone = findViewById(R.id.tv_phone);
        tv_copy_1 = findViewById(R.id.tv_copy_1);
        tv_copy_2 = findViewById(R.id.tv_copy_2);
        tv_shop_name = findViewById(R.id.tv_shop_name);
        tv_goods_spec = findViewById(R.id.tv_goods_spec);
        tv_goods_name = findViewById(R.id.tv_goods_name);
        tv_price = findViewById(R.id.tv_price);
        tv_goods_num = findViewById(R.id.tv_goods_num);
        tv_count = findViewById(R.id.tv_count);
        tv_btn1 = findViewById(R.id.tv_btn1);
        tv_btn2 = findViewById(R.id.tv_btn2);
        tv_btn3 = findViewById(R.id.tv_btn3);
        tv_order_num = findViewById(R.id.tv_order_num);
        tv_transaction = findViewById(R.id.tv_transaction);
        tv_create = findViewById(R.id.tv_create);
        tv_pay_time = findViewById(R.id.tv_pay_time);
        tv_send_time = findViewById(R.id.tv_send_time);
        img_goods = findViewById(R.id.img_goods);
        ll_btn = findViewById(R.id.ll_btn);
        img_ic = findViewById(R.id.img_ic);

        //用户身份1主播  2买家
        if (mUserType == 2) {
            tv_copy_1.setVisibility(View.GONE);
            tv_copy_2.setVisibility(View.GONE);
            img_ic.setImageResource(R.mipmap.ic_live_shop);
        } else {
            img_ic.setImageResource(R.mipmap.ic_live_center);
        }
    }

    /**
     * Fetches the order for this role, order and room, then redraws the whole screen from the
     * response. It runs from onResume and after a successful cancel or receipt confirmation.
     */
    private void getData() {
        progressDiglogUtils.showLoadDialog("请稍后...", false);
        MainHttpUtil.getOrderDetails(mUserType, mOrderId, mRoomId, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                progressDiglogUtils.dismiss();
                // A non-zero code only closes the loading dialog and leaves the screen as the
                // previous load left it.
                if (code == 0) {
                    OrderDetailsBean bean = new Gson().fromJson(info, OrderDetailsBean.class);
                    userName = bean.shipping_user;
                    tv_name.setText(userName);//收货人姓名
                    userPhone = bean.mobile;
                    tv_phone.setText(userPhone);//收货人电话
                    // Province, city, district and street are joined with no separator, e.g. "A",
                    // "B", "C", "D" become "ABCD"; String.concat needs every part to be non-null.
                    userAddress = bean.province.concat(bean.city).concat(bean.district).concat(bean.adress);
                    tv_address.setText(userAddress);//收货人地址
                    tv_shop_name.setText(bean.room_autograph);//商家店铺名称
                    ImgLoader.display(mContext, bean.pic_url, img_goods); //商品主图
                    tv_goods_name.setText(bean.product_name);//商品标题
                    //商品规格
                    tv_goods_spec.setText(bean.attribute_name.concat(" ").concat(bean.product_name_one).concat("  ").concat(bean.specs_name).concat(" ").concat(bean.product_name_tow));
                    // Quantity is shown with an x prefix, e.g. 3 becomes "x3".
                    tv_goods_num.setText("x".concat(bean.product_cnt));//商品数量
                    mOrderMoney = bean.order_money;
                    mProductId = bean.product_id;
                    // Red-packet items show a red-packet amount plus a cash amount, both for the
                    // unit price and for the total.
                    if (bean.is_integral == 1) { //为1是红包商品
                        // The cast drops any fraction of the red-packet price, e.g. 12.7 shows as
                        // 12.
                        tv_price.setText((int) bean.integral_price + "红包 + " + bean.product_price + "元");//单价
                        // Line one lists the goods total and freight; line two shows the bold red
                        // grand total built from actual_integral and order_money.
                        tv_count.setText(Html.fromHtml("商品总额：" + (bean.integral + "红包") + " + " + bean.price + "元；运费：" + bean.freight_monye + "元" + "<br/><strong>" + "<font color= '#ED213A'>" + "合计：" + (bean.actual_integral + "红包") + " + " + (mOrderMoney + "元") + "</font>" + "</strong>"));//合计
                    } else {
                        tv_price.setText(bean.product_price);//单价
                        tv_count.setText(Html.fromHtml("商品总额：" + bean.price + "元；运费：" + bean.freight_monye + "元" + "<br/><strong><font color= '#ED213A'>合计：" + "¥" + mOrderMoney + "元" + "</font>" + "</strong>"));//合计
                    }
                    mOrderNum = bean.order_sn;
                    tv_order_num.setText("订单编号：".concat(mOrderNum));
                    // Each optional row is hidden when its value is null or empty and is shown
                    // again with a label otherwise, so a row can reappear on a later load.
                    if (TextUtils.isEmpty(bean.pay_num)) {
                        tv_transaction.setVisibility(View.GONE);
                    } else {
                        tv_transaction.setVisibility(View.VISIBLE);
                        tv_transaction.setText("交易号：".concat(bean.pay_num));
                    }
                    if (TextUtils.isEmpty(bean.create_time)) {
                        tv_create.setVisibility(View.GONE);
                    } else {
                        tv_create.setVisibility(View.VISIBLE);
                        tv_create.setText("创建时间：".concat(bean.create_time));
                    }
                    if (TextUtils.isEmpty(bean.pay_time)) {
                        tv_pay_time.setVisibility(View.GONE);
                    } else {
                        tv_pay_time.setVisibility(View.VISIBLE);
                        tv_pay_time.setText("付款时间：".concat(bean.pay_time));
                    }
                    if (TextUtils.isEmpty(bean.shipping_time)) {
                        tv_send_time.setVisibility(View.GONE);
                    } else {
                        tv_send_time.setVisibility(View.VISIBLE);
                        tv_send_time.setText("发货时间：".concat(bean.shipping_time));
                    }
                    // Values outside 0 to 4 match no case and leave the status text and buttons as
                    // an earlier load set them.
                    mOrderType = bean.order_status;//0未付款 1已付款 2已发货 3已完成 4已取消
                    switch (mOrderType) {
                        case 0://买家未付款
                            rl_logistics.setVisibility(View.GONE);//物流信息
                            // For unpaid orders the total set above is replaced by the red-packet
                            // plus cash form, whatever is_integral is, and in a different red.
                            tv_count.setText(Html.fromHtml("商品总额：" + bean.integral + "红包" + " + " + bean.price + "元；运费：" + bean.freight_monye + "元<br/><strong><font color= '#ff512f'>合计：" + bean.integral + "红包" + " + " + mOrderMoney + "元</font></strong>"));//合计
                            // The anchor can only wait on an unpaid order, so no buttons are
                            // shown.
                            if (mUserType == 1) {
                                tv_status.setText("等待买家付款");
                                ll_btn.setVisibility(View.GONE);
                            } else {
                                tv_status.setText("等待付款");
                                ll_btn.setVisibility(View.VISIBLE);
                                tv_btn1.setVisibility(View.VISIBLE);
                                tv_btn2.setVisibility(View.VISIBLE);
                                tv_btn1.setText("取消订单");
                                tv_btn2.setText("立即付款");
                                // Listeners are replaced on every load, so each lambda captures
                                // this load's bean and ids.
                                tv_btn1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        cancelOrder(mOrderId);
                                    }
                                });
                                tv_btn2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The payment screen gets the order number under the
                                        // "order" key.
                                        Intent intent = new Intent(mContext, OrderPayActivity.class);
                                        intent.putExtra("order", mOrderNum);
                                        startActivity(intent);
                                    }
                                });
                                tv_btn3.setVisibility(View.VISIBLE);
                                tv_btn3.setText("修改地址");
                                tv_btn3.setOnClickListener(v -> {
                                    // The address screen gets the server order_id; when the user
                                    // comes back, onResume reloads and shows the new address.
                                    Intent intent = new Intent(mContext, AddressListActivity.class);
                                    intent.putExtra("updateAddressId", bean.order_id);
                                    startActivity(intent);
                                });
                            }
                            break;

                        case 1://买家已付款
                            rl_logistics.setVisibility(View.GONE);
                            if (mUserType == 1) {
                                // The anchor's buttons are shown first and then hidden again for
                                // warehouse (1) or institution (2) goods, so only self-shipped
                                // orders keep the call and ship buttons.
                                ll_btn.setVisibility(View.VISIBLE);
                                tv_btn1.setVisibility(View.VISIBLE);
                                tv_btn2.setVisibility(View.VISIBLE);
                                tv_btn3.setVisibility(View.GONE);
                                tv_btn1.setText("联系买家");
                                tv_btn2.setText("发货");
                                if (isHair == 1) {
                                    tv_status.setText("云仓商品，等待平台发货");
                                    ll_btn.setVisibility(View.GONE);
                                } else if (isHair == 2) {
                                    tv_status.setText("机构商品，等待机构发货");
                                    ll_btn.setVisibility(View.GONE);
                                } else {
                                    tv_status.setText("等待发货");
                                }
                                //拨打电话
                                tv_btn1.setOnClickListener(v -> {
                                    // ACTION_DIAL opens the dialer with the buyer's number filled
                                    // in and does not place the call.
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    intent.setData(Uri.parse("tel:" + bean.mobile));
                                    mContext.startActivity(intent);
                                });
                                //填写物流信息
                                tv_btn2.setOnClickListener(v -> {
                                    // The shipping screen gets the order number, not the server
                                    // id, under the "orderId" key.
                                    Intent intent = new Intent(mContext, GoodsSendActivity.class);
                                    intent.putExtra("orderId", mOrderNum);
                                    startActivity(intent);
                                });

                            } else {
                                tv_status.setText("等待卖家发货");
                                // A paid order shows the buyer no buttons unless is_refund is 0,
                                // which shows a single return button.
                                ll_btn.setVisibility(View.GONE);
                                if (bean.is_refund == 0) {
                                    ll_btn.setVisibility(View.VISIBLE);
                                    tv_btn2.setVisibility(View.GONE);
                                    tv_btn1.setVisibility(View.VISIBLE);
                                    tv_btn3.setVisibility(View.GONE);
                                    tv_btn1.setText("退货");
                                    tv_btn1.setOnClickListener(v -> {
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, Barter_Activity.class);
                                        Bundle bundle = new Bundle();
                                        // The whole bean goes to the after-sale screen as a
                                        // Serializable, along with type 1 for this paid, unshipped
                                        // case.
                                        bundle.putSerializable("OrderDetailsBean", bean);
                                        intent.putExtras(bundle);
                                        intent.putExtra("type", 1);
                                        startActivity(intent);
                                    });
                                }
                            }
                            break;

                        case 2://卖家已经发货
                            rl_logistics.setVisibility(View.VISIBLE);//物流信息
                            // On a shipped order the anchor has nothing to do, so the button row
                            // is hidden.
                            if (mUserType == 1) {
                                ll_btn.setVisibility(View.GONE);
                                tv_status.setText("已发货");
                            } else {
                                tv_status.setText("卖家已发货");
                                ll_btn.setVisibility(View.VISIBLE);
                                tv_btn2.setVisibility(View.VISIBLE);
                                tv_btn3.setVisibility(View.GONE);
                                tv_btn2.setText("确认收货");
                                // The refund button is shown only when is_refund is not 1, while
                                // confirm receipt is always offered to the buyer.
                                if (bean.is_refund == 1) {
                                    tv_btn1.setVisibility(View.GONE);
                                } else {
                                    tv_btn1.setVisibility(View.VISIBLE);
                                    tv_btn1.setText("退款");
                                    tv_btn1.setOnClickListener(v -> {
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, Barter_Activity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("OrderDetailsBean", bean);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        // This screen is finished after opening the refund screen,
                                        // so it will not reload when the user returns.
                                        finish();
                                    });
                                }
                                //确认收货
                                tv_btn2.setOnClickListener(v -> {
                                    // Asks for confirmation first, then posts the receipt and
                                    // reloads.
                                    confirmReceipt(mOrderId);
                                });
                            }
                            break;

                        // Completed and cancelled orders offer no actions to either role.
                        case 3://交易成功
                            rl_logistics.setVisibility(View.VISIBLE);//物流信息
                            if (mUserType == 1) {
                                tv_status.setText("买家已收货，订单完成");
                                ll_btn.setVisibility(View.GONE);
                            } else {
                                tv_status.setText("订单已完成");
                                ll_btn.setVisibility(View.GONE);
                            }
                            break;
                        case 4://用户取消订单
                            rl_logistics.setVisibility(View.GONE);//物流信息
                            if (mUserType == 1) {
                                tv_status.setText("买家已取消订单");
                                ll_btn.setVisibility(View.GONE);
                            } else {
                                tv_status.setText("订单已取消");
                                ll_btn.setVisibility(View.GONE);
                            }
                            break;
                    }
                }
            }

            @Override
            public void onError() {
                super.onError();
                // On a network error only the dialog is closed, and the screen keeps its earlier
                // contents.
                progressDiglogUtils.dismiss();
            }
        });
    }

    /**
     * Handles taps by view id and uses the values stored by the latest getData.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_copy_1) {
            // Builds three lines, name, phone and address, each with its label and two spaces,
            // e.g. "姓名  X\n电话  Y\n地址  Z".
            String address = "姓名  ".concat(userName) + "\n" + "电话  ".concat(userPhone) + "\n" + "地址  ".concat(userAddress);
            ClipboardManager clipboard = (ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", address);
            clipboard.setPrimaryClip(clip);
            ToastUtil.show("复制成功");
        } else if (id == R.id.tv_copy_2) {
            ClipboardManager clipboards = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);//获取系统剪贴板
            // Only the order number is copied here.
            clipboards.setText(mOrderNum);
            ToastUtil.show("复制成功");
        } else if (id == R.id.rl_logistics) {
            // The tracking page is the app host plus the Shoppings logistics action with the
            // order_sn as the query value.
            String url = CommonAppConfig.HOST + "/index.php?g=Appapi&m=Shoppings&a=logistics&order_sn=" + mOrderNum;
            WebViewActivity.forward(mContext, url);
        } else if (id == R.id.img_goods) {
            // Opens the product page using the product_id from the latest load.
            GoodsInfoActivity.forward(mProductId, mContext);
        }
    }

    /**
     * 用户取消订单
     */
    private void cancelOrder(String orderId) {
        // The confirm button, labelled cancel, sends the cancel request; success shows a toast and
        // reloads so the status becomes cancelled, and a non-zero code shows the server message.
        // No loading dialog is shown and network errors get no extra handling.
        DialogUitl.showSimpleDialog(mContext, "是否确定取消该订单？", "放弃", "取消", true, true, new DialogUitl.SimpleCallback() {
            @Override
            public void onConfirmClick(Dialog dialog, String content) {
                dialog.dismiss();
                MainHttpUtil.userCancelOrder(orderId, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        if (code == 0) {
                            ToastUtil.show("订单已取消");
                            getData();
                        } else {
                            ToastUtil.show(msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * 用户确认收货
     */
    private void confirmReceipt(String orderId) {
        // Asks the buyer to confirm, then posts receipt with a loading dialog that can be
        // dismissed.
        String hint = "请确认已经收到货！";
        DialogUitl.showSimpleDialog(mContext, hint, "取消", "确认", true, true, new DialogUitl.SimpleCallback() {
            @Override
            public void onConfirmClick(Dialog dialog, String content) {
                dialog.dismiss();
                progressDiglogUtils.showLoadDialog("收货中...", true);
                MainHttpUtil.userConfirmReceipt(orderId, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        progressDiglogUtils.dismiss();
                        if (code == 0) {
                            // Reloading after success moves the screen to the completed state from
                            // the server.
                            getData();
                        } else {
                            ToastUtil.show(msg);
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        progressDiglogUtils.dismiss();
                        // Network failure closes the dialog and tells the user to try again later.
                        ToastUtil.show("网络链接失败，请稍后再试！");
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, so changes made in the pay, address or shipping screens show up
        // on return.
        super.onResume();
        getData();
    }
}

/*
 * Runs a checkout screen that takes an amount due, lets the user pick one of four payment methods
 * and sends the payment to the server. main reads the mode (payName) from the intent, then fetches
 * an order's price with getData, fetches the price with get365Info, or uses the amount passed in
 * the intent. The pay button calls confirmPay, openLive or healthy365Pay according to the mode:
 * directly for methods 2 and 1, or through a password dialog for methods 4 and 7. Each request
 * gets a payment payload back and hands it to PayUtil, or calls paySucceed directly for in-app
 * balances. Results come back through the PayUtil.PayCallBack methods, which show a toast, post an
 * OtherPayEvent or close the screen, depending on the mode held in payName.
 */
package com.pelbelia.main.live.goods;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.HtmlConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.custom.InputPwdDialogView;
import com.pelbelia.common.custom.PayPwdEditText;
import com.pelbelia.common.event.OtherPayEvent;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.pay.wx.WxApiWrapper;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.utils.Encript;
import com.pelbelia.main.utils.PayUtil;
import com.pelbelia.video.utils.ProgressDiglogUtils;

import org.greenrobot.eventbus.EventBus;

public class OrderPayActivity extends AbsActivity implements View.OnClickListener, PayUtil.PayCallBack {

    /**
     * 0 商品订单支付
     * 1 开通主播
     * 2 缴纳保证金
     * 3 365健康工程
     */
    private int payName = 0;
    /**
     * Selected payment method code, shared by onClick and every request. Per initPayType's icons:
     * 2 is WeChat (the default, matching img_wx being preselected in initView), 1 is Alipay, 4 is
     * wallet and 7 is red packet.
     */
    private int payType = 2;
    private String accountMoney;
    /**
     * Order number, read only when the intent has no "PayName" extra, so it is set only in mode 0.
     */
    private String mOrder;
    /**
     * Amount as text. It comes from the intent in modes 1 and 2, from order info in mode 0 and
     * from get365Info in mode 3. It is shown in tv_money and passed to the password dialog, and to
     * Alipay in mode 0.
     */
    private String mPrice;
    /**
     * Order description from getData, used as both subject and body of the Alipay request in mode
     * 0.
     */
    private String mBody;
    private ImageView img_wx, img_zfb, img_wallet,img_redPacket;
    private TextView tv_money, tv_order, tv_pay,tv_forget;
    private RelativeLayout rl_wx, rl_zfb, rl_wallet,rl_redPacket;
    private PayUtil payUtil;
    private ProgressDiglogUtils progressDiglogUtils;
    /**
     * Both dialog fields are replaced on every showDialog call, so mTextFull's lambda dismisses
     * whichever dialog was created last.
     */
    private InputPwdDialogView.Builder builder;
    private InputPwdDialogView inputPwdDialogView;
    private PayPwdEditText.OnTextFull mTextFull;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_pay;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        payUtil = new PayUtil(this);
        // Registers this screen with PayUtil so the results of payUtil's WeChat and Alipay
        // payments reach paySucceed, payWaiting and payFailture.
        PayUtil.addCallBack(this);
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        // Whether the "PayName" extra is present tells a fee payment apart from an order payment;
        // without it payName stays 0 and only the order number is read. Mode 3 skips the amount
        // extras because its price comes from get365Info.
        if (getIntent().hasExtra("PayName")) {
            payName = getIntent().getIntExtra("PayName", 0);
            if (payName != 3){
                accountMoney = getIntent().getStringExtra("AccountMoney");
                mPrice = getIntent().getStringExtra("PayMoney");
            }
        } else {
            mOrder = getIntent().getStringExtra("order");
        }
        // initView must run before the mode branch, because getData, get365Info and the red-packet
        // hiding all use views it binds.
        initView();
        initPwdDialog();
        // In mode 0 a method is selected only once the order info arrives, since getData calls
        // initPayType(2) on success. Mode 3 keeps WeChat selected from initView's default. Modes 1
        // and 2 select WeChat now.
        if (payName == 0) {
            getData();
        } else if (payName == 3){
            rl_redPacket.setVisibility(View.GONE);
            get365Info();
        } else {
            initPayType(2);
        }
    }

    private void initView() {
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_order = (TextView) findViewById(R.id.tv_order);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        rl_wx = (RelativeLayout) findViewById(R.id.rl_wx);
        rl_zfb = (RelativeLayout) findViewById(R.id.rl_zfb);
        img_wx = (ImageView) findViewById(R.id.img_wx);
        img_zfb = (ImageView) findViewById(R.id.img_zfb);
        img_wallet = (ImageView) findViewById(R.id.img_wallet);
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        rl_wallet = (RelativeLayout) findViewById(R.id.rl_wallet);
        img_redPacket = (ImageView) findViewById(R.id.img_redPacket);
        rl_redPacket = (RelativeLayout) findViewById(R.id.rl_redPacket);
        tv_pay.setOnClickListener(this);
        rl_wx.setOnClickListener(this);
        rl_zfb.setOnClickListener(this);
        rl_wallet.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        rl_redPacket.setOnClickListener(this);
        // Matches the default payType of 2, so the highlighted icon and the field agree before any
        // click.
        img_wx.setSelected(true);

        // Modes 1 and 2 can show the amount now because it came in the intent; modes 0 and 3 fill
        // tv_money later from a network reply.
        switch (payName) {
            case 0:
                tv_order.setText("订单编号：" + mOrder);
                break;
            case 1:
                tv_order.setText("开通主播");
                tv_money.setText(moneyText("¥" + mPrice));
                break;
            case 2:
                tv_order.setText("缴纳保证金");
                tv_money.setText(moneyText("¥" + mPrice));
                break;
            case 3:
                tv_order.setText("365健康工程");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tv_pay) {
            if (!canClick()) {
                return;
            }
            // WeChat and Alipay submit at once with a null password. Wallet and red packet open
            // the password dialog, whose mTextFull callback submits the same request with the
            // typed password. Modes 1 and 2 both go to openLive, with 0 or 1 picking the fee.
            if (payType == 2 || payType == 1) {
                switch (payName) {
                    case 0:
                        confirmPay(null);
                        break;
                    case 1:
                        openLive(payType, 0, null);
                        break;
                    case 2:
                        openLive(payType, 1, null);
                        break;
                    case 3:
                        healthy365Pay(payType,null);
                        break;
                }
            } else if (payType == 4 || payType == 7){
                showDialog(mPrice);
            }

        } else if (v == rl_wx) {
            initPayType(2);
        } else if (v == rl_zfb) {
            initPayType(1);
        } else if (v == rl_wallet) {
            initPayType(4);
        } else if (v == rl_redPacket){
            initPayType(7);
        } else if (v == tv_forget){
            if (!canClick()) {
                return;
            }
            // Builds the shop's change-password page URL from the stored uid and the getSign
            // signature, then opens it in a web view.
            String stringBuffer = CommonAppConfig.SHOP_HOST + "/index.php?g=Appapi&m=PreferredShop&a=changePassword&uid=" + SpUtil.getInstance().getStringValue("uid") + "&sign=" + getSign();
            WebViewActivity.forward2(mContext, stringBuffer);
        }
    }

    @Override
    protected void onDestroy() {
        MainHttpUtil.cancel("confirmOrder");
        super.onDestroy();
    }

    /**
     * MD5 of the stored uid joined with a fixed suffix, sent as the sign parameter of the
     * change-password URL.
     */
    private String getSign(){
        return Encript.md5(SpUtil.getInstance().getStringValue("uid") + "YOUR_SIGN_SALT");
    }

    /**
     * The argument is not read. This is also called directly after a wallet or red-packet payment
     * succeeds on the server. Mode 0 opens the order list before closing; modes 1 and 2 post an
     * OtherPayEvent with status 1 so another screen can react.
     */
    @Override
    public void paySucceed(int i) {
        switch (payName) {
            case 0:
                ToastUtil.show("支付成功");
                startOrder();
                finish();
                break;
            case 1:
            case 2:
                EventBus.getDefault().post(new OtherPayEvent(payName, 1,null));
                finish();
                break;
            case 3:
               ToastUtil.show("支付成功");
               finish();
               break;
        }
    }

    /**
     * Mode 0 only shows a toast and stays open. Modes 1 and 2 post status 2 and close. Mode 3 does
     * nothing here.
     */
    @Override
    public void payWaiting() {
        switch (payName) {
            case 0:
                ToastUtil.show("支付结果待确认");
                break;
            case 1:
            case 2:
                EventBus.getDefault().post(new OtherPayEvent(payName, 2,null));
                finish();
                break;
        }
    }

    /**
     * Modes 1 and 2 pass the failure message along in an OtherPayEvent with status 3 and close.
     * Mode 0 shows the message and stays open so the user can retry.
     */
    @Override
    public void payFailture(String s) {
        switch (payName) {
            case 0:
                ToastUtil.show(s);
                break;
            case 1:
            case 2:
                EventBus.getDefault().post(new OtherPayEvent(payName, 3, s));
                finish();
                break;
        }
    }

    /**
     * Loads the amount, description and account money of mOrder. Code 0 fills the screen and
     * preselects WeChat. Any other code shows the server message and closes the screen. A network
     * error keeps the screen open with no amount shown.
     */
    private void getData() {
        progressDiglogUtils.showLoadDialog("加载中...", true);
        MainHttpUtil.updateOrderInfo(mOrder, new HttpCallback2() {

            @Override
            public void onSuccess(int code, String msg, String info) {
                progressDiglogUtils.dismiss();
                if (code == 0) {
                    JSONObject obj = JSON.parseObject(info);
                    mPrice = obj.getString("price");
                    tv_money.setText(moneyText("¥" + mPrice));
                    accountMoney = obj.getString("account_money");
                    mBody = obj.getString("body");
                    initPayType(2);

                } else {
                    ToastUtil.show(msg);
                    finish();
                }
            }

            @Override
            public void onError() {
                super.onError();
                progressDiglogUtils.dismiss();
                ToastUtil.show("网络链接失败！，请稍后再试");
            }
        });
    }

    /**
     * Opens the order list with userType 2 and orderType -1. It is used after a successful order
     * payment and when confirmOrder answers code 1022.
     */
    private void startOrder() {
        Intent intent = new Intent(mContext, GoodsOrderActivity.class);
        intent.putExtra("userType", 2);
        intent.putExtra("orderType", -1);
        startActivity(intent);
    }

    //选择支付方式
    private void initPayType(int type) {
        tv_forget.setVisibility(View.INVISIBLE);
        payType = type;
        img_wallet.setSelected(false);
        img_wx.setSelected(false);
        img_zfb.setSelected(false);
        img_redPacket.setSelected(false);

        switch (payType) {
            case 2:
                img_wx.setSelected(true);
                break;
            case 1:
                img_zfb.setSelected(true);
                break;
            case 4:
                img_wallet.setSelected(true);
                tv_forget.setVisibility(View.VISIBLE);
                break;
            case 7:
                img_redPacket.setSelected(true);
                tv_forget.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Builds a new password dialog for each payment, showing the amount and wired to mTextFull.
     * The input field gets focus so the user can type at once.
     */
    private void showDialog(String money) {
        builder = new InputPwdDialogView.Builder(this, mTextFull, money, 1);
        inputPwdDialogView = builder.create();
        inputPwdDialogView.show();
        builder.editText.requestFocus();
    }

    private void initPwdDialog() {
        inputPwdDialogView = new InputPwdDialogView(this);
        // Runs once the password field is full. It closes the dialog, toggles the soft keyboard
        // with HIDE_NOT_ALWAYS, then dispatches by mode like the pay button does, this time with
        // the password.
        mTextFull = password -> {
            inputPwdDialogView.dismiss();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            switch (payName) {
                case 0:
                    confirmPay(password);
                    break;
                case 1:
                    openLive(payType, 0, password);
                    break;
                case 2:
                    openLive(payType, 1, password);
                    break;
                case 3:
                    healthy365Pay(payType, password);
                    break;
            }
        };
    }

    /**
     * The password is null for WeChat and Alipay. On code 0 the reply is read by method. WeChat's
     * "wxchat" fields go to payWechat, with the app id set on the wrapper first. Alipay's "alipay"
     * keys are combined with mBody and mPrice. For wallet and red packet, code 0 means the payment
     * is already done, so paySucceed runs directly.
     */
    private void confirmPay(String password) {
        progressDiglogUtils.showLoadDialog("请稍后...", false);
        MainHttpUtil.confirmOrder(mOrder, payType, password, new HttpCallback2() {

            @Override
            public void onSuccess(int code, String msg, String info) {
                progressDiglogUtils.dismiss();
                if (code == 0) {
                    JSONObject object = JSON.parseObject(info);
                    if (payType == 2) {
                        JSONObject obj = object.getJSONObject("wxchat");
                        WxApiWrapper.getInstance().setAppID(obj.getString("appid"));
                        payUtil.payWechat(obj.getString("appid")
                                , obj.getString("partnerid")
                                , obj.getString("prepayid")
                                , obj.getString("noncestr")
                                , obj.getString("timestamp")
                                , obj.getString("package")
                                , obj.getString("sign"));
                    } else if (payType == 1) {
                        JSONObject object1 = object.getJSONObject("alipay");
                        payUtil.payAlipay(object1.getString("aliapp_partner")
                                , object1.getString("aliapp_seller_id")
                                , object1.getString("aliapp_key")
                                , mBody
                                , mBody
                                , object1.getString("serial_number")
                                , HtmlConfig.ALI_PAY_NOTIFY_URL
                                , mPrice);
                    } else if (payType == 4 || payType == 7) {
                        paySucceed(payType);
                    }
                } else if (code == 1022) {
                    startOrder();
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                progressDiglogUtils.dismiss();
                ToastUtil.show("网络链接失败！");
            }
        });
    }

    /**
     * Enlarges every character after the first, the currency sign, to 30 dp. For "¥12.50" the span
     * covers "12.50" and "¥" keeps the TextView's own size.
     */
    private CharSequence moneyText(String s) {
        SpannableStringBuilder builder = new SpannableStringBuilder(s);
        builder.setSpan(new AbsoluteSizeSpan(30, true), 1, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }


    /**
     * The parameters shadow the fields: payName here is the 0-or-1 fee selector from onClick, not
     * the screen mode. Unlike confirmPay, the Alipay body and amount come from the reply ("body",
     * "order_money"). A network error only closes the loading dialog.
     */
    private void openLive(int payType,int payName,String paypwd) {
        progressDiglogUtils.showLoadDialog("请稍后...", false);
        MainHttpUtil.openLiveRoomS(payType, payName, paypwd, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                progressDiglogUtils.dismiss();
                if (code == 0) {
                    JSONObject object = JSON.parseObject(info);
                    if (payType == 2) {
                        JSONObject obj = object.getJSONObject("wxchat");
                        WxApiWrapper.getInstance().setAppID(obj.getString("appid"));
                        payUtil.payWechat(obj.getString("appid")
                                , obj.getString("partnerid")
                                , obj.getString("prepayid")
                                , obj.getString("noncestr")
                                , obj.getString("timestamp")
                                , obj.getString("package")
                                , obj.getString("sign"));
                    } else if (payType == 1) {
                        JSONObject object1 = object.getJSONObject("alipay");
                        String body = object1.getString("body");
                        payUtil.payAlipay(object1.getString("aliapp_partner")
                                , object1.getString("aliapp_seller_id")
                                , object1.getString("aliapp_key")
                                , body
                                , body
                                , object1.getString("serial_number")
                                , HtmlConfig.ALI_PAY_NOTIFY_URL
                                , object1.getString("order_money"));
                    } else if (payType == 4 || payType == 7) {
                        paySucceed(payType);
                    }

                } else {
                    ToastUtil.show(msg);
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
     * Same request-and-dispatch flow as openLive for mode 3, but the Alipay amount is read from
     * the reply's "money" key.
     */
    private void healthy365Pay(int payType,String paypwd){
        progressDiglogUtils.showLoadDialog("请稍后...", false);
        MainHttpUtil.healthy365Pay(payType, paypwd, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                progressDiglogUtils.dismiss();
                if (code == 0) {
                    JSONObject object = JSON.parseObject(info);
                    if (payType == 2) {
                        JSONObject obj = object.getJSONObject("wxchat");
                        WxApiWrapper.getInstance().setAppID(obj.getString("appid"));
                        payUtil.payWechat(obj.getString("appid")
                                , obj.getString("partnerid")
                                , obj.getString("prepayid")
                                , obj.getString("noncestr")
                                , obj.getString("timestamp")
                                , obj.getString("package")
                                , obj.getString("sign"));
                    } else if (payType == 1) {
                        JSONObject object1 = object.getJSONObject("alipay");
                        String body = object1.getString("body");
                        payUtil.payAlipay(object1.getString("aliapp_partner")
                                , object1.getString("aliapp_seller_id")
                                , object1.getString("aliapp_key")
                                , body
                                , body
                                , object1.getString("serial_number")
                                , HtmlConfig.ALI_PAY_NOTIFY_URL
                                , object1.getString("money"));
                    } else if (payType == 4) {
                        paySucceed(payType);
                    }

                } else {
                    ToastUtil.show(msg);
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
     * Fetches the mode-3 price without a loading dialog. Code 0 shows it with moneyText. Any other
     * code shows the server message and closes the screen, because the user cannot pay without a
     * price.
     */
    private void get365Info(){
        MainHttpUtil.get365Info(new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String s) {
                if (code == 0){
                    JSONObject object = JSON.parseObject(s);
                    mPrice = object.getString("money");
                    tv_money.setText(moneyText("¥" + mPrice));
                }else {
                    ToastUtil.show(msg);
                    finish();
                }
            }
        });
    }

}

/*
 * Drives a checkout screen that loads shop and wallet data, lets the user pick a payment method
 * (values 1, 2 and 4), and starts the payment. The intent extra "Type" (mType) picks the mode: 0
 * and 2 pay a server-priced order found by OrderSN, and any other value pays a merchant found by
 * MerchantId, with an amount that is either passed in as PayMoney or typed in. Payment uses
 * confirmPay for modes other than 2, and open or upgradeAgent (chosen by urlType) for mode 2; the
 * wallet method first asks for a password through the shared mTextFull callback. Results come back
 * through the PayUtil callbacks or the HTTP callbacks, and then go to paySuccess (result screen)
 * or paySuccessO2O (event plus finish).
 */
package com.pelbelia.main.activity.union;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.HtmlConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.custom.DateFormatUtils;
import com.pelbelia.common.custom.InputPwdDialogView;
import com.pelbelia.common.custom.PayPwdEditText;
import com.pelbelia.common.event.O2OPaySuccessEvent;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.pay.wx.WxApiWrapper;
import com.pelbelia.common.utils.ProcessResultUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.utils.Encript;
import com.pelbelia.main.utils.PayUtil;
import com.pelbelia.video.utils.ProgressDiglogUtils;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class UnionPayActivity extends AbsActivity implements View.OnClickListener, PayUtil.PayCallBack {
    /**
     * Request code used with startActivityForResult in paySuccess; onActivityResult matches it to
     * close this screen when the result screen returns RESULT_OK.
     */
    private static int RequestCode = 54321;
    /**
     * Default is 2; only initPayType changes it, and every payment request sends the value that is
     * current when it is called.
     */
    private int payType = 2;//1.支付宝 2.微信,4余额支付
    private PayUtil payUtil;
    private ProgressDiglogUtils progressDiglogUtils;
    private RoundedImageView img;
    private TextView tv_name;
    private TextView tv_number;
    private EditText et_input;
    private TextView tv_pay_money;
    private TextView tv_pay_wallet;
    private TextView tv_1;
    private ImageView img_zfb;
    private ImageView img_wx;
    private ImageView img_wallet;
    private String orderSN;
    /**
     * Decimal amount kept as a string and parsed with Double.valueOf in onClick and initPayType,
     * so it is kept at "0" rather than empty.
     */
    private String payMoney;
    private String imgUrl;
    private String shopName;
    /**
     * Wallet balance as a string; the "0" default lets initPayType parse it when the text watcher
     * fires before getData has returned.
     */
    private String accountMoney = "0";
    private String merchantId;
    private InputPwdDialogView.Builder builder;
    /**
     * Shared password-complete handler built once in initPwdDialog and passed to every dialog that
     * showDialog builds.
     */
    private PayPwdEditText.OnTextFull mTextFull;
    /**
     * Replaced each time showDialog builds a new dialog, so mTextFull dismisses whichever dialog
     * is current.
     */
    private InputPwdDialogView inputPwdDialogView;
    protected ProcessResultUtil mProcessResultUtil;
    /**
     * Payment mode from the "Type" extra, 0 when it is absent; 0 and 2 are order modes, and other
     * values are the amount-entry mode.
     */
    private int mType;
    private LinearLayout ll_input;
    private TextView tv_forget;
    /**
     * 扫码进来（带有PayMoney）时为true
     */
    private boolean isScanIn = false;
    /**
     * Only read in modes 0 and 2; in mode 2 its value "1" through "5" picks the request that
     * onClick and mTextFull send.
     */
    private String urlType;
    /**
     * Created lazily once by checkPermission and reused on later calls.
     */
    private Runnable mStartRunnable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_union_pay;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this,R.color.white);
        // A missing "Type" extra gives 0, so the screen falls back to the order-number mode.
        mType = getIntent().getIntExtra("Type",0);
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        mProcessResultUtil = new ProcessResultUtil(this);
        payUtil = new PayUtil(this);
        // Registers this activity so that paySucceed and payFailture get the results of
        // third-party payments started by payUtil.
        PayUtil.addCallBack(this);
        // Views must be bound before the branches below change their visibility, and before the
        // watcher and initPayType use them.
        initView();
        initPwdDialog();
        // Order modes: the amount comes from the server in getData, so the input row is hidden and
        // payMoney stays unset until then.
        if (mType == 0 || mType == 2) {
            orderSN = getIntent().getStringExtra("OrderSN");
            tv_number.setVisibility(View.VISIBLE);
            tv_pay_money.setVisibility(View.VISIBLE);
            ll_input.setVisibility(View.GONE);
            if (getIntent().hasExtra("UrlType")){
                urlType = getIntent().getStringExtra("UrlType");
            }
        } else {
            if (getIntent().hasExtra("PayMoney")) {
                isScanIn = true;
                payMoney = getIntent().getStringExtra("PayMoney");
                ll_input.setVisibility(View.GONE);
                tv_pay_money.setVisibility(View.VISIBLE);
            } else {
                payMoney = "0";
                ll_input.setVisibility(View.VISIBLE);
                tv_pay_money.setVisibility(View.GONE);
            }
            merchantId = getIntent().getStringExtra("MerchantId");
            tv_number.setVisibility(View.GONE);
            et_input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Normalises the raw text before it is compared: empty, "." or "0." become
                    // "0", and a trailing dot is dropped, so "12." gives "12". It then calls
                    // initPayType again so that wallet availability follows the amount.
                    payMoney = et_input.getText().toString();
                    if (TextUtils.isEmpty(payMoney) || payMoney.equals("0.")
                            || payMoney.length() < 1 || payMoney.equals(".")) {
                        payMoney = "0";
                    }
                    if (payMoney.indexOf(".") == payMoney.length() - 1) {
                        payMoney = payMoney.substring(0, payMoney.length() - 1);
                    }
                    initPayType(payType);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Fixes the text itself, and each edit starts the watcher again: ".5" becomes
                    // "0.5"; "05" loses the leading zero and becomes "5", while "0.5" is kept
                    // because its dot is at index 1; "1.234" has three decimals, so the character
                    // at posDot+3 is deleted, giving "1.23".
                    String temp = s.toString();
                    int posDot = temp.indexOf(".");
                    if (temp.startsWith(".") && posDot == 0) {
                        s.insert(0, "0");
                        return;
                    }
                    if (temp.startsWith("0") && temp.length() > 1 && (posDot == -1 || posDot > 1)) {
                        s.delete(0, 1);
                        return;
                    }
                    if (posDot < 0) {
                        return;
                    }
                    if (temp.length() - posDot - 1 > 2) {
                        s.delete(posDot + 3, posDot + 4);
                    }
                }
            });
        }
        // Called after the branches so that orderSN, merchantId and urlType are set for the
        // request; fields not set for the mode are sent as null.
        getData();
    }

    private void initView() {
        img = findViewById(R.id.img);
        tv_name = findViewById(R.id.tv_name);
        tv_number = findViewById(R.id.tv_number);
        et_input = findViewById(R.id.et_input);
        ll_input = findViewById(R.id.ll_input);
        tv_pay_money = findViewById(R.id.tv_pay_money);
        tv_pay_wallet = findViewById(R.id.tv_pay_wallet);
        img_wx = findViewById(R.id.img_wx);
        img_wallet = findViewById(R.id.img_wallet);
        tv_1 = findViewById(R.id.tv_1);
        tv_forget = findViewById(R.id.tv_forget);
        img_zfb = findViewById(R.id.img_zfb);
    }

    private void getData() {
        MainHttpUtil.getO2OPayData(orderSN, mType, merchantId,urlType, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                // Any code other than 0 shows the server message and closes the screen, because
                // nothing can be paid without the shop data.
                if (code == 0) {
                    JSONObject object = JSON.parseObject(info);
                    imgUrl = object.getString("shop_picture");
                    shopName = object.getString("shop_name");
                    ImgLoader.display(mContext, imgUrl, img);
                    tv_name.setText(shopName);
                    accountMoney = object.getString("account_money");
                    if (TextUtils.isEmpty(accountMoney)) {
                        accountMoney = "0";
                    }
                    // isScanIn is set only in the merchant branch, so the order modes always take
                    // the server "money" value here.
                    if (isScanIn) {
                        tv_pay_money.setText("¥".concat(payMoney));
                    } else {
                        if (mType == 0) {
                            payMoney = object.getString("money");
                            if (TextUtils.isEmpty(payMoney)) {
                                payMoney = "0";
                            }
                            tv_number.setText(orderSN);
                            tv_pay_money.setText("¥".concat(payMoney));
                        } else if (mType == 2) {
                            payMoney = object.getString("money");
                            if (TextUtils.isEmpty(payMoney)) {
                                payMoney = "0";
                            }
                            tv_pay_money.setText("¥".concat(payMoney));
                            // Mode 2 shows only the amount; the order number that main made
                            // visible is hidden again.
                            tv_number.setVisibility(View.GONE);
                        }
                    }
                    tv_pay_wallet.setText("（剩余".concat(accountMoney).concat("元）"));
                    // Selects method 2 by default and, now that the real balance is known, greys
                    // out the wallet row again if the amount is larger than the balance.
                    initPayType(2);
                } else {
                    ToastUtil.show(msg);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_wx) {//微信
            initPayType(2);
        } else if (id == R.id.rl_zfb) {
            //阿里
            initPayType(1);
        } else if (id == R.id.rl_wallet) {
            //钱包
            initPayType(4);
        } else if (id == R.id.tv_pay) {
            if (!canClick()) {
                return;
            }
            // Only the amount-entry mode checks for a positive amount, because payMoney there is
            // "0" until the user types; the order modes trust the server amount.
            if (mType == 1 && Double.valueOf(payMoney) <= 0) {
                ToastUtil.show("请输入支付金额");
                return;
            }
            //立即支付
            if (mType == 2) {
                // The wallet method in mode 2 asks for the password first, and mTextFull then
                // sends the same urlType request with the password. Other methods send it at once
                // with a null password.
                if (payType == 4) {
                    showDialog(payMoney);
                } else {
                    // urlType "1" calls open with 1, "2" and "3" call open with 0, "4" and "5"
                    // call upgradeAgent; any other value sends nothing.
                    switch (urlType) {
                        case "1":
                            open(1, null);
                            break;
                        case "2":
                        case "3":
                            open(0, null);
                            break;
                        case "4":
                        case "5":
                            upgradeAgent(null);
                            break;
                    }
                }
            } else {
                if (payType == 2 || payType == 1) {
                    confirmPay(null);
                } else if (payType == 4) {
                    showDialog(payMoney);
                }
            }
        } else if (id == R.id.tv_forget) {
            if (!canClick()) {
                return;
            }
            // Opens the password-change page in a web view, with the stored uid and the getSign
            // digest of that uid as query parameters.
            String url = CommonAppConfig.SHOP_HOST + "/index.php?g=Appapi&m=PreferredShop&a=changePassword&uid="
                    + SpUtil.getInstance().getStringValue("uid") + "&sign=" + getSign();
            WebViewActivity.forward2(mContext, url);
        }
    }

    /**
     * Picks the payment method and refreshes the highlights. The wallet can be picked only when
     * payMoney is not more than accountMoney. The forget-password link is shown only while the
     * wallet is selected.
     */
    private void initPayType(int type) {
        tv_forget.setVisibility(View.INVISIBLE);
        boolean check = true;
        // Example: balance "10", amount "15" gives 15 > 10, so the wallet texts are greyed out and
        // check is false.
        if (Double.valueOf(payMoney) > Double.valueOf(accountMoney)) {
            tv_pay_wallet.setTextColor(mContext.getResources().getColor(R.color.text_hint));
            tv_1.setTextColor(mContext.getResources().getColor(R.color.text_hint));
            check = false;
        } else {
            tv_pay_wallet.setTextColor(mContext.getResources().getColor(R.color.black));
            tv_1.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        // An unaffordable wallet click is ignored if the wallet is not already selected; if it was
        // selected and the amount has grown past the balance, the choice falls back to method 2.
        if (type == 4 && !check) {
            if (payType != 4) {
                return;
            }
            type = 2;
        }
        payType = type;
        // All three icons are reset to white first, so only the chosen one stays highlighted.
        img_wallet.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        img_wx.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        img_zfb.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        switch (type) {
            case 1:
                //支付宝
                img_zfb.setBackgroundColor(mContext.getResources().getColor(R.color.color_ffd1));
                break;
            case 2:
                //微信
                img_wx.setBackgroundColor(mContext.getResources().getColor(R.color.color_ffd1));
                break;
            case 4:
                //钱包
                img_wallet.setBackgroundColor(mContext.getResources().getColor(R.color.color_ffd1));
                tv_forget.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 确认支付
     */
    private void confirmPay(String transPwd) {
        // transPwd is null for methods 1 and 2 and holds the dialog password for the wallet. In
        // the paths shown, this runs only in modes other than 2.
        progressDiglogUtils.showLoadDialog("支付中...", false);
        MainHttpUtil.confirmO2OPayData(mType, payMoney, merchantId, orderSN, payType, transPwd, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if (code == 0) {
                    JSONObject object = JSON.parseObject(info);
                    String prepay;
                    JSONObject jsonObject;
                    if (payType == 2) {//微信支付
                        // The loading dialog is closed before the WeChat hand-off, because that
                        // result arrives later through paySucceed or payFailture.
                        progressDiglogUtils.dismiss();
                        jsonObject = object.getJSONObject("wxchat");
                        WxApiWrapper.getInstance().setAppID(jsonObject.getString("appid"));
                        payUtil.payWechat(jsonObject.getString("appid"), jsonObject.getString("partnerid"),
                                jsonObject.getString("prepayid"), jsonObject.getString("noncestr"),
                                jsonObject.getString("timestamp"), jsonObject.getString("package"),
                                jsonObject.getString("sign"));
                    } else if (payType == 1) {//支付宝支付
                        // For Alipay the loading dialog stays open; paySuccess or payFailture
                        // closes it when the payUtil callback arrives. The local payMoney is sent
                        // as the amount.
                        jsonObject = object.getJSONObject("alipay");
                        prepay = jsonObject.getString("body");
                        payUtil.payAlipay(jsonObject.getString("aliapp_partner"), jsonObject.getString("aliapp_seller_id"),
                                jsonObject.getString("aliapp_key"), prepay, prepay, jsonObject.getString("serial_number"),
                                HtmlConfig.ALI_PAY_NOTIFY_URL, payMoney);
                    } else if (payType == 4) {//余额支付
                        // A wallet payment is complete when the server replies, so it goes
                        // straight to the result screen.
                        paySuccess();
                    }
                } else {
                    progressDiglogUtils.dismiss();
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                progressDiglogUtils.dismiss();
                ToastUtil.show("网络链接失败，请稍后再试！");
            }
        });
    }

    @Override
    public void payWaiting() {

    }

    @Override
    public void paySucceed(int type) {
        // Mode 2 purchases end in paySuccessO2O, and the other modes end in the result screen.
        if (mType == 2) {
            paySuccessO2O();
        } else {
            paySuccess();
        }
    }

    @Override
    public void payFailture(String msg) {
        if (progressDiglogUtils.isShowing()) {
            progressDiglogUtils.dismiss();
        }
        ToastUtil.show(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result screen returning RESULT_OK closes this checkout as well.
        if (requestCode == RequestCode && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Reads the Date header of an HTTP connection to a remote server, with 5-second connect and
     * read timeouts. Any exception gives the device's local time instead.
     */
    public static Date getNetTime() {
        URL url = null;//取得资源对象
        try {
            url = new URL("http://www.ntsc.ac.cn");
            URLConnection uc = url.openConnection();//生成连接对象
            uc.setReadTimeout(5000);
            uc.setConnectTimeout(5000);
            uc.connect(); //发出连接
            // getDate gives the header as milliseconds since the epoch, which the Date constructor
            // below takes directly.
            long ld = uc.getDate(); //取得网站日期时间
            Date date = new Date(ld); //转换为标准时间对象
            return date;
        } catch (Exception e) {
            return new Date();
        }
    }

    /**
     * Builds mTextFull, which receives the password string: it closes the dialog, toggles the soft
     * keyboard away, and sends the same request as onClick but with the password. Mode 2 uses
     * urlType, and the other modes use confirmPay.
     */
    private void initPwdDialog() {
        inputPwdDialogView = new InputPwdDialogView(this);
        mTextFull = str -> {
            //EditText的值回传
            inputPwdDialogView.dismiss();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            //隐藏键盘
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            if (mType == 2){//开通权益
                switch (urlType) {
                    case "1":
                        open(1, str);
                        break;
                    case "2":
                    case "3":
                        open(0, str);
                        break;
                    case "4":
                    case "5":
                        upgradeAgent(str);
                        break;
                }
            } else {//支付订单
                confirmPay(str);
            }
        };
    }

    /**
     * Builds a fresh dialog for each wallet payment, showing the amount, and focuses its input so
     * typing can start at once.
     */
    private void showDialog(String money) {
        builder = new InputPwdDialogView.Builder(this, mTextFull, money, 1);
        inputPwdDialogView = builder.create();
        inputPwdDialogView.show();
        builder.editText.requestFocus();
    }

    /**
     * 支付成功
     */
    private void paySuccess() {
        // Formats the payment time as year.month.day. hour:minute from getNetTime, so the result
        // screen shows the server's clock when it can be reached.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd. HH:mm");
        String time = format.format(getNetTime());
        Intent intent = new Intent(mContext, UnionPayResultActivity.class);
        intent.putExtra("ImgUrl", imgUrl);
        intent.putExtra("ShopName", shopName);
        intent.putExtra("Money", payMoney);
        intent.putExtra("Time", TextUtils.isEmpty(time) ? DateFormatUtils.long2Str(System.currentTimeMillis(), true) : time);
        if (progressDiglogUtils.isShowing()) {
            progressDiglogUtils.dismiss();
        }
        // Started for a result so that onActivityResult can close this screen when the result
        // screen finishes.
        startActivityForResult(intent, RequestCode);
    }

    /**
     * MD5 digest of the stored uid followed by a fixed suffix; it is sent with the uid in the
     * password-change URL.
     */
    private String getSign() {
        return Encript.md5(SpUtil.getInstance().getStringValue("uid") + "Sadf5d42e1738eQ@");
    }

    /**
     * 购买会员和开通预约订单
     */
    private void open(int type, String str) {
        // Mode 2 request for urlType "1" to "3". The loading dialog is closed on any reply, and
        // the third-party hand-off then runs. The Alipay amount comes from the server's
        // "order_money" field, not payMoney.
        progressDiglogUtils.showLoadDialog("支付中...", false);
        MainHttpUtil.openLiveRoom(payType, 2, type, str, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                progressDiglogUtils.dismiss();
                if (code == 0) {
                    JSONObject object = JSON.parseObject(info);
                    JSONObject jsonObject;
                    if (payType == 4) {
                        // The wallet path is done once the server replies, so it ends the flow
                        // directly.
                        paySuccessO2O();
                    } else if (payType == 2) {//微信支付
                        jsonObject = object.getJSONObject("wxchat");
                        WxApiWrapper.getInstance().setAppID(jsonObject.getString("appid"));
                        payUtil.payWechat(jsonObject.getString("appid"), jsonObject.getString("partnerid"),
                                jsonObject.getString("prepayid"), jsonObject.getString("noncestr"),
                                jsonObject.getString("timestamp"), jsonObject.getString("package"),
                                jsonObject.getString("sign"));
                    } else if (payType == 1) {//支付宝支付
                        jsonObject = object.getJSONObject("alipay");
                        payUtil.payAlipay(jsonObject.getString("aliapp_partner"), jsonObject.getString("aliapp_seller_id"),
                                jsonObject.getString("aliapp_key"), jsonObject.getString("body"), jsonObject.getString("body"),
                                jsonObject.getString("serial_number"), HtmlConfig.ALI_PAY_NOTIFY_URL, jsonObject.getString("order_money"));
                    }
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                progressDiglogUtils.dismiss();
                ToastUtil.show("网络链接失败，请稍后再试！");
            }
        });
    }

    /**
     * 升级代理商或者商家
     */
    private void upgradeAgent(String str) {
        // Mode 2 request for urlType "4" and "5". It works like open but uses the shorter
        // openLiveRoom form. On a network error it only closes the loading dialog.
        progressDiglogUtils.showLoadDialog("支付中...", false);
        MainHttpUtil.openLiveRoom(payType, 3, str, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                progressDiglogUtils.dismiss();
                if (code == 0) {
                    JSONObject object = JSON.parseObject(info);
                    String prepay;
                    JSONObject jsonObject;
                    if (payType == 2) {//微信支付
                        jsonObject = object.getJSONObject("wxchat");
                        WxApiWrapper.getInstance().setAppID(jsonObject.getString("appid"));
                        payUtil.payWechat(jsonObject.getString("appid"), jsonObject.getString("partnerid"),
                                jsonObject.getString("prepayid"), jsonObject.getString("noncestr"),
                                jsonObject.getString("timestamp"), jsonObject.getString("package"),
                                jsonObject.getString("sign"));
                    } else if (payType == 1) {//支付宝支付
                        jsonObject = object.getJSONObject("alipay");
                        prepay = jsonObject.getString("body");
                        payUtil.payAlipay(jsonObject.getString("aliapp_partner"), jsonObject.getString("aliapp_seller_id"),
                                jsonObject.getString("aliapp_key"), prepay, prepay, jsonObject.getString("serial_number"),
                                HtmlConfig.ALI_PAY_NOTIFY_URL, jsonObject.getString("order_money"));
                    } else if (payType == 4) {//余额支付
                        paySuccessO2O();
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
     * 开通权益支付成功
     */
    private void paySuccessO2O() {
        // End of every mode 2 purchase. It posts O2OPaySuccessEvent for subscribers elsewhere,
        // then closes the screen with a message that depends on urlType.
        if (progressDiglogUtils.isShowing()) {
            progressDiglogUtils.dismiss();
        }
        EventBus.getDefault().post(new O2OPaySuccessEvent());

        // urlType "1" and "2" go on to the merchant-join screen. checkPermission passes camera and
        // storage permissions and the start runnable to mProcessResultUtil before this activity
        // finishes.
        if (!TextUtils.isEmpty(urlType) && (urlType.equals("1") || urlType.equals("2"))) {
            ToastUtil.show("支付成功！前往提交商家资料");
            checkPermission();
            finish();
        } else {
            ToastUtil.show("支付成功！权益升级已生效");
            finish();
        }
    }

    @SuppressLint("NewApi")
    private void checkPermission() {
        // The runnable starts MerchantJoinActivity through mContext and is given to
        // requestPermissions together with the permission list.
        if (mStartRunnable == null) {
            mStartRunnable = () -> mContext.startActivity(new Intent(mContext, MerchantJoinActivity.class));
        }
        mProcessResultUtil.requestPermissions(new String[]{
                Manifest.permission.CAMERA
                , Manifest.permission.READ_EXTERNAL_STORAGE}, mStartRunnable);
    }
}

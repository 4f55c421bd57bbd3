/*
 * The WeChat SDK's API object parses the launching intent and calls onReq or onResp on this
 * activity. finish() runs right after, so the screen never stays open.
 */
package com.pelbelia.main.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.pelbelia.common.pay.wx.WxApiWrapper;
import com.pelbelia.main.utils.PayUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Where WeChat reports a payment's result; hands it to PayUtil and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxApiWrapper.getInstance().getWxApi().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Only pay responses are forwarded, and the SDK error code is passed unchanged.
            PayUtil.onWxPayResp(resp.errCode);
        }
    }
}

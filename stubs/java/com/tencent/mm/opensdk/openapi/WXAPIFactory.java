// Stands in for the WeChat SDK and the WeChat app (billing; neither can be had here). A payment
// request is answered as WeChat answers: by starting the app's wxapi.WXPayEntryActivity with the
// result, which is unpaid (errCode -2, the user cancelled); only a test's own call to
// setNextPayErrCode can make the next one answer otherwise.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public final class WXAPIFactory {

    private static final String KEY_TYPE = "_wxapi_command_type";
    private static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";
    private static Integer sNextErrCode;

    /** For tests only: the answer to the next payment, e.g. 0 (paid). */
    public static void setNextPayErrCode(int errCode) {
        sNextErrCode = errCode;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        final Context app = context.getApplicationContext();
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                int errCode = sNextErrCode == null ? -2 : sNextErrCode;
                sNextErrCode = null;
                Intent intent = new Intent();
                intent.setClassName(app, app.getPackageName() + ".wxapi.WXPayEntryActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(KEY_TYPE, req.getType());
                intent.putExtra(KEY_ERR_CODE, errCode);
                app.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra(KEY_ERR_CODE)) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(KEY_ERR_CODE, -1);
                handler.onResp(resp);
                return true;
            }
        };
    }
}

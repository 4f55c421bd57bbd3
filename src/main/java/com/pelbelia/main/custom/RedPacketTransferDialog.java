/*
 * Confirmation dialog that posts the transferIntegral request with the stored uid and token.
 * Tapping confirm starts transfer, which shows a progress label and blocks further taps until the
 * request returns. On success (ret 200 and data.code 0) it notifies the listener registered
 * through OnTransferSuccessListener and dismisses itself. Any failure restores the label and shows
 * a toast.
 */
package com.pelbelia.main.custom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.dialog.AbsDialogFragment;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.video.event.OkHttpHelper;

import java.util.Map;

import okhttp3.Request;

public class RedPacketTransferDialog extends AbsDialogFragment {

    private TextView tv_confirm;
    private TextView tv_cancel;
    private OnTransferSuccessListener successListener;
    /**
     * False while a request is in flight, so repeated taps on confirm send only one request.
     */
    private boolean btnCanClick=true;
    @Override
    protected boolean canCancel() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_red_packet_transfer;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        window.setWindowAnimations(R.style.dialogAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_confirm.setText("确认转入");

        tv_cancel.setOnClickListener(v -> {
            dismiss();
        });

        tv_confirm.setOnClickListener(v -> {
            if(!btnCanClick){
                return;
            }

            transfer();
        });
    }

    /**
     * The label and the flag are set before posting, and both callbacks clear the flag, so the
     * button works again after any outcome.
     */
    private void transfer() {
        tv_confirm.setText("正在转入...");
        btnCanClick=false;
        String url = CommonAppConfig.HOST + "/index.php?g=Appapi&m=User&a=transferIntegral";
        Map<String, String> params = new ArrayMap<>();
        params.put("uid", CommonAppConfig.getInstance().getUid());
        params.put("token", CommonAppConfig.getInstance().getToken());
        OkHttpHelper.postAsyn(mContext, url, params, new OkHttpHelper.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                btnCanClick=true;
                tv_confirm.setText("确认转入");
                ToastUtil.show(R.string.load_failure);
            }

            @Override
            public void onResponse(String response) {
                btnCanClick=true;
                JSONObject object=JSON.parseObject(response);
                // Status is checked at two levels: ret 200 means the call itself succeeded, then
                // data.code 0 means the transfer did; a nonzero code shows the server's msg as a
                // toast.
                if(object.getInteger("ret")==200){
                    JSONObject data=object.getJSONObject("data");

                    int code=data.getInteger("code");
                    String msg=data.getString("msg");

                    if(code==0){
                        ToastUtil.show("红包转入成功！");
                        tv_confirm.setText("转入成功");
                        // The listener is called without a null check, so it must be registered
                        // before a transfer can succeed.
                        successListener.transferSuccess();
                        dismiss();
                    }else {
                        tv_confirm.setText("确认转入");
                        ToastUtil.show(msg);
                    }
                } else {
                    tv_confirm.setText("确认转入");
                    ToastUtil.show(R.string.load_failure);
                }
            }
        });
    }

    /**
     * Acts as a setter for the single success receiver; a later call replaces the earlier
     * listener.
     */
    public void OnTransferSuccessListener(OnTransferSuccessListener listener) {
        this.successListener = listener;
    }

    public interface OnTransferSuccessListener {
        public void transferSuccess();
    }
}

/*
 * Shows a bottom share sheet with three share targets and a cancel button, all driven by values in
 * the supplied map. The first target builds a WeChat mini-program share straight from the map's
 * entries and then dismisses the sheet. The other two request a poster image from the server while
 * a loading dialog is shown, then pass the returned img_url to MobShareUtil, each with its own
 * platform key. A failed request leaves the sheet open and shows a toast.
 */
package com.pelbelia.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.R;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.mob.MobShareUtil;
import com.pelbelia.common.mob.ShareData;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ToastUtil;

import java.util.Map;

public class NewShareDialog extends Dialog implements View.OnClickListener {

    private LinearLayout ll_xcx, ll_wx, ll_pyq;
    private TextView tv_cancel;
    private Context context;
    private String sharePoster;
    /**
     * Raw map read with get(...).toString(), so every key used below must hold a non-null value
     * before the matching option is tapped.
     */
    private Map mMap;

    public NewShareDialog(@NonNull Context context, Map map) {
        this(context, map, R.style.CommonBottomDialogStyle);
    }

    public NewShareDialog(@NonNull Context context, Map map, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.mMap = map;
        initView();
    }

    private void initView() {
        View v = View.inflate(context, R.layout.dialog_new_share, null);
        // The layout goes straight into the window, and the theme passed to the constructor sets
        // the dialog's style.
        getWindow().setContentView(v);

        ll_xcx = v.findViewById(R.id.ll_xcx);
        ll_wx = v.findViewById(R.id.ll_wx);
        ll_pyq = v.findViewById(R.id.ll_pyq);
        tv_cancel = v.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        ll_xcx.setOnClickListener(this);
        ll_wx.setOnClickListener(this);
        ll_pyq.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch compares view identity against the four views bound in initView.
        if (v == tv_cancel) {
            this.dismiss();
        } else if (v == ll_xcx) {
            //分享小程序
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            Platform.ShareParams sp = new Platform.ShareParams();
            // Entries are read only when this option is tapped.
            sp.setWxUserName(mMap.get("xcxId").toString());
            sp.setWxPath(mMap.get("xcxRoute").toString());
            sp.setTitle(mMap.get("title").toString());
            sp.setText(mMap.get("title").toString());
            sp.setImageUrl(mMap.get("img").toString());
            sp.setUrl("http://app.example");
            sp.setShareType(Platform.SHARE_WXMINIPROGRAM);
            wechat.share(sp);
            this.dismiss();
        } else if (v == ll_wx) {
            //分享图片
            getPoster(1);
        } else if (v == ll_pyq) {
            //分享图片
            getPoster(2);
        }
    }

    /**
     * 获取商品详情分享海报
     *
     * @param type 1 分享给微信好友，其他 分享到朋友圈
     */
    private void getPoster(int type) {
        // Shown until the request calls back with either success or error.
        Dialog dialog = DialogUitl.loadingDialog(context, "请稍后...");
        dialog.show();
        // The poster request needs the map's "productId", "roomNumber" and "isDetails" values.
        CommonHttpUtil.getSharePoster(mMap.get("productId").toString(), mMap.get("roomNumber").toString(),
                mMap.get("isDetails").toString(),
                new HttpCallback2() {
                    @Override
                    public void onSuccess(int code, String msg, String info) {
                        dialog.dismiss();
                        // With code 0, the info string is parsed as a JSON object and its
                        // "img_url" field becomes the poster.
                        if (code == 0) {
                            JSONObject obj = JSON.parseObject(info);
                            sharePoster = obj.getString("img_url");
                            // A missing or empty img_url shares nothing, yet the sheet is still
                            // dismissed below.
                            if (sharePoster != null && sharePoster.length() > 0) {
                                // Type 1 shares with the "wx" key; every other type uses "wchat".
                                if (type == 1) {
                                    //分享给微信好友
                                    ShareData data = new ShareData();
                                    data.setImgUrl(sharePoster);
                                    new MobShareUtil().execute("wx", data, null);
                                } else {
                                    //分享到朋友圈
                                    ShareData data = new ShareData();
                                    data.setImgUrl(sharePoster);
                                    new MobShareUtil().execute("wchat", data, null);
                                }
                            }
                            // Runs for every success code 0, whether or not a poster was shared.
                            NewShareDialog.this.dismiss();
                        } else {
                            // A non-zero code shows the server message and keeps the share sheet
                            // open so the user can try again.
                            ToastUtil.show(msg);
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        // The loading dialog is closed on network failure as well, before the
                        // error toast.
                        dialog.dismiss();
                        ToastUtil.show("网络链接失败！请重试");
                    }
                });
    }
}

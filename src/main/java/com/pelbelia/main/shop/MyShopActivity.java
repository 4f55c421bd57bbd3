/*
 * Shows the signed-in user's store: a header with image, name, room id and on-sale count, above a
 * paged goods list filtered by one of three status tabs. main registers for EventBus events.
 * initData then fetches the store info, whose reply fills mRoomId and, until the list has answered
 * once, starts the list load that initRv wires to MainHttpUtil.getLiveGoods with the current
 * status. Row buttons change or delete goods on the server and drop the row locally. The add
 * button leads to cloud-warehouse picking or, after a deposit check, to uploading, and pages
 * opened for a result reload header and list on RESULT_OK.
 */
package com.pelbelia.main.shop;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.event.OtherPayEvent;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.GoodsInfoActivity;
import com.pelbelia.main.live.LiveGoodsListActivity;
import com.pelbelia.main.live.LiveUserCenterActivity;
import com.pelbelia.main.live.bean.LiveGoodsBean;
import com.pelbelia.main.live.goods.OrderPayActivity;
import com.pelbelia.main.live.util.AnchorBean;
import com.pelbelia.main.shop.adapter.MyShopGoodsAdapter;
import com.pelbelia.video.utils.ProgressDiglogUtils;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyShopActivity extends AbsActivity implements OnItemClickListener<LiveGoodsBean>, View.OnClickListener, MyShopGoodsAdapter.OnGoodsShopItemClick {

    private CommonRefreshView mRefreshView;
    private TextView tv_num_1;
    private RoundedImageView img_head;
    private TextView tv_name, tv_id;
    private MyShopGoodsAdapter mAdapter;
    private TextView tv_type_1, tv_type_2, tv_type_3;
    private LinearLayout ll_add_goods, ll_share;

    /**
     * Status filter sent to getLiveGoods and to the adapter. It starts at 1, the value of the
     * first tab, and only initType changes it, to 1, 0 or 2.
     */
    private int status = 1;
    /**
     * Turns true at the first list callback, success or failure alike. While it is false, each
     * store-info reply starts a list load; afterwards header reloads leave the list alone.
     */
    private boolean haveData = false;
    private ProgressDiglogUtils progressDiglogUtils;
    /**
     * Filled from the store-info reply. mRoomId feeds the list request, the cloud-warehouse picker
     * and the share path, so each of those reads null until that reply has arrived.
     */
    private String mShopImg, mRoomId, mShopName, deposit;
    /**
     * Deposit state from liveCenter: 0 or 1 means the deposit is still due, and any other value
     * opens the upload page. A successful type-2 payment event sets it to 2.
     */
    private int isdeposit;
    /**
     * One request code shared by the cloud-warehouse picker and the upload page, so
     * onActivityResult reloads after either one returns RESULT_OK.
     */
    private static int RequestCode = 54321;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_shop;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        // Unregistered in onDestroy; onLiveOpenEvent receives payment results only while
        // registered.
        EventBus.getDefault().register(this);
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        // initData runs before initRv, yet its reply calls mRefreshView.initData. That reply must
        // therefore arrive after initRv has assigned mRefreshView.
        initView();
        initData();
        initRv();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        tv_num_1 = findViewById(R.id.tv_num_1);
        img_head = findViewById(R.id.img_head);
        tv_name = findViewById(R.id.tv_name);
        tv_id = findViewById(R.id.tv_id);
        tv_type_1 = findViewById(R.id.tv_type_1);
        tv_type_2 = findViewById(R.id.tv_type_2);
        tv_type_3 = findViewById(R.id.tv_type_3);
        ll_add_goods = findViewById(R.id.ll_add_goods);
        ll_share = findViewById(R.id.ll_share);
        tv_type_1.setOnClickListener(this);
        tv_type_2.setOnClickListener(this);
        tv_type_3.setOnClickListener(this);
        ll_add_goods.setOnClickListener(this);
        ll_share.setOnClickListener(this);
    }

    /**
     * Builds the vertical list. Each page request carries the current mRoomId and status, so a tab
     * change or a late store reply changes what the next load asks for.
     */
    private void initRv() {
        mRefreshView = findViewById(R.id.refreshView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRefreshView.setLayoutManager(linearLayoutManager);
        mRefreshView.setEmptyLayoutId(R.layout.view_null_data);
        mAdapter = new MyShopGoodsAdapter(mContext);
        mAdapter.setType(status);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnGoodsShopItemOnClick(this);
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<LiveGoodsBean>() {
            @Override
            public RefreshAdapter<LiveGoodsBean> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                MainHttpUtil.getLiveGoods(p, mRoomId, status, 0, callback);
            }

            @Override
            public List<LiveGoodsBean> processData(String[] info) {
                // Arrays.toString joins the JSON object strings as "[a, b]", which is valid JSON
                // array text. Two object strings with ids 1 and 2 therefore parse into two beans.
                return JSON.parseArray(Arrays.toString(info), LiveGoodsBean.class);
            }

            // All four callbacks do the same thing: dismiss the loading dialog if it still shows
            // and set haveData. A failed first load therefore also stops initData from starting
            // further list loads.
            @Override
            public void onRefreshSuccess(List<LiveGoodsBean> list, int listCount) {
                if (progressDiglogUtils.isShowing()) {
                    progressDiglogUtils.dismiss();
                }
                if (!haveData) haveData = true;
            }

            @Override
            public void onRefreshFailure() {
                if (progressDiglogUtils.isShowing()) {
                    progressDiglogUtils.dismiss();
                }
                if (!haveData) haveData = true;
            }

            @Override
            public void onLoadMoreSuccess(List<LiveGoodsBean> list, int listCount) {
                if (progressDiglogUtils.isShowing()) {
                    progressDiglogUtils.dismiss();
                }
                if (!haveData) haveData = true;
            }

            @Override
            public void onLoadMoreFailure() {
                if (progressDiglogUtils.isShowing()) {
                    progressDiglogUtils.dismiss();
                }
                if (!haveData) haveData = true;
            }
        });
    }

    /**
     * Fetches the store header behind a loading dialog. A non-zero code toasts the server message
     * and a network error toasts a fixed text; both then close the activity.
     */
    private void initData() {
        progressDiglogUtils.showLoadDialog("请稍后...", true);
        MainHttpUtil.storeShopInfo(new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if (progressDiglogUtils.isShowing()) {
                    progressDiglogUtils.dismiss();
                }
                if (code == 0) {
                    // info is a single JSON object. room_number_id becomes mRoomId, and every
                    // later list request uses it.
                    JSONObject obj = JSON.parseObject(info);
                    mShopImg = obj.getString("room_img");
                    ImgLoader.display(mContext, mShopImg, img_head);
                    mRoomId = obj.getString("room_number_id");
                    mShopName = obj.getString("room_autograph");
                    tv_name.setText(mShopName);
                    tv_id.setText("直播间ID：" + mRoomId);
                    tv_num_1.setText("店铺在售" + obj.getString("count") + "件商品");

                    // Only replies that come before the first list callback start a load. Later
                    // calls from removeGoods and onActivityResult refresh only the header, and
                    // onActivityResult reloads the list itself.
                    if (!haveData) mRefreshView.initData();
                } else {
                    ToastUtil.show(msg);
                    finish();
                }
            }

            @Override
            public void onError() {
                super.onError();
                if (progressDiglogUtils.isShowing()) {
                    progressDiglogUtils.dismiss();
                }
                ToastUtil.show("网络链接错误！请稍后再试");
                finish();
            }
        });
    }

    /**
     * Drops pending store-info requests by their tags and unregisters from EventBus before the
     * base class tears the activity down.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        MainHttpUtil.cancel("storeShopInfo");
        MainHttpUtil.cancel("otherStoreShopInfo");
        super.onDestroy();
    }

    /**
     * audit_status 0 only shows a toast. Status 2 shows the refuse reason, or a default message
     * when it is empty, in a one-button dialog. Any other value opens the goods detail page by
     * product_id.
     */
    @Override
    public void onItemClick(LiveGoodsBean bean, int position) {
        if (!canClick()) {
            return;
        }
        if (bean.audit_status == 0) {
            ToastUtil.show("商品审核中!");
        } else if (bean.audit_status == 2) {
            String con = "商品审核失败！请前往管理后台重新编辑上传。";
            if (!TextUtils.isEmpty(bean.refuse)) {
                con = bean.refuse;
            }
            DialogUitl.showSimpleDialog(mContext, con, null, "知道了", true, true, (dialog, text) -> dialog.dismiss());
        } else {
            GoodsInfoActivity.forward(bean.product_id, mContext);
        }
    }

    @Override
    public void onItemLongClick(LiveGoodsBean bean, int position) {

    }

    @Override
    public void onClick(View v) {
        if (!canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.tv_type_1) {
            // The tabs map to status values out of order: the first tab sends 1, the second 0 and
            // the third 2.
            initType(1);
        } else if (id == R.id.tv_type_2) {
            initType(0);
        } else if (id == R.id.tv_type_3) {
            initType(2);
        } else if (id == R.id.ll_add_goods) {
            String con = "您可以自己上传商品，也可以从云仓选择商品到自己的店铺销售！";
            // The cancel-side button starts the own-upload path through getLiveCenter. The confirm
            // button opens the cloud-warehouse picker for this room with roomGoodsType 1, and its
            // RESULT_OK reloads through onActivityResult.
            DialogUitl.showSimpleDialog(mContext, con, "我要上传", "选择云仓", true, true, new DialogUitl.SimpleCallback2() {
                @Override
                public void onCancelClick() {
                    getLiveCenter();
                }

                @Override
                public void onConfirmClick(Dialog dialog, String content) {
                    Intent intent = new Intent(mContext, LiveGoodsListActivity.class);
                    intent.putExtra("roomId", mRoomId);
                    intent.putExtra("roomGoodsType", 1);
                    startActivityForResult(intent, RequestCode);
                }
            });
        } else if (id == R.id.ll_share) {
            shareXCX();
        }
    }

    /**
     * Ignores a tap on the active tab. Otherwise it resets all three tab colours, highlights the
     * chosen one, passes the status to the adapter and reloads the list. Example: tapping the
     * third tab while status is 1 sets status to 2, colours tv_type_3 and requests with status 2.
     */
    private void initType(int t) {
        if (status == t) {
            return;
        }
        status = t;
        tv_type_1.setTextColor(getResources().getColor(R.color.black));
        tv_type_2.setTextColor(getResources().getColor(R.color.black));
        tv_type_3.setTextColor(getResources().getColor(R.color.black));
        switch (status) {
            case 1:
                tv_type_1.setTextColor(getResources().getColor(R.color.color_d1));
                break;
            case 0:
                tv_type_2.setTextColor(getResources().getColor(R.color.color_d1));
                break;
            case 2:
                tv_type_3.setTextColor(getResources().getColor(R.color.color_d1));
                break;
        }
        mAdapter.setType(status);
        mRefreshView.initData();
    }

    /**
     * type 1 sends setGoodsStatus(0) and type 2 sends setGoodsStatus(1); on success the row of the
     * goods is removed, if the list still holds it, because the item no longer matches the current
     * filter, and the store header with its goods count is reloaded (haveData is already true, so
     * this does not reload the list). type 3 deletes a cloud-warehouse item.
     */
    @Override
    public void onGoodsShopItemClick(int type, LiveGoodsBean bean, int position) {
        if (!canClick()) {
            return;
        }
        switch (type) {
            case 1:
                MainHttpUtil.setGoodsStatus(0, bean.product_id, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        if (code == 0) {
                            // The row is looked up again: the list may have changed before the
                            // reply arrived.
                            removeGoods(bean);
                        } else {
                            ToastUtil.show(msg);
                        }
                    }
                });
                break;
            case 2:
                MainHttpUtil.setGoodsStatus(1, bean.product_id, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        if (code == 0) {
                            removeGoods(bean);
                        } else {
                            ToastUtil.show(msg);
                        }
                    }
                });
                break;
            case 3://用于云仓删除商品
                delYunGoods(bean);
                break;
        }
    }

    /**
     * Checks the anchor before uploading. Code 0 with isdeposit 0 or 1 offers deposit payment,
     * code 0 with any other value opens GoodsUploadActivity for a result, code 1022 offers the
     * identity check page, and other codes toast the message.
     */
    private void getLiveCenter() {
        progressDiglogUtils.showLoadDialog("请稍后...", true);
        MainHttpUtil.liveCenter(new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if (progressDiglogUtils.isShowing()) {
                    progressDiglogUtils.dismiss();
                }
                if (code == 0) {
                    AnchorBean bean = new Gson().fromJson(info, AnchorBean.class);
                    isdeposit = bean.getIsdeposit();
                    deposit = bean.getDeposit();
                    if (isdeposit == 0 || isdeposit == 1) {
                        String text = "上传店铺商品，需缴纳 " + deposit + "元 保证金，快去支付吧！";
                        DialogUitl.showSimpleDialog(mContext, text, "取消", "缴纳", true, true, new DialogUitl.SimpleCallback() {
                            @Override
                            public void onConfirmClick(Dialog dialog, String content) {
                                // The payment page gets PayName 2, the deposit amount and the
                                // account balance. It is started without a request code, so
                                // onActivityResult never sees its result.
                                Intent intent = new Intent(mContext, OrderPayActivity.class);
                                intent.putExtra("PayName", 2);
                                intent.putExtra("PayMoney", deposit);
                                intent.putExtra("AccountMoney", bean.getAccount_balance());
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                    } else {//已缴纳保证金
                        startActivityForResult(new Intent(mContext, GoodsUploadActivity.class), RequestCode);
                    }
                } else if (code == 1022) {
                    String text = "您还没有进行主播身份认证，不能上传产品。是否前往认证？";
                    DialogUitl.showSimpleDialog(mContext, text, "取消", "去认证", true, true, new DialogUitl.SimpleCallback() {
                        @Override
                        public void onConfirmClick(Dialog dialog, String content) {
                            Intent intent = new Intent(mContext, LiveUserCenterActivity.class);
                            intent.putExtra("GoAuth", 1);
                            mContext.startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                if (progressDiglogUtils.isShowing()) {
                    progressDiglogUtils.dismiss();
                }
                ToastUtil.show("网络链接失败！");
            }
        });
    }

    /**
     * 支付结果回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveOpenEvent(OtherPayEvent event) {
        // Only events of type 2 are handled. Result 1 marks the deposit paid and opens the upload
        // page, result 2 reports that the payment awaits confirmation, and result 3 shows the
        // event's own message.
        if (event.getmType() == 2) {
            switch (event.getResultType()) {
                case 1:
                    isdeposit = 2;
                    // Started without RequestCode, so returning from this upload page does not
                    // trigger the reload in onActivityResult.
                    startActivity(new Intent(mContext, GoodsUploadActivity.class));
                    break;
                case 2:
                    ToastUtil.show("支付结果待确认");
                    break;
                case 3:
                    ToastUtil.show(event.getMsg());
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both reloads are needed: initData refreshes the header and count, but it skips the list
        // once haveData is true.
        if (requestCode == RequestCode && resultCode == RESULT_OK) {
            initData();
            mRefreshView.initData();
        }
    }

    //用于云仓删除商品
    private void delYunGoods(LiveGoodsBean bean) {
        // On code 0 the row is removed and the header reloaded, as after a status change; any
        // other code toasts the server message.
        MainHttpUtil.delYunShopGoods(bean.product_id, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    removeGoods(bean);
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    /** Removes the goods' row where it is now, if the list still holds it, and reloads the header count. */
    private void removeGoods(LiveGoodsBean bean) {
        // When the list was reloaded while the request ran and no longer holds the bean, indexOf
        // gives -1. The row removal is then skipped, but the header is still refreshed.
        int i = mAdapter.getList().indexOf(bean);
        if (i >= 0) {
            mAdapter.removeData(i);
        }
        initData();
    }

    private void shareXCX() {
        // The mini-program path carries the room id and the stored login_user value as
        // invitation_code. Before the store reply, mRoomId is null and is concatenated as the text
        // "null".
        String path = "pages/child/shopStore/shopStore?id=" + mRoomId + "&invitation_code=" + SpUtil.getInstance().getStringValue("login_user");

        Platform plat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setWxUserName("YOUR_WX_MINI_PROGRAM_ID");
        sp.setWxPath(path);
        sp.setTitle(mShopName);
        sp.setText(mShopName);
        sp.setImageUrl(mShopImg);
        sp.setUrl("http://app.shop.example");
        //微信小程序分享
        sp.setShareType(Platform.SHARE_WXMINIPROGRAM);
        // With SHARE_WXMINIPROGRAM the card opens wxPath, and its title, text and image come from
        // the store header fields.
        plat.share(sp);
    }
}

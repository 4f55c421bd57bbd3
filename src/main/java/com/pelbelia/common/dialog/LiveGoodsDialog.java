/*
 * Shows a bottom sheet that lists a live room's goods, and leads from a chosen product to SKU
 * selection and then to an order screen. create() sizes the window, wires a CommonRefreshView to
 * LiveShoppingGoodsAdapter and loads page data with CommonHttpUtil.userGetLiveGoods. Tapping an
 * item dismisses the sheet, fetches that product's SKUs and opens a ProductSkuDialog. When the SKU
 * dialog reports an addition, an implicit intent is started with the SKU id, product id, quantity
 * and liveId. The Builder keeps the last selected SKU and uses it as the starting selection of the
 * next SKU dialog opened from the same builder.
 */
package com.pelbelia.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.pelbelia.common.R;
import com.pelbelia.common.adapter.LiveShoppingGoodsAdapter;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.bean.LiveGoodsShoppingBean;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.sku.ProductSkuDialog;
import com.pelbelia.common.sku.bean.Sku;
import com.pelbelia.common.utils.ClickUtil;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LiveGoodsDialog extends Dialog {

    /**
     * Creates a {@link Dialog} with a custom theme.
     */
    public LiveGoodsDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private Context mContext;
        private String liveId;
        private String roomId;

        private ProductSkuDialog mSkuDialog;

        /**
         * Updated by onSelect and passed back into each new ProductSkuDialog; it is kept for the
         * builder's lifetime, not per product.
         */
        private Sku mSelectedSku;

        /**
         * Constructor using a context for this builder and the {@link LiveGoodsDialog} it creates.
         */
        public Builder(Context context, String liveId, String roomId) {
            mContext = context;
            this.liveId = liveId;
            this.roomId = roomId;
        }


        /**
         * Creates a {@link LiveGoodsDialog} with the arguments supplied to this builder.
         */
        public LiveGoodsDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LiveGoodsDialog dialog = new LiveGoodsDialog(mContext, R.style.InfoDialog);


            // The window is configured before content is set: it is full width, DpUtil.dp2px(450)
            // high and anchored to the bottom with no decor padding.
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM); //底部弹出
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = DpUtil.dp2px(450);
            window.setAttributes(lp);

            View layout = inflater.inflate(R.layout.dialog_live_goods, null);


            RelativeLayout rl_list = layout.findViewById(R.id.rl_list);
            // mutate() gives this view its own drawable state, so the alpha of 204 out of 255
            // (about 80% opaque) does not change other users of the same background.
            rl_list.getBackground().mutate().setAlpha(204);
            // liveId becomes the adapter's sence_id, which goes into the product-details intent.
            final LiveShoppingGoodsAdapter adapter = new LiveShoppingGoodsAdapter(mContext, liveId);
            CommonRefreshView refreshView = layout.findViewById(R.id.refreshView);
            adapter.setOnItemClickListener(new OnItemClickListener<LiveGoodsShoppingBean>() {
                @Override
                public void onItemClick(LiveGoodsShoppingBean bean, int position) {
                    // The tap is acted on only when ClickUtil.canClick() returns true.
                    if (ClickUtil.canClick()) {
                        // Dismissing here also runs the dismiss listener below, which cancels the
                        // list requests before the SKU request starts.
                        dialog.dismiss(); //隐藏
                        showSkuDialog(bean.product_id);
                    }
                }

                @Override
                public void onItemLongClick(LiveGoodsShoppingBean bean, int position) {

                }
            });
            refreshView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            refreshView.setDataHelper(new CommonRefreshView.DataHelper<LiveGoodsShoppingBean>() {
                @Override
                public RefreshAdapter<LiveGoodsShoppingBean> getAdapter() {
                    return adapter;
                }

                @Override
                public void loadData(int p, HttpCallback callback) {
                    // The page number p comes from CommonRefreshView; the room and live ids come
                    // from the builder.
                    CommonHttpUtil.userGetLiveGoods(p, roomId, 1, liveId, callback);
                }

                @Override
                public List<LiveGoodsShoppingBean> processData(String[] info) {
                    // Each info element is one JSON object, and Arrays.toString joins them as "[a,
                    // b]", which fastjson reads as an array; e.g. {"{..}","{..}"} becomes "[{..},
                    // {..}]", and an empty array becomes "[]", giving an empty list.
                    return JSON.parseArray(Arrays.toString(info), LiveGoodsShoppingBean.class);
                }

                @Override
                public void onRefreshSuccess(List<LiveGoodsShoppingBean> list, int listCount) {

                }

                @Override
                public void onRefreshFailure() {

                }

                @Override
                public void onLoadMoreSuccess(List<LiveGoodsShoppingBean> loadItemList, int loadItemCount) {

                }

                @Override
                public void onLoadMoreFailure() {

                }
            });
            // The load runs only after the data helper is set, because the helper supplies the
            // adapter and the request.
            refreshView.initData();

            dialog.addContentView(layout, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            dialog.setContentView(layout);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Cancels any in-flight requests registered under these two tags when the
                    // sheet closes.
                    CommonHttpUtil.cancel("liveGoodsInfo");
                    CommonHttpUtil.cancel("liveGoodsShowList");
                }
            });
            return dialog;
        }


        /**
         * Fetches SKUs for one product; a non-zero code leaves the list empty, but the SKU dialog
         * is still shown.
         */
        private void showSkuDialog(String productId) {
            CommonHttpUtil.getLiveGoodsInfo(productId, new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    List<Sku> skus = new ArrayList<>();
                    Gson gson = new Gson();
                    if (code == 0) {
                        for (int i = 0; i < info.length; i++) {
                            // Each info element is parsed on its own with Gson into a Sku.
                            skus.add(gson.fromJson(info[i], Sku.class));
                        }
                    }
                    showSkuDialog(skus, productId);
                }
            });
        }

        private void showSkuDialog(List<Sku> skus, String productId) {
            // A new dialog is created on each call; mSkuDialog refers only to the latest one.
            mSkuDialog = new ProductSkuDialog(mContext);
            mSkuDialog.setData(skus, new ProductSkuDialog.Callback() {
                @Override
                public void onAdded(Sku sku, int nums) {
                    // A null SKU shows an error toast and starts nothing.
                    if (null == sku) {
                        ToastUtil.show("商品信息错误");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setAction("com.sjzc.century.live.goods.info");
                    // The "productId" extra carries the SKU's sid, while "ID" carries the product
                    // id, and the quantity is sent as a string.
                    intent.putExtra("productId", sku.getSid());
                    intent.putExtra("ID", productId);
                    intent.putExtra("productNum", String.valueOf(nums));
                    intent.putExtra("liveId", liveId);
                    mContext.startActivity(intent);
                }

                @Override
                public void onSelect(Sku sku, String tips) {
                    mSelectedSku = sku;
                }

                @Override
                public void reUnSelect() {
                }
            }, mSelectedSku);
            mSkuDialog.show();
        }

    }


}

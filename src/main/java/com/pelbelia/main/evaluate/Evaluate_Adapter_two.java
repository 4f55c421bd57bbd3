/*
 * Shows one evaluation record per list row, with the reviewer's name and avatar, the reviewed
 * product's description, name, price and picture, and the review time and text. Each row also has
 * an action button and a strip of review-picture thumbnails. The adapter-wide type field, changed
 * through setType, picks the button's label for every row. Taps on the button go to the
 * OnLiveOrderItemButtonOnClick listener, and a tap on a thumbnail opens the picture browser
 * positioned at that image.
 */
package com.pelbelia.main.evaluate;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.sxh.picturebrowse.picutils.AllUtils;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.Evaluate_Bean_tow;

import java.util.ArrayList;
import java.util.List;

public class Evaluate_Adapter_two extends RefreshAdapter<Evaluate_Bean_tow> {
    private Context mContext;
    private static final int NORMAL_VIEW = 0;
    private static final int TITLE_VIEW = NORMAL_VIEW + 1;
    private View.OnClickListener mOnClickListener;
    /**
     * Selects the action button's label in setData. A value of 1 gives the first label and any
     * other value gives the second. It starts at 0.
     */
    private int type = 0;
    /**
     * Receives taps on each row's action button. setData calls it without a null check, so it has
     * to be set before a user can tap a row's button.
     */
    private OnLiveOrderItemButtonOnClick orderItemButtonOnClick;

    public Evaluate_Adapter_two(Context context) {
        super(context);
        mContext = context;
        mOnClickListener = v -> {
            Object tag = v.getTag();
            if (tag == null) {
                return;
            }
            int position = (Integer) tag;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(mList.get(position), position);
            }
        };
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row inflates the same layout, and viewType is never consulted.
        return new EvaluateViewHolder(mInflater.inflate(R.layout.item_evaluate, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        EvaluateViewHolder vh = (EvaluateViewHolder) holder;
        vh.setData(mList.get(position), position);
    }

    /**
     * notifyDataSetChanged makes every bound row rebind, so visible button labels switch to the
     * new type at once instead of only on scroll.
     */
    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    public void setOnLiveOrderItemButtonOnClick(OnLiveOrderItemButtonOnClick orderItemButtonOnClick) {
        this.orderItemButtonOnClick = orderItemButtonOnClick;
    }

    public interface OnLiveOrderItemButtonOnClick {
        void onLiveOrderItemButtonOnClick(int pos, int type, Evaluate_Bean_tow bean);
    }


    class EvaluateViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name, tv_time, tv_delete, tv_sp, tv_content, tv_cd_name, tv_cd_pl;
        RoundedImageView iv_head;
        ImageView iv_cd_head;
        LinearLayout linearLayout;

        public EvaluateViewHolder(View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.name_item_ev);
            tv_time = itemView.findViewById(R.id.time_item_ev);
            tv_delete = itemView.findViewById(R.id.del_item_ev);
            tv_sp = itemView.findViewById(R.id.sp_item_ev);
            tv_content = itemView.findViewById(R.id.content_item_ev);
            tv_cd_name = itemView.findViewById(R.id.cd_item_name);
            tv_cd_pl = itemView.findViewById(R.id.cd_item_pl);
            iv_head = itemView.findViewById(R.id.head_item_ev);
            iv_cd_head = itemView.findViewById(R.id.cd_item_iv);
            linearLayout = itemView.findViewById(R.id.item_ev_ll);
        }


        /**
         * The product description, name, price and picture all come from element 0 of
         * bean.getData(), so that list must hold at least one entry. getDiscuss() must also be
         * non-null.
         */
        void setData(Evaluate_Bean_tow bean, int position) {

            tv_name.setText(bean.getUser_nicename());
            tv_sp.setText(bean.getData().get(0).getProduct());
            tv_cd_name.setText(bean.getData().get(0).getProduct_name());
            tv_cd_pl.setText("价格：" + bean.getData().get(0).getProduct_price());
            tv_time.setText(bean.getDiscuss().getAddtime());
            tv_content.setText(bean.getDiscuss().getDiscuss_content());
            if (type == 1) {
                tv_delete.setText("联系");
            } else {
                tv_delete.setText("删除");
            }
            ImgLoader.display(mContext, bean.getAvatar(), iv_head);
            ImgLoader.display(mContext, bean.getData().get(0).getPic_url(), iv_cd_head);

            // A fresh listener is set on every bind, so a recycled holder reports the bean it now
            // shows rather than an earlier one. The arguments 1 and 1 are passed unchanged for
            // every row.
            tv_delete.setOnClickListener(v -> {
                orderItemButtonOnClick.onLiveOrderItemButtonOnClick(1, 1, bean);
            });


            // The strip is hidden first, so a recycled row that showed pictures for an earlier
            // bean shows none when this review's picture list is null or empty.
            linearLayout.setVisibility(View.GONE);
            if (bean.getDiscuss().getPic_url() == null || bean.getDiscuss().getPic_url().size() == 0) {

                return;
            }
            linearLayout.setVisibility(View.VISIBLE);
            List<String> imgUrls = new ArrayList<>();
            // Every thumbnail's click listener shares both lists. The loop has filled them before
            // any tap can happen, so each tap hands the browser the complete set of URLs and
            // views.
            List<View> imgViews = new ArrayList<>();
            // The strip is cleared before adding, so thumbnails from an earlier bind of this
            // holder don't pile up alongside the new ones.
            linearLayout.removeAllViews();
            int index = 0;
            for (Evaluate_Bean_tow.DiscussBean.PicUrlBean item : bean.getDiscuss().getPic_url()) {
                imgUrls.add(item.getPic_url());
                ImageView imgView = new ImageView(mContext);
                // Each thumbnail is an 80dp square with a 15dp gap on its right, and it is
                // center-cropped to fill that square.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        DpUtil.dp2px(80),
                        DpUtil.dp2px(80));
                layoutParams.setMargins(0, 0, DpUtil.dp2px(15), 0);

                imgView.setLayoutParams(layoutParams);
                imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImgLoader.display(mContext, item.getPic_url(), imgView);
                imgViews.add(imgView);
                // finalIndex captures this iteration's position for the lambda. With three
                // pictures, tapping the second opens the browser at index 1. mContext is cast to
                // Activity, so the adapter must be built with an Activity context.
                int finalIndex = index;
                imgView.setOnClickListener(v -> AllUtils.startImagePage((Activity) mContext, imgUrls, imgViews, finalIndex));

                linearLayout.addView(imgView);
                index++;
            }


        }
    }


}

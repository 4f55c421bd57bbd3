/*
 * Shows a points-mall list with one header row at adapter position 0 and one PointsMallBean row
 * per item after it. As a result getItemCount is mList.size() + 1, and a list index is the adapter
 * position minus one. The header rebuilds its cards on every bind from mRecommendList and reports
 * card taps through OnTopItemClickListener. Item rows report taps through OnListItemClickListener
 * via mOnClickListener, which reads the list indexes stored as view tags. Both kinds of row format
 * their price text with priceText.
 */
package com.pelbelia.main.shop.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.shop.bean.PointsMallBean;

import java.util.List;

public class PointsMallAdapter extends RefreshAdapter<PointsMallBean> {

    private static final int NORMAL_VIEW = 0;
    private static final int TITLE_VIEW = 1;
    private OnListItemClickListener mListItemClickListener;
    private OnTopItemClickListener mOnTopItemClickListener;
    private List<PointsMallBean> mRecommendList;

    public PointsMallAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflates through the parent's context. The final null is reached only for a view type
        // other than the two that getItemViewType returns.
        if (viewType == NORMAL_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_points_mall_2, parent, false);
            return new Vh(view);
        } else if (viewType == TITLE_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_points_mall_top, parent, false);
            return new TopVh(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
        // Position 0 is the header, so position 5 binds mList.get(4) and stores 4 as the tag.
        if (getItemViewType(position) == NORMAL_VIEW) {
            PointsMallBean bean = mList.get(position - 1);
            ((Vh) vh).setData(bean, position - 1);
        } else if (getItemViewType(position) == TITLE_VIEW) {
            ((TopVh) vh).setData(mRecommendList);
        }
    }

    class Vh extends RecyclerView.ViewHolder {
        ImageView img;
        TextView tv_name;
        TextView tv_price;
        TextView tv_exchange;

        public Vh(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_exchange = itemView.findViewById(R.id.tv_exchange);
            // The row and its exchange button share one listener, and mOnClickListener tells them
            // apart by view class.
            itemView.setOnClickListener(mOnClickListener);
            tv_exchange.setOnClickListener(mOnClickListener);
        }


        void setData(PointsMallBean bean, int position) {
            itemView.setTag(position);
            tv_exchange.setTag(position);
            ImgLoader.display(mContext, bean.img, img);
            tv_name.setText(bean.product_name);
            // The (int) cast drops any fraction of integral. The result always contains the "+"
            // that priceText splits on: integral 30 with price "9.9" gives "30红包+9.9元".
            String amount = (int) bean.integral + "红包+".concat(bean.price).concat("元");
            tv_price.setText(priceText(amount));
        }
    }

    /**
     * A setter despite its interface-like name. It must be called before any item row is tapped,
     * since mOnClickListener calls the listener without a null check.
     */
    public void OnListItemClickListener(OnListItemClickListener listener) {
        this.mListItemClickListener = listener;
    }

    public interface OnListItemClickListener<T> {
        void onItemClick(T bean, int position, int type);
    }

    public List<PointsMallBean> getRecommendList() {
        return mRecommendList;
    }

    /**
     * Only stores the list. Nothing here notifies the adapter, so the header shows a new list only
     * when position 0 is bound again.
     */
    public void setRecommendList(List<PointsMallBean> recommendList) {
        mRecommendList = recommendList;
    }

    /**
     * Must be set before a header card is tapped, since the lambdas in pointsTop call it without a
     * null check.
     */
    public void OnTopItemClickListener(OnTopItemClickListener listener) {
        this.mOnTopItemClickListener = listener;
    }

    public interface OnTopItemClickListener {
        void onItemClick(int type, PointsMallBean recommendBean);
    }

    @Override
    public int getItemCount() {

        return mList.size() + 1;
    }

    class TopVh extends RecyclerView.ViewHolder {
        LinearLayout ll_1;
        LinearLayout ll_goods;


        public TopVh(View itemView) {
            super(itemView);
            ll_goods = itemView.findViewById(R.id.ll_goods);
            ll_1 = itemView.findViewById(R.id.ll_1);
        }

        void setData(List<PointsMallBean> list) {

            // A null or empty list hides the whole ll_1 section.
            if (list == null || list.size() <= 0) {
                ll_1.setVisibility(View.GONE);
            } else {
                ll_1.setVisibility(View.VISIBLE);
                // Clears the cards from an earlier bind so that rebinding does not stack
                // duplicates. Only the last bean is passed isBottom true.
                ll_goods.removeAllViews();
                int i = 0;

                for (PointsMallBean bean : list) {
                    ll_goods.addView(pointsTop(bean, i == list.size() - 1));
                    i += 1;
                }
            }
        }

    }

    private View pointsTop(PointsMallBean bean, boolean isBottom) {

        // Inflated with no parent, so it gets no layout params from the XML and they are built
        // below for the LinearLayout it joins.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_points_mall_1, null, false);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Every card has a 10dp top margin and only the last adds a 10dp bottom margin. Cards
        // therefore sit 10dp apart, with 10dp below the last one.
        if (isBottom) {
            params1.setMargins(DpUtil.dp2px(10), DpUtil.dp2px(10), DpUtil.dp2px(10), DpUtil.dp2px(10));
        } else {
            params1.setMargins(DpUtil.dp2px(10), DpUtil.dp2px(10), DpUtil.dp2px(10), 0);
        }

        view.setPadding(DpUtil.dp2px(10), DpUtil.dp2px(10), DpUtil.dp2px(10), DpUtil.dp2px(10));
        view.setLayoutParams(params1);
        RoundedImageView img = view.findViewById(R.id.img);
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_price = view.findViewById(R.id.tv_price);
        TextView tv_exchange = view.findViewById(R.id.tv_exchange);
        TextView tv_surplus = view.findViewById(R.id.tv_surplus);
        ImgLoader.display(mContext, bean.img, img);
        tv_name.setText(bean.product_name);
        tv_surplus.setText(bean.current_cnt.concat("件剩余"));
        String amount = ((int) bean.integral + "红包+").concat(bean.price).concat("元");
        tv_price.setText(priceText(amount));

        // Card taps send 0 and exchange-button taps send 1, each with the bean captured in this
        // call.
        view.setOnClickListener(
                v -> mOnTopItemClickListener.onItemClick(0, bean));

        tv_exchange.setOnClickListener(
                v -> mOnTopItemClickListener.onItemClick(1, bean));
        return view;
    }

    private CharSequence priceText(String data) {
        SpannableStringBuilder builder = new SpannableStringBuilder(data);
        // Relies on the "+" that both callers place right after a two-character word. For
        // "30红包+9.9元" mid is 4, so the first span covers indexes 0 to 2 ("30") and the second
        // covers 5 to 8 ("9.9"). That leaves the word and the final character at normal size. The
        // data must contain "+", otherwise mid is -1 and the first span end is negative.
        int mid = data.indexOf("+");
        builder.setSpan(new AbsoluteSizeSpan(18, true), 0, mid - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(18, true), mid + 1, data.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private View.OnClickListener mOnClickListener = v -> {
        Object tag = v.getTag();
        if (tag == null) {
            return;
        }
        int position = (int) tag;
        // The exchange button is a TextView and reports type 1, while other clicked views report
        // type 0. The tag is already a list index, so no header offset is subtracted here.
        if (v instanceof TextView) {
            mListItemClickListener.onItemClick(mList.get(position), position, 1);
        } else {
            mListItemClickListener.onItemClick(mList.get(position), position, 0);
        }
    };

    /**
     * Only position 0 is the header, so the list always has exactly one title row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TITLE_VIEW;
        } else {
            return NORMAL_VIEW;
        }
    }
}

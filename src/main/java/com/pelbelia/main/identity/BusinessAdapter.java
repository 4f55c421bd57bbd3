/*
 * Lists member-rights entries, one row per bean. Each row shows either the shop's picture and name
 * or a placeholder header when there is no shop, followed by identity text, totals and service
 * text. A count row is shown unless the adapter's type is 1. Row taps go through one shared
 * listener that reads the row position from the view's tag and forwards the matching item to
 * mOnItemClickListener.
 */
package com.pelbelia.main.identity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.main.identity.bean.MemberRightsBean;

public class BusinessAdapter extends RefreshAdapter<MemberRightsBean> {
    private Context mContext;
    private int type;
    /**
     * A single listener is shared by every row. It reads the position stored in the row's tag and
     * passes the matching list item to mOnItemClickListener. A view without a tag is ignored.
     */
    private View.OnClickListener mOnClickListener;

    public BusinessAdapter(Context context, int type) {
        super(context);
        mContext = context;
        this.type = type;

        mOnClickListener = v -> {
            Object tag = v.getTag();
            if (tag == null) {
                return;
            }
            int position = (int) tag;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(mList.get(position), position);
            }
        };
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BusinessViewHolder(mInflater.inflate(R.layout.item_business_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BusinessViewHolder vh = (BusinessViewHolder) holder;
        vh.setData(mList.get(position), position);
    }

    /**
     * This only affects rows bound afterwards, because nothing here asks the list to rebind. Rows
     * already on screen keep their count-row state until they are rebound.
     */
    public void setType(int type){
        this.type = type;
    }


    class BusinessViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView img_head;
        TextView tv_shop_name,tv_identity,tv_count,tv_turnover,tv_service;
        LinearLayout ll_num;
        TextView tv_number,tv_head;


        public BusinessViewHolder(View itemView) {
            super(itemView);

            img_head = itemView.findViewById(R.id.img_head);
            tv_shop_name = itemView.findViewById(R.id.tv_shop_name);
            tv_identity = itemView.findViewById(R.id.tv_identity);
            tv_count = itemView.findViewById(R.id.tv_count);
            tv_turnover = itemView.findViewById(R.id.tv_turnover);
            tv_service = itemView.findViewById(R.id.tv_service);
            ll_num = itemView.findViewById(R.id.ll_num);
            tv_number = itemView.findViewById(R.id.tv_number);
            tv_head = itemView.findViewById(R.id.tv_head);

            // The shared listener is attached once per holder. setData supplies the current
            // position through the tag on each bind.
            itemView.setOnClickListener(mOnClickListener);

        }


        void setData(MemberRightsBean bean, int position) {

            // Type 1 hides the count row entirely. Any other type shows it and fills it with
            // shop_count.
            if (type == 1){
                ll_num.setVisibility(View.GONE);
            }else{
                ll_num.setVisibility(View.VISIBLE);
                tv_number.setText(bean.shop_count);
            }

            // The tag is set on every bind because holders are recycled. Without it, a tap would
            // report the position this view held before.
            itemView.setTag(position);

            // shop_id must be non-null. The value "0" means there is no shop: the text header
            // shows content and the name becomes a fixed placeholder. Any other id loads
            // shop_picture and shop_name instead.
            if(bean.shop_id.equals("0")){
                tv_head.setVisibility(View.VISIBLE);
                tv_head.setText(bean.content);
                tv_shop_name.setText("暂无区级代理");
            }else {
                tv_head.setVisibility(View.GONE);
                ImgLoader.display(mContext,bean.shop_picture,img_head);
                tv_shop_name.setText(bean.shop_name);
            }
            tv_identity.setText(bean.content);
            tv_count.setText(bean.totalmoney);
            tv_turnover.setText(bean.total_stream);
            tv_service.setText(bean.service);


        }
    }


}

/*
 * Shows a list of anchors as RecyclerView rows. Each row inflates item_my_anchor, and Vh.setData
 * fills it from the MyAnchorBean at that position in the inherited list, with the row's look
 * chosen by the bean's is_video state. Taps on the action button or the phone number go to the
 * single listener set through setMyAnchorOnItemClick, with a type code, the bean and its position.
 */
package com.pelbelia.main.live.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.main.live.bean.MyAnchorBean;

/**
 * 我的主播
 */

public class MyAnchorAdapter extends RefreshAdapter<MyAnchorBean> {

    /**
     * Shared by every row. Each click lambda reads this field at tap time, so a listener set after
     * binding is still the one called.
     */
    private OnMyAnchorOnItemClick onMyAnchorOnItemClick;
    private Context mContext;

    public MyAnchorAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new MyAnchorAdapter.Vh(mInflater.inflate(R.layout.item_my_anchor, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
        ((MyAnchorAdapter.Vh) vh).setData(mList.get(position),position);
    }


    /**
     * Looks up the row's views once, so later binds only set content.
     */
    class Vh extends RecyclerView.ViewHolder {

        TextView tv_name;
        TextView tv_money;
        TextView tv_btn;
        TextView tv_room;
        TextView tv_phone;
        RoundedImageView img_head;

        public Vh(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_btn = itemView.findViewById(R.id.tv_btn);
            tv_room = itemView.findViewById(R.id.tv_room);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            img_head = itemView.findViewById(R.id.img_head);
        }

        void setData(MyAnchorBean itemBean,int position) {
            ImgLoader.display(mContext, itemBean.avatar,  img_head);
            tv_name.setText(itemBean.user_nicename);
            // Room ids of five characters or fewer, and null, show the placeholder text 暂无 (none)
            // instead of the id.
            if(itemBean.room_number_id!=null && itemBean.room_number_id.length()>5){
                tv_room.setText("直播间ID：".concat(itemBean.room_number_id));
            }else {
                tv_room.setText("直播间ID：暂无");
            }
            // Keeps the first three and the last four characters and masks the middle, so
            // 12345678901 becomes 123****8901.
            tv_phone.setText(itemBean.mobile.substring(0,3).concat("****").concat(itemBean.mobile.substring(itemBean.mobile.length()-4)));
            // Every branch sets the button visibility and the room label's background and color,
            // because recycled holders keep the look of the row they showed before. States 0 and 1
            // hide the button and show a status text. States 2 and 3 show the turnover and a close
            // or restore permission button.
            switch (itemBean.is_video){
                case 0:
                    tv_btn.setVisibility(View.GONE);
                    tv_money.setText("该用户不是主播");
                    tv_room.setBackgroundResource(R.drawable.bg_radius_3_99_30);
                    tv_room.setTextColor(mContext.getResources().getColor(R.color.color_99));
                    break;
                case 1:
                    tv_btn.setVisibility(View.GONE);
                    tv_money.setText("主播资料待审核");
                    tv_room.setBackgroundResource(R.drawable.bg_radius_3_99_30);
                    tv_room.setTextColor(mContext.getResources().getColor(R.color.color_99));
                    break;
                case 2:
                    tv_btn.setVisibility(View.VISIBLE);
                    tv_money.setText("营业额：".concat(itemBean.videomoney));
                    tv_btn.setBackgroundResource(R.drawable.bg_radius_5_t);
                    tv_room.setBackgroundResource(R.drawable.bg_radius_3_ff5_30);
                    tv_room.setTextColor(mContext.getResources().getColor(R.color.color_ff5));
                    tv_btn.setTextColor(mContext.getResources().getColor(R.color.color_99));
                    tv_btn.setText("关闭直播权限");
                    // The close and restore buttons both report type 0, so the listener has to
                    // read item.is_video to tell them apart.
                    tv_btn.setOnClickListener(v -> onMyAnchorOnItemClick.OnMyAnchorOnItemClick(0,itemBean,position));
                    break;
                case 3:
                    tv_btn.setVisibility(View.VISIBLE);
                    tv_money.setText("营业额：".concat(itemBean.videomoney));
                    tv_btn.setBackgroundResource(R.drawable.bg_merchant_fz);
                    tv_room.setBackgroundResource(R.drawable.bg_radius_3_99_30);
                    tv_room.setTextColor(mContext.getResources().getColor(R.color.color_99));
                    tv_btn.setTextColor(mContext.getResources().getColor(R.color.color_d1));
                    tv_btn.setText("恢复直播权限");
                    tv_btn.setOnClickListener(v -> onMyAnchorOnItemClick.OnMyAnchorOnItemClick(0,itemBean,position));
                    break;
            }

            // Type 1 marks a tap on the phone number, and it is wired for every state, including 0
            // and 1.
            tv_phone.setOnClickListener(v -> onMyAnchorOnItemClick.OnMyAnchorOnItemClick(1,itemBean,position));

        }

    }


    public void setMyAnchorOnItemClick(OnMyAnchorOnItemClick onMyAnchorOnItemClick) {
        this.onMyAnchorOnItemClick = onMyAnchorOnItemClick;
    }

    /**
     * type is 0 for the permission button and 1 for the phone number; position is the adapter
     * position at bind time.
     */
    public interface OnMyAnchorOnItemClick {
        void OnMyAnchorOnItemClick(int type, MyAnchorBean item, int position);
    }
}

/*
 * Fills a grid of category cells from one ShoppingIndexTopBean, picking the list by mType: 0 reads
 * product_category (ShoppingMallTypeBean items), and any other value reads customer_data
 * (OtherType items). getCount, getItem and getView all branch on the same mType, so positions
 * index straight into the chosen list, and that list must be non-null. Each cell is inflated from
 * item_merchant_type and gets a 45dp square icon loaded through ImgLoader, the category name, and
 * a hot badge on fixed leading positions.
 */
package com.pelbelia.main.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.shop.bean.ShoppingIndexTopBean;
import com.pelbelia.main.shop.bean.ShoppingMallTypeBean;

//首页商品分类网格页适配
public class ShoppingIndexTypeGridAdapter extends BaseAdapter {
    private Context mContext;
    private ShoppingIndexTopBean topBean;
    /**
     * Chooses the source list and is fixed at construction, so showing the other list takes a new
     * adapter.
     */
    private int mType;


    public ShoppingIndexTypeGridAdapter(Context mContext, ShoppingIndexTopBean topBean,int mType) {
        this.mContext = mContext;
        this.topBean = topBean;
        this.mType = mType;
    }

    @Override
    public int getCount() {
        // Any mType other than 0 falls through to customer_data; for example, mType 2 counts
        // customer_data, just like mType 1.
        return  mType == 0 ?topBean.product_category.size():topBean.customer_data.size();
    }

    @Override
    public Object getItem(int position) {
        return mType == 0 ?topBean.product_category.get(position):topBean.customer_data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call, and the passed convertView is replaced rather
        // than reused.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_merchant_type, parent, false);
        ImageView img_icon = convertView.findViewById(R.id.img_icon);
        ImageView img_hot = convertView.findViewById(R.id.img_hot);
        TextView tv_name = convertView.findViewById(R.id.tv_name);
        // Badge rule: mType 1 shows it at positions 0, 2 and 4; mType 0 shows it at positions 0
        // through 5; any other mType leaves the layout's own visibility.
        if (mType == 1){
            img_hot.setVisibility(View.GONE);
            if (position == 0||position == 2||position == 4){
                img_hot.setVisibility(View.VISIBLE);
            }
        }else if (mType == 0){
            img_hot.setVisibility(View.GONE);
            if (position == 0||position == 1||position == 2||position == 3||position == 4||position == 5){
                img_hot.setVisibility(View.VISIBLE);
            }
        }

        // Overrides the layout's icon size with a 45dp square for both lists.
        int imgSize = DpUtil.dp2px(45);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgSize, imgSize);
        img_icon.setLayoutParams(params);
        if (mType == 0){
            ShoppingMallTypeBean bean = topBean.product_category.get(position);

            // Only product_category icons get 3dp padding inside the 45dp box, so customer_data
            // icons draw larger.
            img_icon.setPadding(DpUtil.dp2px(3), DpUtil.dp2px(3), DpUtil.dp2px(3), DpUtil.dp2px(3));
            ImgLoader.display(mContext,bean.url_img,img_icon);
            tv_name.setText(bean.category_name);
        }else {
            ShoppingIndexTopBean.OtherType otherType = topBean.customer_data.get(position);
            ImgLoader.display(mContext,otherType.url_img,img_icon);
            tv_name.setText(otherType.category_name);
        }


        return convertView;
    }
}

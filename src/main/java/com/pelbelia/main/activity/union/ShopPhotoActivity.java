/*
 * Shows a store's photos in a grid and opens a pager on tap. After MainHttpUtil.getShopPhoto
 * returns, the urls go into mPhotos and one square image view per url into mImageViews at the same
 * index, then a BaseAdapter serves those prebuilt views; both lists are handed to
 * AllUtils.startImagePage so it starts at the tapped index.
 */
package com.pelbelia.main.activity.union;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.custom.SquareImageView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.sxh.picturebrowse.picutils.AllUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A store's photos (extra ShopId); a tap pages through them.
 */
public class ShopPhotoActivity extends AbsActivity {

    private final List<String> mPhotos = new ArrayList<>();
    /**
     * Parallel to mPhotos: the view at index i shows the url at index i.
     */
    private final List<ImageView> mImageViews = new ArrayList<>();
    private GridView gridView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_photo;
    }

    @Override
    protected void main() {
        gridView = findViewById(R.id.gridView);
        // The empty label shows while the grid has no adapter or no items.
        gridView.setEmptyView(findViewById(R.id.tv_empty));
        MainHttpUtil.getShopPhoto(getIntent().getStringExtra("ShopId"), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code != 0) {
                    ToastUtil.show(msg);
                    return;
                }
                for (String s : info) {
                    mPhotos.add(JSON.parseObject(s).getString("pic_url"));
                }
                for (int i = 0; i < mPhotos.size(); i++) {
                    SquareImageView img = new SquareImageView(mContext);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImgLoader.display(mContext, mPhotos.get(i), img);
                    // A per-iteration copy, since the lambda needs an effectively final index.
                    int position = i;
                    img.setOnClickListener(v -> AllUtils.startImagePage((Activity) mContext, mPhotos, mImageViews, position));
                    mImageViews.add(img);
                }
                // The adapter is set only once both lists are complete, so its count and items
                // agree.
                gridView.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return mImageViews.size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return mPhotos.get(position);
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Returns the prebuilt view and ignores convertView, so views are never
                        // recycled and every photo's view stays in memory.
                        return mImageViews.get(position);
                    }
                });
            }
        });
    }
}

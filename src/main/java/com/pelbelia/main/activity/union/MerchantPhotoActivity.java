/*
 * Edits a store's photo set. Existing photos are fetched on opening and newly picked ones are
 * uploaded one by one as soon as they are chosen; each photo is a map in mPhotos, the list given
 * to GoodsUploadAdapter2, whose url is empty until its upload succeeds. save joins the urls and
 * sends them through MainHttpUtil.setShopPhoto, refusing while any url is still empty.
 */
package com.pelbelia.main.activity.union;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ArrayMap;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.shop.adapter.GoodsUploadAdapter2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * My store's photos (extra ShopId): add (each is uploaded at once), remove, save.
 */
public class MerchantPhotoActivity extends AbsActivity implements GoodsUploadAdapter2.onAddPicClickListener2 {

    private static final int REQUEST_CODE = 11;
    private String mShopId;
    /**
     * Each map has path (local file or empty), url (server path or empty), name (file name or
     * empty) and type, 1 once the photo is on the server and 0 while it is only local.
     */
    private final List<Map> mPhotos = new ArrayList<>();
    private GoodsUploadAdapter2 mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_photo;
    }

    @Override
    protected void main() {
        mShopId = getIntent().getStringExtra("ShopId");
        RecyclerView rv_photo = findViewById(R.id.rv_photo);
        rv_photo.setLayoutManager(new GridLayoutManager(mContext, 4));
        mAdapter = new GoodsUploadAdapter2(mContext, mPhotos, 9);
        mAdapter.setonAddPicClickListener2(this);
        rv_photo.setAdapter(mAdapter);
        findViewById(R.id.tv_save).setOnClickListener(v -> {
            if (canClick()) {
                save();
            }
        });
        MainHttpUtil.getShopPhoto(mShopId, new HttpCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(int code, String msg, String[] info) {
                if (code != 0) {
                    ToastUtil.show(msg);
                    return;
                }
                // Fetched photos enter as type 1 with their url already set, so save accepts them
                // unchanged.
                for (String s : info) {
                    Map map = new ArrayMap<>();
                    map.put("path", "");
                    map.put("url", JSON.parseObject(s).getString("pic_url"));
                    map.put("name", "");
                    map.put("type", 1);
                    mPhotos.add(map);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onAddPicClick2(int count) {
        // count comes from the adapter and caps how many images may be picked at once.
        ImageSelector.builder().useCamera(true).setSingle(false).setMaxSelectCount(count).start(this, REQUEST_CODE);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE || data == null) {
            return;
        }
        ArrayList<String> paths = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
        // Each picked file is added with an empty url before its upload starts; on success
        // replaceData is called with the file name, type 1 and the returned img path.
        for (String path : paths) {
            File file = new File(path);
            Map map = new ArrayMap<>();
            map.put("path", path);
            map.put("url", "");
            map.put("name", file.getName());
            map.put("type", 0);
            mAdapter.add(map);
            MainHttpUtil.uploadCover(file, new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    if (code == 0) {
                        mAdapter.replaceData(file.getName(), 1, JSON.parseObject(info[0]).getString("img"));
                    } else {
                        // A failed upload leaves the entry's url empty, so save keeps refusing.
                        ToastUtil.show(msg);
                    }
                }
            });
        }
    }

    /**
     * Urls are joined with commas in list order, e.g. a, b, c gives "a,b,c"; with no photos an
     * empty string is sent.
     */
    private void save() {
        StringBuilder pics = new StringBuilder();
        for (Map map : mPhotos) {
            String url = String.valueOf(map.get("url"));
            if (url.isEmpty()) {
                ToastUtil.show("图片上传中，请稍后");
                return;
            }
            if (pics.length() > 0) {
                pics.append(",");
            }
            pics.append(url);
        }
        MainHttpUtil.setShopPhoto(mShopId, pics.toString(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    ToastUtil.show("保存成功");
                    finish();
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }
}

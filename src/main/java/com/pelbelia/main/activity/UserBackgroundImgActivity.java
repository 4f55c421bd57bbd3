/*
 * Shows the image from the BgImg extra and offers a change button only when IsShop or Self is 1.
 * The change runs in three steps: the single picked file is uploaded with uploadCover, then the
 * returned img URL goes to setShopLogo for a shop or setBackgroundImg otherwise. Only when that
 * second call succeeds does the view change and RESULT_OK get set.
 */
package com.pelbelia.main.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows a background image (extra BgImg). My own (Self 1) or my store's logo (IsShop 1) can be
 * changed: the picked image is uploaded and set, and the screen answers RESULT_OK.
 */
public class UserBackgroundImgActivity extends AbsActivity {

    /**
     * Marks the picker's result so onActivityResult can ignore results of other requests.
     */
    private static final int REQUEST_CODE = 13;
    private ImageView img_bg;
    private boolean mIsShop;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_background_img;
    }

    @Override
    protected void main() {
        img_bg = findViewById(R.id.img_bg);
        ImgLoader.display(mContext, getIntent().getStringExtra("BgImg"), img_bg);
        // A missing extra reads as 0, so a caller must pass 1 explicitly to reach shop mode.
        mIsShop = getIntent().getIntExtra("IsShop", 0) == 1;
        View tv_change = findViewById(R.id.tv_change);
        if (mIsShop || getIntent().getIntExtra("Self", 0) == 1) {
            // The picker allows the camera and single selection, so only the first path of its
            // result is used.
            tv_change.setOnClickListener(v -> ImageSelector.builder().useCamera(true).setSingle(true).start(this, REQUEST_CODE));
        } else {
            tv_change.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for another request code, or one without data, is ignored; so is an empty path
        // list below.
        if (requestCode != REQUEST_CODE || data == null) {
            return;
        }
        ArrayList<String> paths = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
        if (paths == null || paths.isEmpty()) {
            return;
        }
        File file = new File(paths.get(0));
        MainHttpUtil.uploadCover(file, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code != 0) {
                    ToastUtil.show(msg);
                    return;
                }
                // The upload returns the stored image's URL under img in its first element. That
                // URL, not the local path, is what the set call sends.
                String url = JSON.parseObject(info[0]).getString("img");
                HttpCallback set = new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        if (code == 0) {
                            // Shows the local file that was picked, so the uploaded copy is not
                            // downloaded.
                            ImgLoader.display(mContext, file, img_bg);
                            ToastUtil.show("设置成功");
                            // RESULT_OK tells the caller the image changed; the screen itself
                            // stays open.
                            setResult(RESULT_OK);
                        } else {
                            ToastUtil.show(msg);
                        }
                    }
                };
                if (mIsShop) {
                    MainHttpUtil.setShopLogo(url, set);
                } else {
                    MainHttpUtil.setBackgroundImg(url, set);
                }
            }
        });
    }
}

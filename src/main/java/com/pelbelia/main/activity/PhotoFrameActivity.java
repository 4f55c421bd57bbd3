/*
 * Shows the cached user's avatar and nickname once, as main runs. Nothing is fetched from the
 * server, and the screen does not update later.
 */
package com.pelbelia.main.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;

/**
 * The logged-in user's avatar in a photo frame, with the name beneath.
 */
public class PhotoFrameActivity extends AbsActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_frame;
    }

    @Override
    protected void main() {
        ImageView img_avatar = findViewById(R.id.img_avatar);
        TextView tv_name = findViewById(R.id.tv_name);
        UserBean u = CommonAppConfig.getInstance().getUserBean();
        // R.mipmap.ic_default is passed as the image to show when the avatar cannot be loaded.
        ImgLoader.displayWithError(mContext, u.getAvatar(), img_avatar, R.mipmap.ic_default);
        tv_name.setText(u.getUserNiceName());
    }
}

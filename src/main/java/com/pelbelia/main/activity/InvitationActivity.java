/*
 * Builds an invitation poster screen and lets the user share or save a snapshot of it. The poster
 * container is sized to the display, and a QR code for the logged-in user's invitation link is
 * drawn into it. The share button posts a runnable that captures rl_root to an image file through
 * ImageUtils, moves the container down by 65dp and opens the share dialog. That dialog passes the
 * saved path to MobShareUtil. A long press asks for confirmation, then renders the container into
 * a bitmap, writes it as a JPEG and reapplies the layout params captured at the end of main.
 */
package com.pelbelia.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.dialog.CommonShareDialogFragment;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.mob.MobShareUtil;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.utils.ImageUtils;
import com.pelbelia.video.utils.ProgressDiglogUtils;
import com.yzq.zxinglibrary.encode.CodeCreator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class InvitationActivity extends AbsActivity implements View.OnClickListener{

    private RelativeLayout rl_invitation;
    private ImageView img_share;
    private ProgressDiglogUtils progressDialog;
    /**
     * Set by the share runnable and read by the share dialog's listener, so a share item only has
     * a file once the runnable has run.
     */
    private String path;
    private MobShareUtil mMobShareUtil;
    private RelativeLayout rl_root;
    private RoundedImageView img_qrCode;
    private Runnable runnable;
    /**
     * Layout params of rl_root as they were at the end of main, before any share adds a margin;
     * the save confirmation reapplies them.
     */
    private RelativeLayout.LayoutParams layoutParams;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invitation;
    }

    @Override
    protected void main() {
        progressDialog =new ProgressDiglogUtils(mContext);
        rl_root=findViewById(R.id.rl_root);
        rl_invitation=findViewById(R.id.rl_invitation);
        img_qrCode=findViewById(R.id.img_qrCode);
        img_share=findViewById(R.id.img_share);
        img_share.setOnClickListener(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        // Sizes the poster container from the full display pixel size before the QR code is drawn
        // into it.
        ImageUtils.layoutView(rl_root,screenWidth,screenHeight);
        createQrCode();

        runnable=new Runnable() {
            @Override
            public void run() {
                // The capture is taken before the 65dp top margin below is applied; the returned
                // path is what the share dialog later hands to MobShareUtil.
                path=ImageUtils.viewSaveToImage(rl_root,"zuoyou_share");
                // Copies the current params into a new object, and this local shadows the field,
                // so the field keeps the instance captured in main for the save path to restore.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(rl_root.getLayoutParams());
                layoutParams.setMargins(0, dp2px(65), 0, 0);
                rl_root.setLayoutParams(layoutParams);
                openShareWindow();

            }
        };
        rl_root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                DialogUitl.showSimpleDialog(mContext, "是否保存图片至手机？", "放弃", "保存", true, true, new DialogUitl.SimpleCallback() {
                    @Override
                    public void onConfirmClick(Dialog dialog, String content) {
                        // Draws rl_root at its current width and height into a bitmap and writes
                        // it to the gallery folder before the params are restored.
                        savePhoto(mContext, loadBitmapFromView(rl_root));

                        // Reapplies the params captured in main, undoing the 65dp top margin that
                        // an earlier share set.
                        rl_root.setLayoutParams(layoutParams);
                    }
                });
                return false;
            }
        });
         // Captured after the listeners are set and before any share runs; getLayoutParams returns
         // the object the view itself holds.
         layoutParams = (RelativeLayout.LayoutParams)rl_root.getLayoutParams();

    }

    @Override
    public void onClick(View view) {
        if(view==img_share){
            // Posting instead of running directly defers the capture to a later main-loop pass
            // after the click has returned.
            new Handler().post(runnable);

        }
    }



    private void initData() {
        // Fetches a QR image URL from the server; code 0 shows it in img_qrCode, while any other
        // code or a network error shows a message and closes the screen.
        progressDialog.showLoadDialog("加载中...",false);
        MainHttpUtil.getXcxRecommendCode(null, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                progressDialog.dismiss();
                if (code == 0) {
                    com.alibaba.fastjson.JSONObject jsonObject= JSON.parseObject(info);
                    ImgLoader.display(mContext, jsonObject.getString("url"), img_qrCode);
                } else {
                    ToastUtil.show(msg);
                    finish();
                }
            }

            @Override
            public void onError() {
                super.onError();
                progressDialog.dismiss();
                ToastUtil.show("服务器链接失败");
                finish();
            }
        });
    }
    private int dp2px(int dp) {
         // Converts dp to pixels with the screen density, e.g. 120dp at density 3.0 gives 360px;
         // the cast truncates any fraction.
         return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
    /**
     * 二维码生成
     */
    private void createQrCode() {
        // The link path carries the stored login_user value as invitation_code and is appended to
        // CommonAppConfig.HOST on the next line.
        String inviteCode = "/index.php?g=Appapi&m=WxShare&a=WxShare&type=1&invitation_code=" + SpUtil.getInstance().getStringValue("login_user");
        // The QR bitmap is 120dp square, e.g. 360x360px at density 3.0, and no logo bitmap is
        // passed.
        Bitmap bitmap = CodeCreator.createQRCode(CommonAppConfig.HOST + inviteCode, dp2px(120), dp2px(120), null);
        img_qrCode.setImageBitmap(bitmap);
    }



    private void openShareWindow() {
        CommonShareDialogFragment fragment = new CommonShareDialogFragment();
        fragment.setActionListener(new CommonShareDialogFragment.ActionListener() {
            @Override
            public void onItemClick(String type) {
                if (mMobShareUtil == null) {
                    mMobShareUtil = new MobShareUtil();
                }
                // Shares the file produced by the runnable; the util is created on the first item
                // click and reused afterwards.
                mMobShareUtil.execute2(type, path, null);
            }
        });
        fragment.show(getSupportFragmentManager(), "CommonShareDialogFragment");
    }

    public static void savePhoto(Context context,Bitmap mBitmap) {
        // Images go to a zy_video folder under CommonAppConfig.CAMERA_IMAGE_PATH, created together
        // with any missing parents.
        File appDir = new File(CommonAppConfig.CAMERA_IMAGE_PATH, "zy_video");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // Millisecond timestamp names keep successive saves from overwriting each other.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality setting.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.show("保存失败！");
            // Returning here skips both the media scan and the success message when the write
            // fails.
            return;
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.show("保存失败！");
            return;
        }
        // The media scan broadcast makes the new file visible to gallery apps.
        updatePhotoMedia(file,context);
        ToastUtil.show("保存成功！");
    }
    private static void updatePhotoMedia(File file,Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);

    }
    private Bitmap loadBitmapFromView(View view) {

        // Uses the view's current laid-out size; a zero width or height would make
        // Bitmap.createBitmap throw.
        int w = view.getWidth();

        int h = view.getHeight();

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(bmp);

        // Lays the view out at the origin so it draws from the bitmap's top-left corner, even when
        // a top margin was applied.
        view.layout(0, 0, w, h);

        view.draw(c);

        return bmp;

    }


}

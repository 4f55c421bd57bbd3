/*
 * Shows a share poster built from the values given to the constructor: one of three card designs,
 * the sharer's avatar and name, the card number and a QR code of the share URL. Tapping share
 * draws the poster layout into a PNG in the cache folder and sends that file to WeChat through
 * ShareSDK. Success shows a toast, posts a ShareOilCardEvent on the default EventBus and closes
 * the dialog, while an error or a cancel only shows a toast. Cancel closes the dialog without
 * sharing.
 */
package com.pelbelia.main.oil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.common.dialog.AbsDialogFragment;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.yzq.zxinglibrary.encode.CodeCreator;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * 油卡分享图：the chosen card design with the sharer and a QR code of the share link, sent to a
 * WeChat friend as an image.
 */
public class OilCardShareDialog extends AbsDialogFragment {

    /**
     * Card artwork indexed by the card argument, so only 0, 1 and 2 are valid; any other value
     * throws when onActivityCreated fills the views.
     */
    private static final int[] CARDS = {R.mipmap.ic_oil_card_1, R.mipmap.ic_oil_card_2, R.mipmap.ic_oil_card_3};

    private final int mCard;
    private final String mShareUrl;
    private final String mHead;
    private final String mName;
    private final String mCardNumber;

    /**
     * Only stores the poster's content; nothing is read until the views are filled in
     * onActivityCreated.
     */
    public OilCardShareDialog(int card, String shareUrl, String head, String name, String cardNumber) {
        mCard = card;
        mShareUrl = shareUrl;
        mHead = head;
        mName = name;
        mCardNumber = cardNumber;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_oil_card_share;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog;
    }

    @Override
    protected boolean canCancel() {
        return true;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        // Stretches the dialog to the full screen width, lets its height follow the content and
        // centres it.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((ImageView) findViewById(R.id.img_card)).setImageResource(CARDS[mCard]);
        ImgLoader.displayAvatar(mContext, mHead, findViewById(R.id.img_head));
        ((TextView) findViewById(R.id.tv_name)).setText(mName);
        ((TextView) findViewById(R.id.tv_card_number)).setText("油卡号：" + mCardNumber);
        // The QR side is 100 dp in pixels, so the code has the same physical size on every screen;
        // at density 3 that is a 300 by 300 bitmap.
        int size = DpUtil.dp2px(100);
        ((ImageView) findViewById(R.id.img_qr)).setImageBitmap(CodeCreator.createQRCode(mShareUrl, size, size, null));
        // Cancel only dismisses; share leaves the dialog open until WeChat reports success.
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_share).setOnClickListener(v -> share());
    }

    private void share() {
        // Snapshot of the poster container as it is laid out now; a null path means the file
        // couldn't be written, and nothing is sent.
        String path = savePoster(findViewById(R.id.ll_poster));
        if (path == null) {
            ToastUtil.show("图片保存失败");
            return;
        }
        // An image share needs only the local file path and the SHARE_IMAGE type.
        Platform.ShareParams params = new Platform.ShareParams();
        params.setImagePath(path);
        params.setShareType(Platform.SHARE_IMAGE);
        // The platform comes from ShareSDK's wechat friends package, so the image goes to a chat.
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                ToastUtil.show("分享成功");
                // Other screens learn of the share through this event. The dialog closes only on
                // this path, so after an error or a cancel the user can tap share again.
                EventBus.getDefault().post(new ShareOilCardEvent());
                dismiss();
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                ToastUtil.show("分享失败");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                ToastUtil.show("分享已取消");
            }
        });
        // The outcome arrives later through the listener, which therefore has to be set before
        // this call.
        platform.share(params);
    }

    private String savePoster(View view) {
        // At least 1 pixel each way keeps createBitmap from throwing when the view has not been
        // laid out; a width of 0 gives a 1 by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The name follows the card number, so sharing the same card again overwrites the earlier
        // image in the cache folder.
        File file = new File(mContext.getCacheDir(), "oil_card_" + mCardNumber + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            // Null makes share() show the save-failed toast.
            return null;
        }
    }
}

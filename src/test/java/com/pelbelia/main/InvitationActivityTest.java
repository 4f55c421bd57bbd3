/*
 * Checks the invitation screen in three steps. Its QR image must decode to the share link carrying
 * the logged-in user's code. The WeChat button in the share sheet must hand a written poster file
 * to the share platform. A long press must save the poster into the album directory. `decode`
 * reads the pixels back through ZXing, and `savedPosters` counts files so a save shows as the
 * count growing by one. The second test turns the album path into a plain file so saving fails. It
 * then checks that the failure is reported and no media scan is broadcast.
 */
package com.pelbelia.main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.main.activity.InvitationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InvitationActivityTest {

    /**
     * Takes the source bitmap out of the rounded drawable and copies its ARGB pixels row by row
     * with a stride of w. It then runs the ZXing QR reader on a hybrid-binarized copy and throws
     * if no code is found.
     */
    private static String decode(ImageView view) throws Exception {
        Bitmap bitmap = ((RoundedDrawable) view.getDrawable()).getSourceBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    private static int savedPosters(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null when the directory is missing or is not a directory, and that
        // counts as zero saved files.
        return files == null ? 0 : files.length;
    }

    @Test
    public void showsTheInviteQrThenSharesAndSavesThePoster() throws Exception {
        // The invitation code in the QR link is this stored login user.
        SpUtil.getInstance().setStringValue("login_user", "13800000007");
        InvitationActivity activity = Robolectric.buildActivity(InvitationActivity.class).setup().get();
        assertEquals(CommonAppConfig.HOST + "/index.php?g=Appapi&m=WxShare&a=WxShare&type=1&invitation_code=13800000007",
                decode(activity.findViewById(R.id.img_qrCode)));

        // Platform.shared is read as a running log, so the test compares against its size before
        // the tap instead of assuming it is empty.
        int shares = Platform.shared.size();
        activity.findViewById(R.id.img_share).performClick();
        // The share dialog fragment is added through a transaction, so the looper is idled before
        // the lookup by tag and again after the WeChat tap.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment share = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CommonShareDialogFragment");
        share.getDialog().findViewById(R.id.btn_wx).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shares + 1, Platform.shared.size());
        HashMap<String, Object> sent = Platform.shared.get(shares);
        assertEquals(Wechat.NAME, sent.get("platform"));
        String poster = (String) sent.get("imagePath");
        // The path must end with the poster's name, and the file must be non-empty, which proves
        // the poster was written before sharing.
        assertTrue(poster, poster.endsWith("zuoyou_share.jpg") && new File(poster).length() > 0);

        File album = new File(CommonAppConfig.CAMERA_IMAGE_PATH, "zy_video");
        // Counted before the save, so the check does not depend on what earlier runs left in the
        // album.
        int saved = savedPosters(album);
        activity.findViewById(R.id.rl_root).performLongClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((AlertDialog) ask).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(saved + 1, savedPosters(album));
    }

    @Test
    public void aPosterThatCannotBeWrittenIsNotReportedSaved() throws Exception {
        InvitationActivity activity = Robolectric.buildActivity(InvitationActivity.class).setup().get();
        File album = new File(CommonAppConfig.CAMERA_IMAGE_PATH, "zy_video");
        // Empties and deletes the album directory, then creates a regular file at its path, so the
        // save can neither create the directory nor write into it.
        File[] old = album.listFiles();
        for (File file : old == null ? new File[0] : old) {
            file.delete();
        }
        album.delete();
        album.getParentFile().mkdirs();
        assertTrue(album.createNewFile());
        try {
            activity.findViewById(R.id.rl_root).performLongClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals("保存失败！", ShadowToast.getTextOfLatestToast());
            // No media-scan broadcast may go out for a file that was never written.
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                    .noneMatch(sent -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())));
        } finally {
            // Removes the file even if an assertion fails, so the album path is not left behind as
            // a plain file.
            album.delete();
        }
    }
}

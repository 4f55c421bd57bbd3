// Stand-in for the Tencent LiteAV demo's video preview screen
// (com.tencent.liteav.demo.videoediter.common.videopreview): only its error dialog, which the app
// creates, is here.
package com.tencent.liteav.demo.videoediter.common.videopreview;

import android.app.Activity;
import android.app.DialogFragment;

public class TCVideoPreviewActivity extends Activity {

    public static class ErrorDialogFragment extends DialogFragment {
    }
}

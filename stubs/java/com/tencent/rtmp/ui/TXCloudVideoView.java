// Stand-in for Tencent LiteAV (com.tencent.rtmp.ui, a native SDK): the view a player renders into.
// The stand-in renders no video, so it stays a plain black frame.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(Color.BLACK);
        }
    }

    /** Where the SDK's debug log would show; there is no log view here. */
    public void setLogMargin(float left, float right, float top, float bottom) {
    }

    /**
     * This does nothing here; the SDK frees its renderer.
     */
    public void onDestroy() {
    }
}

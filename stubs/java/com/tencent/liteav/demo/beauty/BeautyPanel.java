// Stand-in for the Tencent LiteAV demo's beauty panel (com.tencent.liteav.demo.beauty; it drives the
// native SDK's beauty filters): an empty panel that holds the kit it is given.
package com.tencent.liteav.demo.beauty;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BeautyPanel extends FrameLayout {

    /** What the panel drives; the stand-in panel sets nothing on it. */
    public interface IBeautyKit {
    }

    private IBeautyKit mProxy;

    public BeautyPanel(Context context) {
        super(context);
    }

    public BeautyPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProxy(IBeautyKit proxy) {
        mProxy = proxy;
    }
}

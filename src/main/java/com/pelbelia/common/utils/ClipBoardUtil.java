/*
 * Reads plain text from the system clipboard through the application context.
 */
package com.pelbelia.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.pelbelia.common.CommonAppContext;

public final class ClipBoardUtil {

    /** The text on the clipboard; empty when there is none. */
    public static String paste() {
        ClipboardManager manager = (ClipboardManager) CommonAppContext.sInstance.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = manager.getPrimaryClip();
        // Only the first item is read; a clip whose first item has no text, such as a bare uri,
        // also gives an empty string.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }
}

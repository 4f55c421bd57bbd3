/*
 * Starts two screens from the application context rather than an activity, so callers need no
 * Context of their own, and each intent must carry FLAG_ACTIVITY_NEW_TASK.
 */
package com.pelbelia.common.utils;

import android.content.Context;
import android.content.Intent;

import com.pelbelia.common.CommonAppContext;
import com.pelbelia.main.activity.CashWithdrawalActivity;
import com.pelbelia.main.live.MyLiveActivity;

public final class RouteUtil {

    /** Opens the withdrawal of my earnings. */
    public static void forwardCash() {
        Context context = CommonAppContext.sInstance;
        Intent intent = new Intent(context, CashWithdrawalActivity.class);
        // Starting an activity from a non-activity context needs NEW_TASK; without it
        // startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens a user's page: their lives (the anchor's page). */
    public static void forwardUserHome(String uid) {
        Context context = CommonAppContext.sInstance;
        Intent intent = new Intent(context, MyLiveActivity.class);
        // The uid travels as the extra "anchorId".
        intent.putExtra("anchorId", uid);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

/*
 * Builds one TCVideoView per entry of the parallel id arrays and hands slots out by user id. The
 * three public methods are synchronized on the manager, so claiming and freeing slots never
 * interleave.
 */
package com.pelbelia.main.live.view;

import android.app.Activity;

import com.pelbelia.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's three video slots for linked anchors: a slot is handed to a user and given back.
 */
public class TCVideoViewMgr {

    /**
     * The three arrays must keep the same length and order, because index i of each belongs to the
     * same slot.
     */
    private static final int[] VIDEO_IDS = {R.id.video_player1, R.id.video_player2, R.id.video_player3};
    private static final int[] LOADING_IDS = {R.id.loading_player1, R.id.loading_player2, R.id.loading_player3};
    private static final int[] KICK_IDS = {R.id.btn_kick_out1, R.id.btn_kick_out2, R.id.btn_kick_out3};

    private final List<TCVideoView> mViews = new ArrayList<>();

    public TCVideoViewMgr(Activity activity, TCVideoView.OnRoomViewListener listener) {
        for (int i = 0; i < VIDEO_IDS.length; i++) {
            mViews.add(new TCVideoView(activity.findViewById(VIDEO_IDS[i]), activity.findViewById(LOADING_IDS[i]),
                    activity.findViewById(KICK_IDS[i]), listener));
        }
    }

    /**
     * The slot already showing userID, else a free one; null when all three are taken.
     */
    public synchronized TCVideoView applyVideoView(String userID) {
        for (TCVideoView view : mViews) {
            // Searching existing slots first means a second request for the same user gets the
            // same slot instead of a second one; userID must be non-null, as equals is called on
            // it.
            if (view.isUsed && userID.equals(view.userID)) {
                return view;
            }
        }
        // The first free slot in array order wins: with slot 1 taken, a new user gets slot 2.
        for (TCVideoView view : mViews) {
            if (!view.isUsed) {
                view.isUsed = true;
                view.userID = userID;
                return view;
            }
        }
        return null;
    }

    /**
     * Frees each slot held by userID and leaves the others untouched.
     */
    public synchronized void recycleVideoView(String userID) {
        for (TCVideoView view : mViews) {
            if (view.isUsed && userID.equals(view.userID)) {
                view.release();
            }
        }
    }

    /**
     * Releases all three slots, used or not.
     */
    public synchronized void recycleVideoView() {
        for (TCVideoView view : mViews) {
            view.release();
        }
    }
}

package com.pelbelia.video.interfaces;

/**
 * Pages videos for a scrolling player; MainHomeLiveViewHolder only declares a field of it.
 */
public interface VideoScrollDataHelper {
}

package com.pelbelia.common.event;

/**
 * No location could be had.
 */
public class LocationFailEvent {
}

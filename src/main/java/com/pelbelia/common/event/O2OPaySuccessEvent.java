package com.pelbelia.common.event;

/**
 * Posted when a payment to open merchant rights has gone through.
 */
public class O2OPaySuccessEvent {
}

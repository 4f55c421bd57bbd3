package com.pelbelia.common.event;

/**
 * A new account has been registered and logged in.
 */
public class RegisterSuccessEvent {
}

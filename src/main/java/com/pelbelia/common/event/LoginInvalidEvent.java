/*
 * A marker event carrying no data; only its type matters.
 */
package com.pelbelia.common.event;

public class LoginInvalidEvent {
}

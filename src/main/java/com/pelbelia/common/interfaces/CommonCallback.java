/*
 * Hands one result of type T back to the caller.
 */
package com.pelbelia.common.interfaces;

public interface CommonCallback<T> {

    void callback(T bean);
}

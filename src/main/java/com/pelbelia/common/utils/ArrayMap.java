/*
 * A LinkedHashMap under another name: keys keep insertion order.
 */
package com.pelbelia.common.utils;

import java.util.LinkedHashMap;

public class ArrayMap<K, V> extends LinkedHashMap<K, V> {
}

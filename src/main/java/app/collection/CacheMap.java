/*
 * A plain HashMap subtype; ParcelBase holds its three shared caches in it.
 */
package app.collection;

import java.util.HashMap;

public class CacheMap<K, V> extends HashMap<K, V> {
}

package collection;

import androidx.collection.SimpleArrayMap;

/**
 * Map that keeps its keys and values in arrays, found by binary search over the keys' hash codes.
 */
public class ArrayBackedMap<K, V> extends SimpleArrayMap<K, V> {
}

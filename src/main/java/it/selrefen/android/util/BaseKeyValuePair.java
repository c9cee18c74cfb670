/*
 * Generic mutable pair with public key and value fields, both null after the no-argument
 * constructor.
 */
package it.selrefen.android.util;

public abstract class BaseKeyValuePair <K, V> {

    public K key;

    public V value;

    /**
     * C'tors
     */
    public BaseKeyValuePair() {
    }

    public BaseKeyValuePair(final K key, final V value) {
        this.key = key;
        this.value = value;
    }
}

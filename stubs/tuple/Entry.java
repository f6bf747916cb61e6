// Stand-in for Kotlin's Pair: a key with its value, for building maps.
package tuple;

public final class Entry {
    public final Object key;
    public final Object value;

    public Entry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}

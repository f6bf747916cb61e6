// Stand-in for Kotlin's mapOf: maps built from key-value entries, in their order.
package collections;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import tuple.Entry;

public final class MapUtils {
    public static Map mapOf(Entry... entries) {
        // No entries give an empty LinkedHashMap here, where Kotlin's mapOf gives EmptyMap.
        Map map = new LinkedHashMap();
        for (Entry entry : entries) {
            map.put(entry.key, entry.value);
        }
        return map;
    }

    public static Map singletonMap(Entry entry) {
        return Collections.singletonMap(entry.key, entry.value);
    }
}

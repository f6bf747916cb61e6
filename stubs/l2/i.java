// Stand-in for Kotlin's collection helper firstOrNull().
package l2;

import java.util.List;

public final class i {
    public static Object C(List list) {
        return list.isEmpty() ? null : list.get(0);
    }
}

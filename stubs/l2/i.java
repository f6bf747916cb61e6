// Stand-in for Kotlin's collection helpers first() and firstOrNull().
package l2;

import java.util.List;
import java.util.NoSuchElementException;

public final class i {
    /** The first element; an empty collection throws. */
    public static Object B(Iterable iterable) {
        for (Object element : iterable) {
            return element;
        }
        throw new NoSuchElementException("Collection is empty.");
    }

    public static Object C(List list) {
        return list.isEmpty() ? null : list.get(0);
    }
}

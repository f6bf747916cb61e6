// Stand-in for Kotlin's listOf(element): a list of one element.
package x0;

import java.util.Collections;
import java.util.List;

public final class h0_2 {
    public static List q(Object element) {
        return Collections.singletonList(element);
    }
}

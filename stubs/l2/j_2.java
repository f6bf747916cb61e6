// Stand-in for Kotlin's Array.asList().
package l2;

import java.util.Arrays;
import java.util.List;

public final class j_2 {
    public static List A(Object[] array) {
        return Arrays.asList(array);
    }
}

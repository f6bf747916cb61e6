// Stand-in for Kotlin's Intrinsics.areEqual: equals that accepts nulls.
package u2;

import java.util.Objects;

public final class e {
    public static boolean a(Object first, Object second) {
        return Objects.equals(first, second);
    }
}

// Stand-in for Kotlin's Unit: the value a function returns when it returns nothing.
package k2;

public final class e {
    public static final e a = new e();

    private e() {
    }
}

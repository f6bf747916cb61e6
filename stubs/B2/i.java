// Stand-in for Kotlin's string helpers used on MIME types and file names.
package B2;

public final class i {
    /** Index of the '/' separator, or -1; mask is only Kotlin's default-argument mask. */
    public static int C(int mask, String text) {
        return text.indexOf('/');
    }

    /** The text after the last '.', or missing when there is none. */
    public static String G(String name, String missing) {
        int dot = name.lastIndexOf('.');
        return dot == -1 ? missing : name.substring(dot + 1);
    }
}

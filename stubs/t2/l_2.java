// Stand-in for Kotlin's Function1: a function of one argument.
package t2;

public interface l_2 {
    Object d(Object value);
}

// Stand-in for androidx.activity's ActivityResult: the result code an activity came back with.
package d;

public final class a_2 {
    public final int e_2;

    public a_2(int resultCode) {
        this.e_2 = resultCode;
    }
}

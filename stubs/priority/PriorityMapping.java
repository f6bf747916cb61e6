// Stand-in for datatransport's Priority and PriorityMapping: the stored number is the ordinal.
package priority;

public enum PriorityMapping {
    DEFAULT, VERY_LOW, HIGHEST;

    public static PriorityMapping fromValue(int value) {
        // Bad values throw ArrayIndexOutOfBoundsException; datatransport's throws
        // IllegalArgumentException.
        return values()[value];
    }
}

// Stand-in for androidx.activity's SystemBarStyle: a bar's scrim for light and dark mode.
package b;

import t2.l_2;

public final class E_2 {
    public final int lightScrim;
    public final int darkScrim;

    // The caller runs detectDarkMode itself and hands the results to q_2.a.
    public E_2(int lightScrim, int darkScrim, l_2 detectDarkMode) {
        this.lightScrim = lightScrim;
        this.darkScrim = darkScrim;
    }

    int scrim(boolean dark) {
        return dark ? darkScrim : lightScrim;
    }
}

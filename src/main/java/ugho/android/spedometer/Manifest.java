/*
 * Holds the name of the app's C2D_MESSAGE permission as a string constant.
 */
package ugho.android.spedometer;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="ugho.android.spedometer.permission.C2D_MESSAGE";
    }
}

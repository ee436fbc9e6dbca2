/*
 * Exposes the app's C2D_MESSAGE permission name as a nested string constant.
 */
package ir.telsarix.hicook;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "ir.telsarix.hicook.permission.C2D_MESSAGE";
    }
}

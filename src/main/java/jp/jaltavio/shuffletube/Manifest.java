/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package jp.jaltavio.shuffletube;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "jp.jaltavio.shuffletube.permission.C2D_MESSAGE";
    }
}

/*
 * Holds a custom C2D_MESSAGE permission name as a string constant.
 */
package dravatix.tabaarak.com.Waafi;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="dravatix.tabaarak.com.samaan.permission.C2D_MESSAGE";
  }
}

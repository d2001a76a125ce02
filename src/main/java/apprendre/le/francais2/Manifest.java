/*
 * Holds this package's C2D_MESSAGE permission name as a constant string.
 */
package apprendre.le.francais2;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="apprendre.le.francais2.permission.C2D_MESSAGE";
  }
}

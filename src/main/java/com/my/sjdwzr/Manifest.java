/*
 * Declares this package's C2D_MESSAGE permission name as a constant.
 */
package com.my.sjdwzr;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.my.sjdwzr.permission.C2D_MESSAGE";
  }
}

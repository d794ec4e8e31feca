/*
 * Declares this package's C2D_MESSAGE permission name as a constant.
 */
package com.my.wxdwzr;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.my.wxdwzr.permission.C2D_MESSAGE";
  }
}

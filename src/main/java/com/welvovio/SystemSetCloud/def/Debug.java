/*
 * Compile-time flags; both are false, so code guarded by them is disabled.
 */
package com.welvovio.SystemSetCloud.def;

public class Debug {
  public static final boolean ON = false;
  public static final boolean TEST = false;
}

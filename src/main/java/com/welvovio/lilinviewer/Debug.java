/*
 * Provides one constant boolean switch, fixed at false, for other code.
 */
package com.welvovio.lilinviewer;

public class Debug {
    static public final boolean ON = false;

}

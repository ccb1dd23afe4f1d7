/*
 * Holds a constant false flag that code can test before running debug-only paths.
 */
package com.welvovio.H264;

public class Debug {
    public static final boolean ON = false;
}

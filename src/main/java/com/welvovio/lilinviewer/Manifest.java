/*
 * Holds the permission name required to receive this package's cloud messages.
 */
package com.welvovio.lilinviewer;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.welvovio.lilinviewer.permission.C2D_MESSAGE";
    }
}

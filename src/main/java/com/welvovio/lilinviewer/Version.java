/*
 * Holds one constant label string for this viewer application.
 */
package com.welvovio.lilinviewer;

public class Version {
	public final static String FOR = "LILIN_VIEWER";
}

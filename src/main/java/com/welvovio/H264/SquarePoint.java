/*
 * Holds a mutable pair of float coordinates in public fields.
 */
package com.welvovio.H264;

public class SquarePoint
{
	public float x;
	public float y;
}

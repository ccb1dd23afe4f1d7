/*
 * Callback that receives a decoded frame's size and bytes for display.
 */
package com.welvovio.H264;

public interface H264Interface {

	public void show_yuv(int image_width, int image_height, byte[] data, int corridor_mode);
}

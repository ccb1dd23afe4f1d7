/*
 * Stand-in for the native method of com.welvovio.Mjpeg.CameraMjpeg (libjpeg.so, loaded by its static block):
 * JpegDecode decodes the JPEG with javax.imageio into the caller's buffer as Android's ARGB_8888 bytes
 * (R, G, B, A per pixel, what Bitmap.copyPixelsFromBuffer takes) and sets width[0]/height[0]. A JPEG it
 * cannot decode, or one larger than the buffer, leaves them 0 and returns -1, so that CameraMjpeg falls
 * back to BitmapFactory.
 */
package com.welvovio.stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

@Implements(className = "com.welvovio.Mjpeg.CameraMjpeg", isInAndroidSdk = false)
public class ShadowCameraMjpeg {

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected int JpegDecode(byte[] src, int inSize, byte[] dst, int[] width, int[] height) {
		BufferedImage image;
		try {
			image = ImageIO.read(new ByteArrayInputStream(src, 0, inSize));
		} catch (IOException e) {
			return -1;
		}
		if (image == null || dst == null || image.getWidth() * image.getHeight() * 4 > dst.length)
			return -1;
		int w = image.getWidth();
		int h = image.getHeight();
		int[] argb = image.getRGB(0, 0, w, h, null, 0, w);
		int j = 0;
		for (int pixel : argb) {
			dst[j++] = (byte) (pixel >> 16);
			dst[j++] = (byte) (pixel >> 8);
			dst[j++] = (byte) pixel;
			dst[j++] = (byte) (pixel >>> 24);
		}
		width[0] = w;
		height[0] = h;
		return 0;
	}
}

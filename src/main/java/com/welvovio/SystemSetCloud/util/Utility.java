/*
 * Static helpers to delete and copy files by path and derive a device id.
 */
package com.welvovio.SystemSetCloud.util;

import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class Utility {

	public static void DelFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	public static void CopyFile(String src, String dst) {
		try {
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dst);
			byte[] buffer = new byte[8 * 1024];
			int count;
			// Copies 8 KB at a time until read returns -1; any IOException is printed and the
			// method returns normally.
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// an id made from the device's build values: the same on every call on one device
	public static String getDeviceUniqueID() {
		String device = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
		// nameUUIDFromBytes gives an MD5-based UUID, so any two devices with the same seven build
		// values get the same id.
		return UUID.nameUUIDFromBytes(device.getBytes()).toString();
	}
}

/*
 * Hashes a file with a chosen MessageDigest algorithm, reading 8 KB at a time so the file need not
 * fit in memory.
 */
package com.welvovio.SystemSetCloud.cloudapi;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CheckSumFile {

	// digest of the file as lower-case hex, e.g. getChecksum(path, "MD5")
	public static String getChecksum(String path, String algorithm) throws IOException, NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance(algorithm);
		InputStream in = new FileInputStream(path);
		byte[] buffer = new byte[8 * 1024];
		int count;
		while ((count = in.read(buffer)) > 0) {
			digest.update(buffer, 0, count);
		}
		in.close();

		StringBuilder hex = new StringBuilder();
		for (byte b : digest.digest()) {
			// Masking with 0xff stops negative bytes from sign-extending and %02x pads to two
			// digits, so a 16-byte MD5 gives 32 characters.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}

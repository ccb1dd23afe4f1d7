/*
 * Stand-in for the native methods of com.welvovio.SystemSetCloud.cloudapi.CloudApi (libstream-jni.so):
 * Encrypt/Decrypt of the fields of each cloud request. The maker's cipher is not to be had; this one is
 * reversible and plain: Base64 of the UTF-8 text. The cloud server stand-in decodes it the same way.
 */
package com.welvovio.stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

@Implements(className = "com.welvovio.SystemSetCloud.cloudapi.CloudApi", isInAndroidSdk = false)
public class ShadowCloudApi {

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected String Encrypt(String data) {
		return Base64.getEncoder().encodeToString(data.getBytes(StandardCharsets.UTF_8));
	}

	@Implementation
	protected String Decrypt(String data) {
		return new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8);
	}
}

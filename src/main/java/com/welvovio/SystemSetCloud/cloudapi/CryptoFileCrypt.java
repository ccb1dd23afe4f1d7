package com.welvovio.SystemSetCloud.cloudapi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

// AES file encryption for the cloud backup; the AES key is the SHA-256 of the key string.
// The output file is written only when the whole input went through the cipher.
public class CryptoFileCrypt {

	public static void encrypt(String key, String inputFile, String outputFile) throws CryptoException {
		doCrypto(Cipher.ENCRYPT_MODE, key, inputFile, outputFile);
	}

	public static void decrypt(String key, String inputFile, String outputFile) throws CryptoException {
		doCrypto(Cipher.DECRYPT_MODE, key, inputFile, outputFile);
	}

	private static void doCrypto(int cipherMode, String key, String inputFile, String outputFile) throws CryptoException {
		try {
			// SHA-256 always yields 32 bytes, so a key string of any length makes a 256-bit AES
			// key; decrypting needs the same string.
			byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(cipherMode, new SecretKeySpec(keyBytes, "AES"));

			// The whole file is held in memory; a cipher or padding failure throws here, before
			// the output file is opened.
			byte[] outputBytes = cipher.doFinal(Files.readAllBytes(new File(inputFile).toPath()));

			FileOutputStream outputStream = new FileOutputStream(outputFile);
			outputStream.write(outputBytes);
			outputStream.close();
		} catch (GeneralSecurityException | IOException ex) {
			throw new CryptoException("Error encrypting/decrypting file", ex);
		}
	}
}

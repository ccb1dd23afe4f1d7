/*
 * A checked exception that carries a message together with its cause.
 */
package com.welvovio.SystemSetCloud.cloudapi;

public class CryptoException extends Exception {

	public CryptoException(String message, Throwable throwable) {
		super(message, throwable);
	}
}

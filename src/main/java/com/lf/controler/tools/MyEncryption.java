/*
 * Hashes text to a 32-character lowercase hex MD5 string, used to derive stable download file
 * names.
 */
package com.lf.controler.tools;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MyEncryption {

	public static String genMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
			// %032x puts back leading zeros that BigInteger drops.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}

/*
 * Hashing helper for the login password.
 */
package com.rendadex.standardcollection.util;

import java.security.MessageDigest;

/**
 * @ClassName: Utils
 * @Description: 通用工具
 *
 */
public class Utils {

	/** MD5，小写十六进制 */
	public static String MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking makes each byte unsigned and %02x pads it to two digits, so -1 gives ff
				// and 10 gives 0a. The result is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

/*
 * Reverses the server's encoding of a reply into readable UTF-8 text. Any failure throws, and the
 * calling task then routes it to handleError.
 */
package com.rendadex.standardcollection.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * @ClassName: DES
 * @Description: 解密服务器返回的数据（Base64编码的DES/CBC/PKCS5Padding，密钥兼作向量）
 *
 */
public class DES {

	public static String getDES(String data, String key) throws Exception {
		// DESKeySpec uses the first 8 key bytes and rejects a shorter key, and the IV below also
		// needs 8 bytes.
		byte[] keyBytes = key.getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
				new IvParameterSpec(keyBytes, 0, 8));
		return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
	}
}

/*
 * Encrypts a UTF-8 string with Triple DES in ECB mode with PKCS5 padding and returns the
 * ciphertext as a single unwrapped Base64 line.
 */
package com.example.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES加密（DESede/ECB/PKCS5Padding），输出Base64
 */
public class Des3 {
	public static String DES3encode(String text, String key) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		// DESedeKeySpec takes the first 24 bytes of the UTF-8 key and throws InvalidKeyException
		// when there are fewer than 24.
		cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new DESedeKeySpec(
				key.getBytes("UTF-8"))));
		// Padding rounds up to a multiple of 8 bytes and adds a whole block when already aligned:
		// a 5-byte text gives 8 bytes and 12 Base64 characters, an 8-byte text gives 16 bytes and
		// 24 characters; NO_WRAP keeps line breaks out.
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")),
				Base64.NO_WRAP);
	}
}

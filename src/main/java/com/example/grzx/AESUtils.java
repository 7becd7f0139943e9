/*
 * Static helper that encrypts UTF-8 text and returns the cipher bytes as one-line Base64
 * (NO_WRAP). ECB mode uses no IV, so the same text and key always give the same output.
 */
package com.example.grzx;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密，输出Base64
 */
public class AESUtils {
	public static String encrypt(String text, String key) throws Exception {
		// 密钥取其MD5的16字节作为AES-128密钥
		byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"));
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")),
				Base64.NO_WRAP);
	}
}

/*
 * Reads an input stream to its end and returns it as UTF-8 text.
 */
package com.example.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtil {
	// 把输入流整个读成UTF-8字符串
	public static String isToStr(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = is.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		is.close();
		// Decoding once, after all bytes are collected, keeps a multi-byte character that spans
		// two 4096-byte reads intact; an empty stream gives an empty string.
		return out.toString("UTF-8");
	}
}

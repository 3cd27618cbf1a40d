/*
 * Wraps Android Base64 with the DEFAULT flag for string encoding and decoding.
 */
package com.telvoto.baselibrary.network.base64;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * base64的加密解密
 */
public class Base64utils {

	/**
	 * 加密
	 */
	public static String getBase64(String enData) {
		// A null enData throws NullPointerException, since only the encoding exception is caught.
		String str = null;

		byte[] encode = null;
		try {
			encode = enData.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (encode != null) {
			str = new String(Base64.encode(encode, Base64.DEFAULT));
		}

		return str;
	}

	/**
	 * 解密
	 */
	public static String getFromBase64(String deData) {
		// Null input returns null, and undecodable input returns a status 0 JSON error string, so
		// callers that parse JSON still get an object.
		String str = null;
		try {
			byte[] readBytes = null;
			if (deData != null) {
				readBytes = Base64.decode(deData.getBytes(), Base64.DEFAULT);
				str = new String(readBytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
			str = "{\"status\":0,\"errorMessage\":\"Base64解析失败\"}";
		}

		return str;
	}

}

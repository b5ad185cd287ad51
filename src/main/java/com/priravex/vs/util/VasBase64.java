/*
 * Encodes text's UTF-8 bytes as single-line Base64; NO_WRAP adds no line breaks.
 */
package com.priravex.vs.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 text of a string's UTF-8 bytes, through the platform's Base64.
 */
public class VasBase64 {

	public String encode(String text) {
		return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
	}
}

/*
 * Produces hex MD5 digests through a static helper, and encrypts or decrypts text with DES through
 * instance methods. Both DES methods build a fresh cipher from DES_KEY on every call, and report
 * any failure as null instead of throwing.
 */
package com.priravex.vs.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * MD5 digests and DES text encryption.
 */
public class EncryptCoder {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** A placeholder: the real DES key is not in the project's files. */
	private static final String DES_KEY = "KEY_PLHD";

	/** Lowercase hex MD5 of the UTF-8 bytes of value. */
	public static String encryptMD5(String value) {
		try {
			// String.valueOf turns a null value into the text "null", which is then hashed like
			// any other text.
			byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(value).getBytes(UTF8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each byte becomes two lowercase hex digits, high nibble first; for example, the
				// byte 0xAB becomes "ab". This keeps leading zeros, so the result is always 32
				// characters long.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec uses the first 8 bytes of the key and throws if there are fewer.
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DES_KEY.getBytes(UTF8))));
		return cipher;
	}

	/** DES-encrypted UTF-8 bytes as Base64 text; null on failure. */
	public String encoderByDES(String plain) {
		try {
			// NO_WRAP keeps the Base64 on one line. A null plain text throws inside the try and
			// yields null.
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(UTF8)), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	/** The text encoderByDES encrypted; null when it does not decrypt with this key. */
	public String decoderByDES(String secret) {
		try {
			// Base64.DEFAULT also accepts text with line breaks. Bad Base64, a wrong key or broken
			// padding all end in null.
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(secret, Base64.DEFAULT)), UTF8);
		} catch (Exception e) {
			return null;
		}
	}
}

/*
 * Wraps a shared EncryptCoder for DES encryption, DES decryption and MD5 hashing, and builds
 * session IDs, token IDs and four-digit codes.
 */
package com.priravex.vs.util;

import java.security.SecureRandom;
import java.util.Random;
import java.util.UUID;

public class EncryptUtil {
	/**
	 * One coder instance serves every DES call in the process.
	 */
	static EncryptCoder desCoder = new EncryptCoder();

	/**
	 * 通过DES加密字符串
	 * @param phNum
	 * @return
	 */
	public static String encryptByDES(String phNum) {
		return desCoder.encoderByDES(phNum);
	}

	/**
	 * 解密DES加密过的字符串
	 * @param secretText
	 * @return
	 */
	public static String decryptByDES(String secretText) {
		return desCoder.decoderByDES(secretText);
	}

	/**
	 * 
	* @Title: buildSessionId
	* @Description: 创建一个sessionid
	* @param @param time
	* @param @return
	* @return String
	 */
	public static String buildSessionId(String time) {
		// A fresh random UUID is appended to time, so equal times still give different IDs.
		return EncryptCoder.encryptMD5(time + UUID.randomUUID());
	}
	
	/**
	 * 
	* @Title: createTokenId
	* @Description: 生成TokenId
	* @param @param imId
	* @param @param time
	* @param @param device
	* @param @return
	* @return String
	 */
	public static String createTokenId(String imId, String time, String device) {
		// The parts are joined with underscores before VasBase64 encoding.
		String tmpstr = imId + "_" + time + "_" + device;
		return new VasBase64().encode(tmpstr);
	}
	
	/**
	 * 
	* @Title: createVeriCode
	* @Description: 创建4位验证码
	* @param @return
	* @return String
	 */
	public static String createVeriCode() {
		// Each of the four digits is drawn independently from 0 to 9, so leading zeros stay, as in
		// "0427".
		Random random = new SecureRandom();
		String str = "";
		for (int i = 0; i < 4; i++) {
			str += random.nextInt(10);
		}
		return str;
	}
	
	/**
	 * 
	* @Title: encryptMD5
	* @Description: 单向加密，暂定为MD5
	* @param @param value
	* @param @return
	* @return String
	 */
	public static String encryptMD5(String value) {
		return EncryptCoder.encryptMD5(value);
	}

	/**
	 * Prints DES output for sample inputs and decrypts one fixed ciphertext as a manual round-trip
	 * check.
	 */
	public static void main(String[] args) {
		System.out.println(encryptByDES("alice@mail.example"));
		System.out.println(encryptByDES("PASSWORD_PLACEHOLDER"));
		System.out.println(encryptByDES("bob@mail.example"));
		System.out.println(encryptByDES("10000000000"));
		System.out.println(encryptByDES("carol@mail.example"));
		System.out.println(decryptByDES("dE11WRjTH5yaDIQhOW4ymg%%"));
	}

}

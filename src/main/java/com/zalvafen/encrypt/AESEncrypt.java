/*
 * Encrypts strings with AES in ECB mode with PKCS5 padding and writes the result as lowercase hex,
 * and decrypts that format; both directions derive the same 128-bit key from a seed string.
 */
package com.zalvafen.encrypt;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES（ECB/PKCS5Padding）加解密本地缓存的字符串，密钥由种子的 SHA-256 前 16 字节得到，密文为十六进制
 */
public class AESEncrypt {

	public static String encrypt(String seed, String cleartext) {
		if (cleartext == null) {
			return null;
		}
		try {
			// Text is UTF-8 encoded before encryption and decrypt decodes it the same way, so
			// non-ASCII text round-trips.
			byte[] result = cipher(Cipher.ENCRYPT_MODE, seed).doFinal(cleartext.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : result) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 不是本类加密的内容时返回 null
	 */
	public static String decrypt(String seed, String encrypted) {
		// An odd-length string cannot be hex pairs, so it returns null without attempting
		// decryption.
		if (encrypted == null || encrypted.length() % 2 != 0) {
			return null;
		}
		try {
			byte[] data = new byte[encrypted.length() / 2];
			for (int i = 0; i < data.length; i++) {
				// Each pair of hex digits becomes one byte, so "ff" is 255, stored as -1; a
				// non-hex pair throws and ends up as null.
				data[i] = (byte) Integer.parseInt(encrypted.substring(i * 2, i * 2 + 2), 16);
			}
			return new String(cipher(Cipher.DECRYPT_MODE, seed).doFinal(data), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Cipher cipher(int mode, String seed) throws Exception {
		byte[] key = new byte[16];
		// The key is the first 16 bytes of the SHA-256 of the UTF-8 seed, so a seed of any length
		// gives an AES-128 key; a null seed throws and both public methods return null.
		System.arraycopy(MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8")), 0, key, 0, 16);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		return cipher;
	}
}

/*
 * Decrypts Base64 text with DES in ECB mode with PKCS5 padding, using a key string fixed at
 * construction.
 */
package com.zalvafen.dzcj.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES（ECB/PKCS5Padding）解密服务器下发的 Base64 数据；密钥取 key 的前 8 个字节
 */
public class DesUtil {

	private final String key;

	public DesUtil(String key) {
		this.key = key;
	}

	/**
	 * 解密失败或为空时返回 null
	 */
	public String decrypt(String data) {
		if (StringUtil.isEmpty(data)) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			// DESKeySpec uses the first 8 bytes of the UTF-8 key and throws if there are fewer.
			cipher.init(Cipher.DECRYPT_MODE,
					SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
			return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			// Any failure, such as bad Base64, a short key or bad padding, is logged and reported
			// as null.
			ULog.e("DesUtil decrypt", e);
			return null;
		}
	}
}

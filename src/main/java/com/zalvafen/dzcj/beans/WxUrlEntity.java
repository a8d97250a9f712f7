/*
 * Scan-login response built on BaseInfoEntity with WxUrl as its data type; WxUrl holds the QR code
 * content and the login URL.
 */
package com.zalvafen.dzcj.beans;

import java.io.Serializable;

/**
 * 扫码登录地址应答
 */
public class WxUrlEntity extends BaseInfoEntity<WxUrlEntity.WxUrl> {

	public static class WxUrl implements Serializable {

		/** 二维码内容 */
		private String wxQrCodeUrl;
		/** 登录地址，token 在 = 之后 */
		private String ottLoginUrl;

		public String getWxQrCodeUrl() {
			return wxQrCodeUrl;
		}

		public String getOttLoginUrl() {
			return ottLoginUrl;
		}
	}
}

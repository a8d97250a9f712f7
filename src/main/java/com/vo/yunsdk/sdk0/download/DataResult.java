/*
 * Serializable holder for a result code and result text, which UpdateInfoParser fills and attaches
 * to UpdateInfo.
 */
package com.vo.yunsdk.sdk0.download;

import java.io.Serializable;

/**
 * 功能：解析查询升级接口的“DataResult”标签
 */

public class DataResult implements Serializable{
	private static final long serialVersionUID = -5826040782038128834L;
	public String resultCode;
	public String resultText;
	/**
	 * @return  resultCode
	 */
	public String getResultCode() {
		return resultCode;
	}
	
}

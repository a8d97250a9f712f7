/*
 * Holds the fields of a proxy error report as strings, filled by ProxyErrorParser. Status,
 * timestamp, error code and random code have getters, while name and message are only set and show
 * up solely in toString. No value is checked or converted, so a field stays null if its tag was
 * absent.
 */
package com.vo.yunsdk.sdk0.proxy;

public class ProxyError {
	
   /** 名字　*/
   private String  name;
   /** 状态 */
   private String  status;
   /** 信息 */
   private String  msg;
   /** 时间戳 */
   private String  timestamp;
   /** 错误代码 */
   private String  errorCode;
   /** 错误随机码 */
   private String  errorRandom;

   public String getStatus() {
		return status;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTimestamp() {
		return timestamp;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
		
	public String getErrorCode() {
		return errorCode;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public String getErrorRandom() {
		return errorRandom;
	}
	
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	
	public void setErrorRandom(String errorRandom) {
		this.errorRandom = errorRandom;
	}
	
	@Override
	public String toString() {
		return "ProxyError [name=" + name + ", status=" + status + ", msg="
				+ msg + ", timestamp=" + timestamp + ", errorCode=" + errorCode
				+ ", errorrandom=" + errorRandom + "]";
	}
	
}

/*
 * Builds candidate download URLs. getUrlList returns the given URL first, and when that URL
 * carries a bke parameter it adds a second URL: the parameter's value followed by the original
 * last path segment and query.
 */
package com.vo.yunsdk.sdk0.download;

import java.util.ArrayList;

public class UrlUtil {
	/**
	 * 截取URL字符串，拆分成三部分
	 * 
	 * @param strUrl
	 *            完整URL字符串
	 * @return String数组
	 */
	private String[] splitUrl(String strUrl) {

		if (null == strUrl) {
			return null;
		}

		String beforeQuery = "";
		String strHost = "";
		String resPath = "";
		String[] returnValue = new String[3];
		int paramPo = strUrl.indexOf("?");
		if (paramPo < 0) {
			paramPo = strUrl.length();
		}
		beforeQuery = strUrl.substring(0, paramPo);
		resPath = strUrl.substring(paramPo);
		paramPo = beforeQuery.lastIndexOf("/");
		strHost = beforeQuery.substring(paramPo);
		returnValue[0] = beforeQuery.substring(0, paramPo);
		returnValue[1] = strHost;
		returnValue[2] = resPath;
		return returnValue;
	}

	public ArrayList<String> getUrlList(String url){
		ArrayList<String> list=new ArrayList<String>();
		list.add(url);
		String[] arr=splitUrl(url);
		String strHost="";//域名之后的URI地址,如:/xctlTest
		String resPath="";//问号之后的参数,如:?id=1
		if(null!=arr && arr.length==3){
			strHost=arr[1];
			resPath=arr[2];
		}
		String bke=extractBke(url);
		if(null!=bke){
			list.add(bke+strHost+resPath);
		}
		return list;
	}
	/**
	 * 提取url中bke参数的值
	 */
	public String extractBke(String url){
		String rtn=null;
		if(null!=url){
			try {
				String[] arr=url.split("&");
				String bke=null;
				if(null!=arr && arr.length>0){
					for(String s:arr){
						// Takes the first &-separated piece that contains "bke=" anywhere,
						// including the piece that holds the path. The value is the text between
						// the first and second "=".
						if(s.indexOf("bke=")>-1){
							bke=s;
							break;
						}
					}
				}
				String[] bArr=null;
				if(null!=bke){
					bArr=bke.split("=");
				}
				if(null!=bArr && bArr.length>1){
					rtn=bArr[1];
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rtn;
	}

}

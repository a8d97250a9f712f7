/*
 * Fetches an update-check XML document over HTTP and walks it with a pull parser to build an
 * UpdateInfo. getUpdateInfo is the public entry point. fetchUpdateInfo opens the stream with
 * UpdateChecker's timeouts, and parseUpdateInfo handles each parser event, delegating to
 * parseDataResult for the result code and to parseUpdateAttributes for the UpdateInfo tag's
 * attributes. Any exception ends parsing and yields null, and closeInputStream is called on the
 * stream whatever the outcome.
 */
package com.vo.yunsdk.sdk0.download;

import android.util.Xml;

import com.vo.yunsdk.sdk0.log.YunLogUtil;
import com.vo.yunsdk.sdk0.util.HttpUtil;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateInfoParser extends BaseParser {

	
	/**
	 * 解析下载链接
	 */
	private UpdateInfo fetchUpdateInfo(String urlXml) {
		UpdateInfo updateInfo = null;
		InputStream in = null;
		XmlPullParser parser = null;
		HttpUtil httputil=new HttpUtil();
		YunLogUtil.d("yun start parsepull  UpdateInfo ");
		try {
			in = httputil.doGet(urlXml, null, UpdateChecker.connectTimeout, UpdateChecker.readTimeout,null);
			parser = Xml.newPullParser();
			parser.setInput(in, "utf-8");//防止乱码
			YunLogUtil.d("yun start parsepull  parser  in "+parser.getColumnNumber());
			updateInfo =parseUpdateInfo(parser);
			
		} catch (Exception e) {
			YunLogUtil.d("yun ParseUrlByPull  Exception "+e.getMessage());
			e.printStackTrace();
		} finally {
			httputil.closeInputStream(in);
		}
		return updateInfo;
	}

	/**
	 * 解析基本信息
	 */
	private UpdateInfo parseUpdateInfo(XmlPullParser parser) {	
		
		YunLogUtil.d("yun ParseByPull     start   开始解析》》》》》》》》 ");
		
		UpdateInfo updateInfo = null;
		try {
			
			// Parsing starts at START_DOCUMENT and advances with next() at the foot of the loop.
			// nextText() inside the switch moves to the matching end tag, so that end tag is
			// stepped over and never reaches the switch.
			int eventType = parser.getEventType();
			
			String tagName;
			// Carries the current DataResult from its start tag to its end tag. A ResultText tag
			// must follow a DataResult start tag; otherwise the null dereference is caught and the
			// method returns null.
			DataResult dataResult =null;
			YunLogUtil.d("eventType ");
 
			while (eventType != XmlPullParser.END_DOCUMENT) { 
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					YunLogUtil.d("yun START_DOCUMENT ");
					
					break;

				case XmlPullParser.START_TAG: 

					YunLogUtil.d("yun START_TAG ");
					
					tagName = parser.getName();

					YunLogUtil.d("tagName 　名字 "+tagName);
					//获取结果码和结果描述
					if ("DataResult".equals(tagName)) {
						dataResult =parseDataResult(parser);
					}
					if ("ResultText".equals(tagName)) {
						dataResult.resultText= parser.nextText();
					}
					// The url and Introduction tags need an earlier UpdateInfo tag. If one appears
					// before it, the method returns null through the generic catch.
					if ("UpdateInfo".equals(tagName)) {
						updateInfo =parseUpdateAttributes(parser);
					}
					if ("url".equals(tagName)) {
						updateInfo.setUrl(parser.nextText());
					}
					if ("Introduction".equals(tagName)) {
						updateInfo.setIntroduction(parser.nextText());
					}
					break;

				case XmlPullParser.END_TAG:

					tagName = parser.getName();

					YunLogUtil.d("yun END_TAG------》tagName 　名字 "+tagName);
					// The DataResult is attached when its end tag arrives. One that closes before
					// UpdateInfo opens is never attached, and a later one replaces an earlier one.
					if ("DataResult".equals(tagName) && updateInfo!=null) {	

						//设置解析出来的返回的结果码和结果描述
						updateInfo.setDataResult(dataResult);
					}
					
					break;

				}

				eventType = parser.next();

			}
		} catch (XmlPullParserException e) {			
			e.printStackTrace();
			updateInfo = null;
			YunLogUtil.d("yun XmlPullParserException "+e.getMessage());
			
		} catch (IOException e) {
			YunLogUtil.d("yun IOException "+e.getMessage());
			e.printStackTrace();
			updateInfo = null;
		} 
		catch (Exception e) {
			YunLogUtil.d("yun Exception "+e.getMessage());
			e.printStackTrace();
			updateInfo = null;
		} 
  
		return updateInfo;
	}
	/**
	 * Copies known attributes of the current tag into a new UpdateInfo and ignores unknown ones.
	 * Names are case-sensitive and mixed in style: "sendtime" and "appid" are lowercase, while
	 * "sysType" is camel case.
	 */
	private UpdateInfo parseUpdateAttributes(XmlPullParser parser) {
		UpdateInfo updateInfo = new UpdateInfo();
		int attrCount = parser.getAttributeCount();

		for (int i = 0; i < attrCount; i++) {
			String attrName = parser.getAttributeName(i);

			if (attrName.equals("updateAvailabe")) {
				updateInfo.setUpdateAvailable(parser.getAttributeValue(i));
			} else if (attrName.equals("currentVersion")) {
				updateInfo.setCurrentVersion(parser.getAttributeValue(i));
			} else if (attrName.equals("updateStyle")) {
				updateInfo.setUpdateStyle(parser.getAttributeValue(i));
			} else if (attrName.equals("fid")) {
				updateInfo.setFid(parser.getAttributeValue(i));
			} else if (attrName.equals("updateTime")) {
				updateInfo.setUpdateTime(parser.getAttributeValue(i));
			} else if (attrName.equals("appSize")) {
				updateInfo.setAppSize(parser.getAttributeValue(i));
			}else if (attrName.equals("sendtime")) {
				updateInfo.setSendTime(parser.getAttributeValue(i));
			} else if (attrName.equals("appid")) {
				updateInfo.setAppId(parser.getAttributeValue(i));
			} else if (attrName.equals("appname")) {
				updateInfo.setAppName(parser.getAttributeValue(i));
			}else if (attrName.equals("packagename")) {
				updateInfo.setPackageName(parser.getAttributeValue(i));
			}else if (attrName.equals("sysType")) {
				updateInfo.setSysType(parser.getAttributeValue(i));
			}else if (attrName.equals("sysVersion")) {
				updateInfo.setSysVersion(parser.getAttributeValue( i));
			}
		}
		return updateInfo;
	}

	/**
	 * Runs the request and the parse synchronously on the calling thread and returns null on any
	 * failure.
	 */
	public UpdateInfo getUpdateInfo(String url){
		
		 return fetchUpdateInfo(url);
	}

}

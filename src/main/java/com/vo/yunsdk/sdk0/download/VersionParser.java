/*
 * Fetches a version document over HTTP, passing 2000 and 5000 as timeouts, and parses it into a
 * VersionInfo. parseVersionInfo expects an info root element, creates the result when it meets
 * that element, and stores the text of each recognised child tag. Any parse or I/O failure gives
 * null.
 */
package com.vo.yunsdk.sdk0.download;

import android.util.Xml;

import com.vo.yunsdk.sdk0.util.HttpUtil;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VersionParser extends BaseParser {

	private VersionInfo parseVersionInfo(XmlPullParser parser){
		VersionInfo versionInfo = null;
		try {
			int eventType;

			eventType = parser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT){
				switch(eventType){
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String tagName = parser.getName();
						// Depth 1 is the root element. A root other than info ends parsing at once
						// and returns null, because versionInfo is still unset.
						if (!"info".equals(tagName) && parser.getDepth() == 1) {
							return versionInfo;
						}
						if ("info".equals(tagName)) {
							versionInfo = new VersionInfo();
						}
						else if ("version".equals(tagName)) {
							// nextText leaves the parser on the matching end tag, which the next()
							// at the foot of the loop then steps over.
							versionInfo.setVersion(parser.nextText()); 
						}
						else if ("build_time".equals(tagName)) {
							versionInfo.setBuildTime(parser.nextText());
						}
						else if ("vlive_version".equals(tagName)) {
							versionInfo.setVliveVersion(parser.nextText());
						}
						else if ("bufratio".equals(tagName)) {
							versionInfo.setBufRatio(parser.nextText()); 
						}
						else if ("downspeed".equals(tagName)) {
							versionInfo.setDownSpeed(parser.nextText()); 
						}
						else if ("vooletv_version".equals(tagName)) {
							versionInfo.setVooletvVersion(parser.nextText()); 
						}
						else if ("agent_version".equals(tagName)) {
							versionInfo.setAgentVersion(parser.nextText()); 
						}
						else if ("realtime_speed".equals(tagName)) {
							versionInfo.setRealtimeSpeed(parser.nextText()); 
						}
						else if ("average_speed".equals(tagName)) {
							versionInfo.setAverageSpeed(parser.nextText()); 
						}
					break;
			
				case XmlPullParser.END_TAG:
					parser.getName();
					break;
				}
			
				eventType = parser.next();
			}
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			versionInfo = null;
		} catch (IOException e) {
			e.printStackTrace();
			versionInfo = null;
		} catch (Exception e){
			e.printStackTrace();
			versionInfo = null;
		}
		
		return versionInfo;
	}

	/**
	 * Returns null when the request, the parser setup or the parse fails. The stream, which may be
	 * null, is passed to closeInputStream in finally.
	 */
	public VersionInfo fetchVersionInfo(String url) {
		VersionInfo versionInfo = null;
		InputStream in = null;
		XmlPullParser parser = null;
		HttpUtil httputil=new HttpUtil();
		try {
			in = httputil.doGet(url, null, 2000, 5000,null);
			parser = Xml.newPullParser();
			parser.setInput(in, "utf-8");
			
			versionInfo = parseVersionInfo(parser);
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			
			httputil.closeInputStream(in);
		}
		
		return versionInfo;
	}

}

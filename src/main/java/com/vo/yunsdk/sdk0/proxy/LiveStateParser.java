/*
 * Turns an XML state report into a LiveState, which is read back through getLiveState. parseUrl
 * fetches a stream with NetUtil.connectServer and passes it to parse, which sets up a
 * namespace-aware UTF-8 pull parser and drives parseXml. A null stream or failed fetch leaves the
 * previous result unchanged.
 */
package com.vo.yunsdk.sdk0.proxy;

import com.vo.yunsdk.sdk0.util.NetUtil;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LiveStateParser {
	
	private LiveState liveState;
	
	private InputStream input = null;
	
	 public LiveState getLiveState() {
			return liveState;
	}
	 
    /**
     * Closes the stream in finally even when parseXml throws, and any error, checked or not, is
     * rethrown unwrapped via sneakyThrow.
     */
    public void parse(InputStream is) {
		// 获得pull对象
		try {
			if (is != null) {
				XmlPullParserFactory pullFactory = XmlPullParserFactory
						.newInstance();
				pullFactory.setNamespaceAware(true);
				XmlPullParser parser = pullFactory.newPullParser();
				parser.setInput(is, "UTF-8");
				
				// 开始解析
				try {
					parseXml(parser);
				} finally {
					// 关闭流
					is.close();
				}
			}

		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}
    
    /**
	 * 方法描述：从网络解析得到数据数据
	 * 
	 * @param urldata 网络地址
	 * 
	 */
	public void parseUrl(String urldata) {
		input = NetUtil.connectServer(urldata, 2, 5, 20);
		if (input != null) {
			parse(input);
		}
	}  
	
	/** 解析Xml
	 * @param parser
	 */
	public void parseXml(XmlPullParser parser) {
		try {
			// tagName holds the current start tag, and END_TAG clears it.
			int event = parser.getEventType();
			String tagName = "";

			while (event != XmlPullParser.END_DOCUMENT) {
			
				switch (event) {

				case XmlPullParser.START_DOCUMENT:
					liveState = new LiveState();
					break;

				case XmlPullParser.START_TAG:	
					tagName = parser.getName();
					break;
				case XmlPullParser.END_TAG:
					tagName = "";

					break;
				// Text is kept only directly under name or statecode, so
				// <s><name>a</name><statecode>1</statecode></s> gives name a and statecode 1,
				// while whitespace after a closing tag is dropped because tagName is empty then.
				case XmlPullParser.TEXT:
					if (!"action".equals(tagName)) {
						if ("name".equals(tagName)) {
							liveState.setName(parser.getText());
						} else if ("statecode".equals(tagName)) {
							liveState.setStatecode(parser.getText());
						}
					}	
					break;
                }
				event = parser.next();
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/** 不经声明地重新抛出异常（包括受检异常） */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

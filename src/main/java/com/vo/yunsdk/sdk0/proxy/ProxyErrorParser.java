/*
 * Reads an XML proxy error report into a ProxyError, which is obtained afterwards from
 * getProxyError. parseUrl fetches the report with NetUtil.connectServer and, if a stream comes
 * back, hands it to parse, which builds a namespace-aware UTF-8 pull parser and runs parseXml. A
 * new ProxyError is created when the document starts, so each parse that gets that far replaces
 * the previous one.
 */
package com.vo.yunsdk.sdk0.proxy;

import com.vo.yunsdk.sdk0.util.NetUtil;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ProxyErrorParser {
	
	private ProxyError proxyError;
	
    private InputStream input = null;
	
	public ProxyError getProxyError() {
		return proxyError;
	}
	
	/**
	 * 方法描述：解析流输入	
	 * @param is 流输入
	 */
	public void parse(InputStream is) {
		// 获得pull对象
		try {
			// Null input does nothing and keeps the previous result. close runs whether or not
			// parseXml returns normally.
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
	
	/** 解析XML对象
	 * @param parser
	 */
	public void parseXml(XmlPullParser parser) {
		try {
			int event = parser.getEventType();
			String tagName = "";
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					proxyError = new ProxyError();
					break;

				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					break;
				case XmlPullParser.END_TAG:
					tagName = "";
					break;
				// Tag names are matched case-sensitively, so the code must arrive in <errorcode>,
				// not <errorCode>; for <e><status>1</status><errorcode>42</errorcode></e> status
				// becomes 1 and errorCode 42. Text after a closing tag is ignored because tagName
				// is then empty.
				case XmlPullParser.TEXT:
					if (!"action".equals(tagName)) {
						if ("name".equals(tagName)) {
							proxyError.setName(parser.getText());
						} else if ("status".equals(tagName)) {
							proxyError.setStatus(parser.getText());
						} else if ("msg".equals(tagName)) {
							proxyError.setMsg(parser.getText());
						} else if ("timestamp".equals(tagName)) {
							proxyError.setTimestamp(parser.getText());
						} else if ("errorcode".equals(tagName)) {
							proxyError.setErrorCode(parser.getText());
						} else if ("errorrandom".equals(tagName)) {
							proxyError.setErrorRandom(parser.getText());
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

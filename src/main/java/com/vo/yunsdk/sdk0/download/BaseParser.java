/*
 * Reads the attributes of the parser's current start tag into a new DataResult, keeping only the
 * value of an attribute named "resultcode"; UpdateInfoParser calls it when it reaches a DataResult
 * tag.
 */
package com.vo.yunsdk.sdk0.download;

import com.vo.yunsdk.sdk0.log.YunLogUtil;

import org.xmlpull.v1.XmlPullParser;

public class BaseParser {

	public DataResult parseDataResult(XmlPullParser parser) {
		DataResult dataResult = new DataResult();
		int attrCount = parser.getAttributeCount();
		
		YunLogUtil.d( "CommonParser---------》parseDataResultByPull---------》attrCount "+ attrCount);
		
		for (int i = 0; i < attrCount; i++) {
			String attrName = parser.getAttributeName(i);
			YunLogUtil.d( "CommonParser---------》parseDataResultByPull---------》attrName "+ attrName);
			// Matching is exact and case-sensitive, a repeated attribute overwrites the earlier
			// value, and resultText is left null here.
			if (attrName.equals("resultcode")) {
				dataResult.resultCode = parser.getAttributeValue(i);
				YunLogUtil.d( "CommonParser---------》parseDataResultByPull---------》resultCode "+ parser.getAttributeValue(i));
			}
		}
		return dataResult;
	}
}

/*
 * Collects query-string pairs and an optional body for one HTTP request and turns them into xUtils
 * RequestParams that carry common ids and a signature. Callers add pairs and then call
 * toXRequestParams. It appends appid and devid from the shared AbsComParams, sorts every pair by
 * name, hashes the joined pairs plus time and app secret with MD5, and appends time and sign.
 */
package com.zalvafen.tv189.comlib.net;

import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.zalvafen.tv189.comlib.params.AbsComParams;
import com.zalvafen.tv189.comlib.util.DateUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

public class XHttpParams {

	public static void setComParams(AbsComParams params) {
		sComParams = params;
	}

	/**
	 * Either this class's static instance or AbsComParams.params() must be set before
	 * toXRequestParams, since the ids and the secret are read from it.
	 */
	private static AbsComParams comParams() {
		return sComParams == null ? AbsComParams.params() : sComParams;
	}

	private static AbsComParams sComParams;
	private List<NameValuePair> mQueryStringParams = new ArrayList<NameValuePair>();
	private String mPostBody;
	private final static String POST_BODY_CHARSET = "UTF-8";

	public void clear() {
		mQueryStringParams.clear();
		mPostBody = null;
	}

	/**
	 * The list is kept, not copied, and is later sorted and appended to, so it must be modifiable.
	 */
	public void setQueryStringParams(List<NameValuePair> params) {
		mQueryStringParams = params;
	}

	public void addQueryStringParam(NameValuePair pair) {
		mQueryStringParams.add(pair);
	}

	public void addQueryStringParam(String name, String value) {
		// Null or empty names and values are dropped, which also leaves out sign when
		// MyEncoderByMd5 returns null.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
			return;
		}
		mQueryStringParams.add(new BasicNameValuePair(name, value));
	}

	public void addAC(String ac) {
		addQueryStringParam("ac", ac);
	}

	public void addFUNC(String func) {
		addQueryStringParam("f", func);
	}

	public void setPostBody(String body) {
		mPostBody = body;
	}

	/**
	 * Appends to this object's own list, so a second call without clear() adds the common, time
	 * and sign pairs again. The common pairs go in first so that they are signed.
	 */
	public RequestParams toXRequestParams() {
		RequestParams param = new RequestParams();
		addComParams();
		addTimeAndSignParams();
		param.addQueryStringParameter(mQueryStringParams);
		if (!TextUtils.isEmpty(mPostBody)) {
			try {
				StringEntity strEntity = new StringEntity(mPostBody, POST_BODY_CHARSET);
				param.setBodyEntity(strEntity);
			} catch (UnsupportedCharsetException e) {
				e.printStackTrace();
			}
		}
		return param;
	}	
	

	private void addComParams() {
		addQueryStringParam("appid", comParams().getString(AbsComParams.KEY_APP_ID));
		addQueryStringParam("devid", comParams().getString(AbsComParams.KEY_DEV_ID));
	}

	private void addTimeAndSignParams() {
		String time = DateUtil.getCurrTimeStamp();
		String tmpTimeAndSecretKey = "time=" + time + "&"
				+ comParams().getString(AbsComParams.KEY_APP_SECRET);

		boolean append = false;
		StringBuilder sb = new StringBuilder();

		// 对下列的参数，进行字典排序
		Collections.sort(mQueryStringParams, new Comparator<NameValuePair>() {

			@Override
			public int compare(NameValuePair lhs, NameValuePair rhs) {
				return lhs.getName().compareTo(rhs.getName());
			}
		});

		// Example: pairs f=login, ac=x and the ids give
		// ac=x&appid=A&devid=D&f=login&time=T&SECRET. Time and sign are added after sorting, so
		// sign never covers itself.
		int lenght = mQueryStringParams.size();
		for (int loc = 0; loc < lenght; loc++) {
			if (!append) {
				append = true;
			} else {
				sb.append("&");
			}
			sb.append(mQueryStringParams.get(loc).getName() + "=" + mQueryStringParams.get(loc).getValue());
		}

		sb.append("&");
		sb.append(tmpTimeAndSecretKey);

		try {
			String signStr = MyEncoderByMd5(sb.toString());
			addQueryStringParam("time", time);
			addQueryStringParam("sign", signStr);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private static String MyEncoderByMd5(String str) throws NoSuchAlgorithmException,
			UnsupportedEncodingException {
		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		String s = null;
		byte[] btInput;
		try {
			btInput = str.getBytes();
			// 获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			mdInst.update(btInput);
			// 获得密文
			byte[] md = mdInst.digest();
			// 把密文转换成十六进制的字符串形式
			int j = md.length;
			char str_char[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The byte widens to int with sign extension, so the mask keeps one nibble: 0xA5
				// yields 'a' then '5', and a 16-byte digest gives 32 lowercase hex characters.
				str_char[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str_char[k++] = hexDigits[byte0 & 0xf];
			}
			s = new String(str_char);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return s;
	}
}

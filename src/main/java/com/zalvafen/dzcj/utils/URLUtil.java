/*
 * Static helpers for URLs: one checks an image suffix, two turn key/value pairs into a query
 * string (a map becomes a NameValuePair list, then encodeUrl joins it with "&"), two take a file
 * name from a URL or from a response's content-disposition header, and one parses a "&"-separated
 * filter string. The header variant falls back to the URL variant, and getFilterConditions hands
 * its merged map to converMapToList, so an entry left with an empty value is dropped there.
 */
package com.zalvafen.dzcj.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * URL工具类
 */
public class URLUtil {

	/**
	 * 检查url是否合法
	 * @param url
	 * @return
	 */
	public static boolean isValidateImgUrl(String url) {
		boolean result=false;
		String[] imgSuffixs={".jpg",".jpeg",".png",".bmp",".gif"};

		//不能为空
		if(TextUtils.isEmpty(url))
			return result;

		//没有后缀不合法
		if(!url.contains("."))
			return result;

		// The suffix runs from the last "." to the end and keeps the dot, so "a/b.JPG" gives
		// ".JPG", which matches because the compare ignores case, while "a/b.jpg?v=1" gives
		// ".jpg?v=1" and matches nothing.
		String suffix=url.substring(url.lastIndexOf("."));
		for(int i=0;i<imgSuffixs.length;i++){
			if(imgSuffixs[i].equalsIgnoreCase(suffix)){
				result=true;
				break;
			}
		}
		return result;
	}

	/**
	 * @Title: converMapToList
	 * @Description: 将数据放入keyvalue数据合集中
	 * @param params
	 * @return List<NameValuePair>
	 */
	public static List<NameValuePair> converMapToList(Map<String, String> params) {
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		if (params == null || CollectionUtil.isEmpty(params.keySet())) {
			return formparams;
		}
		Iterator<String> keys = params.keySet().iterator();
		if (keys == null) {
			return formparams;
		}
		while (keys.hasNext()) {
			String key = keys.next();
			String value = params.get(key);
			// A key or value that is empty skips its entry, so the list can be shorter than the
			// map, in the map's key-set order.
			if (StringUtil.isEmpty(key) || StringUtil.isEmpty(value)) {
				continue;
			}
			formparams.add(new BasicNameValuePair(key, value));
		}
		return formparams;
	}

	/**
	 * @Title: encodeUrl
	 * @Description: 拼接请求参数
	 * @param list
	 * @param isCoded
	 * @return String
	 */
	public static String encodeUrl(List<NameValuePair> list, boolean isCoded) {
		StringBuilder builder = new StringBuilder();
		if (CollectionUtil.isEmpty(list)) {
			return builder.toString();
		}
		boolean first = true;
		NameValuePair pair = null;
		String key = "";
		String value = "";
		int lenght = list.size();
		for (int loc = 0; loc < lenght; loc++) {
			pair = list.get(loc);
			if (pair == null)
				continue;
			key = StringUtil.isEmpty(pair.getName()) ? "" : pair.getName()
					.trim();
			value = StringUtil.isEmpty(pair.getValue()) ? "" : pair.getValue()
					.trim();
			// Both sides are trimmed first; a pair still empty on either side is logged and left
			// out, and since first only flips on an accepted pair, no leading or doubled "&"
			// appears.
			if (!StringUtil.isEmpty(key) && !StringUtil.isEmpty(value)) {
				if (first) {
					first = false;
				} else {
					builder.append("&");
				}
				if (isCoded) { // encode
					// UTF-8 form encoding turns [("a"," 1 "),("b",""),("c","x y")] into
					// "a=1&c=x+y"; unencoded it gives "a=1&c=x y".
					try {
						builder.append(URLEncoder.encode(key, "UTF-8")
								+ "=" + URLEncoder.encode(value, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					builder.append(key + "=" + value);
				}
			} else {
				ULog.e("invalid arguments:key=" + key + ",value="
						+ value);
			}
		}
		return builder.toString();
	}

	/**
	 * 获得文件名
	 * @param url
	 * @return
	 */
	public static String getFileName(String url){
		String fileName=null;

		if(StringUtil.isEmpty(url))
			return fileName;
		if(!url.contains("/"))
			return fileName;
		if(url.contains("?"))
			url=url.substring(0,url.indexOf("?"));
		fileName=url.substring(url.lastIndexOf("/")+1);
		return fileName;
	}

	/**
	 * 对网络连接头及文件名称进行分析
	 *
	 * @param conn
	 * @param url
	 * @return
	 */
	public static String getFileName(HttpURLConnection conn, String url) {
		String fileName = null;

		if (conn == null)
			return fileName;

		String value = null;
		String key = null;
		// Headers are read by index until the first one with an empty value; headers with no key,
		// such as the status line, are skipped. A later
		// content-disposition match overwrites an earlier one.
		for (int i = 0;; i++) {
			value = conn.getHeaderField(i);
			key = conn.getHeaderFieldKey(i);

			if (StringUtil.isEmpty(value))
				break;
			if (StringUtil.isEmpty(key))
				continue;

			if ("content-disposition".equals(conn.getHeaderFieldKey(i)
					.toLowerCase())) {
				// The match runs on the lowercased value and the greedy ".*" puts the group after
				// the last "filename=", so 'attachment; filename="Movie.MP4"' yields
				// '"movie.mp4"', quotes kept, case lost.
				Pattern pattern = Pattern.compile(".*filename=(.*)");
				Matcher m = pattern.matcher(value.toLowerCase());
				if (m.find()) {
					fileName = m.group(1);

					//头中文件名为空时，从url中截取
					if (StringUtil.isEmpty(fileName) && !StringUtil.isEmpty(url)
							&& url.contains("/")) {
						fileName = getFileName(url);
					}
				}
			}

		}

		if (!StringUtil.isEmpty(fileName))
			return fileName;

		//url为空or没有包含/
		if (StringUtil.isEmpty(url) || !url.contains("/"))
			return fileName;

		fileName = getFileName(url);

		return fileName;
	}

	/**
	 * 获取参数列表
	 * @param filtercontent
	 * @return
	 */
	public static List<NameValuePair> getFilterConditions(String filtercontent,String character,String[] specialkey){
		// Conditions are split at "&"; a lone "a=1" is one condition.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HashMap<String,String> map=new HashMap<String, String>();

		if(TextUtils.isEmpty(filtercontent))
			return params;

		String[] strs=filtercontent.split("&");
		if(strs==null||strs.length<=0)
			return params;

		for(int i=0;i<strs.length;i++){
			String str=strs[i];

			if(TextUtils.isEmpty(str)||!filtercontent.contains("="))
				continue;

			String keyValue[]=str.split("=");
			if(TextUtils.isEmpty(keyValue[0]))
				continue;

			// A repeated key is joined with character only when it equals a specialkey ignoring
			// case, otherwise the first value stays: with "," and {"type"},
			// "type=1&type=2&a=3&a=4" gives type "1,2" and a "3".
			if(map.containsKey(keyValue[0])){
				for(int j=0;j<specialkey.length;j++){
					if(keyValue[0].equalsIgnoreCase(specialkey[j])){
						map.put(keyValue[0], map.get(keyValue[0])+character+(keyValue.length>1?keyValue[1]:""));
					}
				}
			}else{
				// A missing value is stored as "" and later dropped by converMapToList, unless a
				// special duplicate extends it; results follow HashMap order, not input order.
				map.put(keyValue[0], keyValue.length<2||TextUtils.isEmpty(keyValue[1])?"":keyValue[1]);
			}
		}

		params.addAll(converMapToList(map));

		return params;
	}

}

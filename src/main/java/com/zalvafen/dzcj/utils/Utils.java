/*
 * Mixed static helpers: drawing QR codes with ZXing, dp conversion, page counting, checking a
 * context's type, phone and stock code rules, and parsing Sina quote text into StockViaSina
 * objects.
 */
package com.zalvafen.dzcj.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalvafen.dzcj.beans.StockViaSina;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具：二维码、尺寸换算、分页、号码判断
 */
public class Utils {

	/** 电信号段 */
	/** 新浪行情的一行：var hq_str_sh600000="名称,今开,昨收,现价,..."; */
	private static final Pattern SINA_LINE = Pattern.compile("hq_str_(?:sh|sz)(\\w+)=\"([^\"]*)\"");

	/**
	 * Eleven digits: 1, then one of the listed two-digit prefixes, then eight more; unlike
	 * StringUtil, the input is not trimmed.
	 */
	private static final Pattern TELECOM = Pattern.compile("^1(33|49|53|7[37]|8[019]|9[139])\\d{8}$");

	/**
	 * 把 url 画成 width x height 的二维码放进 imageView，url 为空或编码失败时不改动
	 */
	public static void createQRImage(ImageView imageView, String url, int width, int height) {
		// A missing view, empty url or non-positive size returns without touching the view.
		if (imageView == null || StringUtil.isEmpty(url) || width <= 0 || height <= 0) {
			return;
		}
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// BitMatrix is read as (x, y) while pixels is row-major, so row y starts at
					// index y * width.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			imageView.setImageBitmap(bitmap);
		} catch (WriterException e) {
			ULog.e("createQRImage", e);
		}
	}

	public static int dip2px(Context context, float dpValue) {
		return DensityUtil.dip2px(context, dpValue);
	}

	/**
	 * 页数：total 条每页 pageSize 条，向上取整
	 */
	public static int getMyInt(int total, int pageSize) {
		// Rounds up, so 25 items at 10 per page gives 3; a pageSize of zero throws
		// ArithmeticException.
		return (total + pageSize - 1) / pageSize;
	}

	/**
	 * context 是否为该 Activity
	 */
	public static boolean judgeContextToActivity(Context context, Class<?> activityClass) {
		// isInstance also accepts subclasses of activityClass and returns false for a null
		// context.
		return activityClass.isInstance(context);
	}

	/**
	 * 是否为电信手机号
	 */
	public static boolean isTelecomMobile(String mobile) {
		return !StringUtil.isEmpty(mobile) && TELECOM.matcher(mobile).matches();
	}

	/**
	 * 股票代码转成新浪代码：6、5、9 开头为上海（sh），其余为深圳（sz），如 600000 -> sh600000
	 */
	public static String stockCode2SinaStockCode(String code) {
		if (StringUtil.isEmpty(code)) {
			return code;
		}
		char first = code.charAt(0);
		// A first digit of 6, 5 or 9 maps to sh and any other to sz, so 000001 becomes sz000001.
		return (first == '6' || first == '5' || first == '9' ? "sh" : "sz") + code;
	}

	/**
	 * 解析新浪行情返回：每只股票取名称、代码、现价和昨收；没有数据的行跳过
	 */
	public static List<StockViaSina> sinaReturn2Object(String result) {
		List<StockViaSina> list = new ArrayList<StockViaSina>();
		if (StringUtil.isEmpty(result)) {
			return list;
		}
		Matcher matcher = SINA_LINE.matcher(result);
		while (matcher.find()) {
			// Group 1 is the code without its sh or sz prefix and group 2 is the quoted,
			// comma-separated fields.
			String[] values = matcher.group(2).split(",");
			// Empty quotes split into a single empty field and are skipped, as is any line with
			// fewer than four fields.
			if (values.length < 4) {
				continue;
			}
			StockViaSina stock = new StockViaSina();
			stock.setsCode(matcher.group(1));
			stock.setsName(values[0]);
			// Field 2 is stored as yesterday's close and field 3 as the current price; a
			// non-numeric value makes parseFloat throw NumberFormatException out of this method.
			stock.setYesterdayClosePrice(Float.parseFloat(values[2]));
			stock.setCurrentPrice(Float.parseFloat(values[3]));
			list.add(stock);
		}
		return list;
	}
}

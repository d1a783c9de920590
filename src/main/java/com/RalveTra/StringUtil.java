/*
 * Static formatters that turn second timestamps into local date text and bytes into upper-case
 * hex.
 */
package com.RalveTra;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间与字节的文本格式化
 */
public class StringUtil {

	/** 服务到期等日期：秒 -> yyyy-MM-dd */
	public static String timeFormatPayWithLongValue(long seconds) {
		// seconds * 1000 is long arithmetic, and the text is in the phone's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(seconds * 1000));
	}

	/** 轨迹点时间：秒 -> yyyy-MM-dd HH:mm:ss */
	public static String timeFormatWithLongValue(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(seconds * 1000));
	}

	/** 字节数组 -> 十六进制文本，withSpace 为 true 时每字节之间加空格 */
	public static String bToString(byte[] bytes, boolean withSpace) {
		if (bytes == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			if (withSpace && i > 0) {
				sb.append(' ');
			}
			// & 0xFF maps a negative byte into 0..255, so -1 prints FF; bytes {1, -1} with spaces
			// give "01 FF".
			sb.append(String.format("%02X", bytes[i] & 0xFF));
		}
		return sb.toString();
	}
}

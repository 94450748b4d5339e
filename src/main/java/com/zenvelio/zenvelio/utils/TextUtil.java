/*
 * Static string helpers: an emptiness check, a lowercase hex MD5 of the UTF-8 bytes, and four
 * regex validators that each reject null or empty input before matching.
 */
package com.zenvelio.zenvelio.utils;

import java.security.MessageDigest;
import java.util.regex.Pattern;

/**
 * 字符串工具类:判空、MD5、格式校验
 */
public class TextUtil {
	// 大陆手机号:1[3-9]开头的11位数字
	private static final Pattern TEL = Pattern.compile("^1[3-9]\\d{9}$");
	// 密码:6-16位字母和数字
	private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");
	// 微信号:字母开头,6-20位字母、数字、下划线或减号
	private static final Pattern WECHAT = Pattern.compile("^[A-Za-z][A-Za-z0-9_-]{5,19}$");
	// 中文姓名:2-15位汉字,可含间隔号·
	private static final Pattern CHINESE_NAME = Pattern.compile("^[\\u4e00-\\u9fa5·]{2,15}$");

	public static boolean isEmpty(String str) {
		// Only null and zero length count as empty; a string of spaces is not empty.
		return str == null || str.length() == 0;
	}

	/**
	 * UTF-8字节的MD5,小写十六进制
	 */
	public static String getMD5(String str) {
		if (str == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking turns a signed byte into 0..255 so, for example, -1 prints as "ff"; the
				// 16 digest bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are standard on the platform, so the checked exceptions are rethrown
			// unchecked instead of being declared.
			throw new IllegalStateException(e);
		}
	}

	public static boolean isTelNum(String str) {
		return !isEmpty(str) && TEL.matcher(str).matches();
	}

	public static boolean isPassword(String str) {
		return !isEmpty(str) && PASSWORD.matcher(str).matches();
	}

	public static boolean isWechat(String str) {
		return !isEmpty(str) && WECHAT.matcher(str).matches();
	}

	public static boolean isChineseName(String str) {
		return !isEmpty(str) && CHINESE_NAME.matcher(str).matches();
	}
}

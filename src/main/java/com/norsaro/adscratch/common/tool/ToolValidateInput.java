/*
 * Checks user input with precompiled patterns and a per-character scan, and every check returns
 * false for null.
 */
package com.norsaro.adscratch.common.tool;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class ToolValidateInput {

	/**
	 * matches() must cover the whole string, so 13812345678 passes while 12812345678 or a 12-digit
	 * number fails.
	 */
	private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
	private static final Pattern VALID_TEXT = Pattern.compile("[a-zA-Z0-9\u4e00-\u9fa5]*");

	/** 大陆手机号码 **/
	public static boolean isMobile(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}

	/** 是否含有表情符号(代理对、符号类字符或表情变体选择符) **/
	public static boolean containsEmoji(String str) {
		if (str == null) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (Character.isSurrogate(c) || c == '\uFE0F' || c == '\u20E3'
					|| Character.getType(c) == Character.OTHER_SYMBOL) {
				return true;
			}
		}
		return false;
	}

	/** 是否含有字母、数字和汉字以外的字符 **/
	public static boolean invalidInputCheck(String str) {
		// The pattern also matches the empty string, so "" counts as valid input.
		return str != null && !VALID_TEXT.matcher(str).matches();
	}
}

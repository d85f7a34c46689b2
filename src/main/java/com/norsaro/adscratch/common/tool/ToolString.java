/*
 * Null-safe string checks: isEmpty counts whitespace as content, while isNoBlankAndNoNull rejects
 * a whitespace-only string such as "  ".
 */
package com.norsaro.adscratch.common.tool;

/**
 * 字符串工具
 */
public class ToolString {

	/** 不为null且去掉首尾空白后不为空 **/
	public static boolean isNoBlankAndNoNull(String str) {
		return str != null && str.trim().length() > 0;
	}

	/** 为null或长度为0 **/
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}

/*
 * Null-safe emptiness check: null and an empty list both count as empty.
 */
package com.norsaro.adscratch.common.tool;

import java.util.List;

/**
 * List工具
 */
public class ToolList {

	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}
}

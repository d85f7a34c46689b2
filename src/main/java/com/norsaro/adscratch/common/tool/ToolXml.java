package com.norsaro.adscratch.common.tool;

import com.norsaro.adscratch.xml.CAdXMLMgr;
import com.norsaro.adscratch.xml.CAtXMLItem;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Writes a bean's String, int, long and boolean fields to XML (root = the class's simple name,
 * one element per non-null field) and reads them back.
 */
public class ToolXml {

	public static String toXml(Object bean) {
		CAtXMLItem item = new CAtXMLItem();
		item.m_strName = bean.getClass().getSimpleName();
		try {
			for (Field field : bean.getClass().getDeclaredFields()) {
				if (isSaved(field)) {
					field.setAccessible(true);
					Object value = field.get(bean);
					if (value != null) {
						item.SetParam(field.getName(), String.valueOf(value));
					}
				}
			}
		} catch (IllegalAccessException e) {
			ToolLog.d(e.toString());
		}
		return item.GetXML();
	}

	/**
	 * Fields missing from the XML keep their defaults; null only when cls can't be built.
	 */
	public static <T> T toBean(String xml, Class<T> cls) {
		CAtXMLItem item = CAdXMLMgr.ParseXmlString(xml);
		try {
			T bean = cls.getDeclaredConstructor().newInstance();
			for (Field field : cls.getDeclaredFields()) {
				String value = item.GetProp(field.getName());
				if (value == null || !isSaved(field)) {
					continue;
				}
				field.setAccessible(true);
				Class<?> type = field.getType();
				if (type == String.class) {
					field.set(bean, value);
				} else if (type == int.class) {
					field.setInt(bean, item.GetPropInt(field.getName()));
				} else if (type == long.class) {
					try {
						field.setLong(bean, Long.parseLong(value.trim()));
					} catch (NumberFormatException e) {
						ToolLog.d(e.toString());
					}
				} else {
					field.setBoolean(bean, Boolean.parseBoolean(value.trim()));
				}
			}
			return bean;
		} catch (Exception e) {
			ToolLog.d(e.toString());
			return null;
		}
	}

	private static boolean isSaved(Field field) {
		Class<?> type = field.getType();
		return !Modifier.isStatic(field.getModifiers()) && (type == String.class || type == int.class
				|| type == long.class || type == boolean.class);
	}
}

/*
 * Static helpers that turn JSON text into Java objects, typed lists or lists of maps through
 * fastjson. Each one catches every exception, so a caller gets a default value instead of an error
 * when the text cannot be parsed.
 */
package com.renrevia.app.folk.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonParser
{
	/**
	 * json转换为对象的封装
	 *
	 * @param text json数据串 *
	 * @param c 转换对象类型 *
	 */
	public static <T> T getJson(String text, Class<T> c)
	{
		// Stays null when parsing throws, so callers must check for null; the stack trace is
		// printed first.
		T ob = null;
		try
		{
			ob = JSON.parseObject(text, c);
		} catch(Exception e1)
		{
			e1.printStackTrace();
		}
		return ob;
	}

	/**
	 * 对应Java中的List泛型
	 *
	 * @param text json数据串 *
	 * @param c 转换对象类型 *
	 */
	public static <T> List<T> getArrayJson(String text, Class<T> c)
	{
		// This empty list is returned only when parseArray throws; a parse that succeeds replaces
		// it.
		List<T> ob = new ArrayList<T>();
		try
		{
			ob = JSON.parseArray(text, c);
		} catch(Exception e1)
		{
		}
		return ob;
	}

	/**
	 * 对应Java中的List泛型
	 *
	 * @param text json数据串 *
	 */
	public static <T> List<T> getArrayJson(String text)
	{
		List<T> ob = new ArrayList<T>();
		try
		{
			// Elements keep whatever types fastjson builds for them, because no element class is
			// given.
			ob = (List) JSON.parseArray(text);
		} catch(Exception e1)
		{
		}
		return ob;
	}


	/**
	 * 对应Java中的List泛型
	 */
	public static List<Map<String, Object>> getListMap(String json)
	{
		List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
		try
		{
			// The anonymous TypeReference subclass keeps the generic type List<Map<String,
			// Object>> at runtime so fastjson can build it.
			mapList = JSON.parseObject(json, new TypeReference<List<Map<String, Object>>>(){});
		} catch(Exception e)
		{
		}
		return mapList;
	}
}

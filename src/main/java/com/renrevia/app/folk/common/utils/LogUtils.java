/*
 * Logs messages at each level and splits long ones so no single Log call gets more than
 * LOG_MAXLENGTH characters. v, d, i and w cut the text in a loop, while e goes through maxPrint
 * and typePrint. Each one-argument overload uses the tag "LogUtil".
 */
package com.renrevia.app.folk.common.utils;

import android.util.Log;

public class LogUtils
{
	/**
	 * Chunk size in characters, used by both splitting schemes.
	 */
	private static int LOG_MAXLENGTH = 2000;
	private static boolean isPrintLog = true;

	/**
	 * Chooses the Log method in typePrint; in this code only E is passed.
	 */
	public enum Type
	{
		I,
		E,
		D,
		W,

	}

	public static void v(String msg)
	{
		v("LogUtil", msg);
	}

	public static void v(String tag, String msg)
	{
		if(isPrintLog)
		{
			String _tag = tag;
			String _msg = msg;
			int strLength = _msg.length();
			int maxLength = LOG_MAXLENGTH;
			int start = 0;
			int end = maxLength;
			// Chunks are tagged with their index, for example a 4500-char message logs 0–2000 as
			// "LogUtil0", 2000–4000 as "LogUtil1" and 4000–4500 as "LogUtil2". The cap of 100
			// chunks means anything after 200,000 characters is not printed.
			for(int i = 0; i < 100; i++)
			{
				// 剩余的字符小于最大长度,直接打印
				if(strLength <= end)
				{
					Log.v(_tag + i, _msg.substring(start, strLength));
					break;
				}
				// 剩余字符大于最大长度,循环打印
				Log.v(_tag + i, _msg.substring(start, end));
				start = end;
				end = end + maxLength;
			}
		}
	}

	public static void d(String msg)
	{
		d("LogUtil", msg);
	}
	
	public static void d(String tag, String msg)
	{
		if(isPrintLog){
			String _tag = tag;
			String _msg = msg;
			int strLength = _msg.length();
			int maxLength = LOG_MAXLENGTH;
			int start = 0;
			int end = maxLength;
			for(int i = 0; i < 100; i++) {
				// 剩余的字符小于最大长度,直接打印
				if(strLength <= end) {
					Log.d(_tag + i, _msg.substring(start, strLength));
					break;
				}
				// 剩余字符大于最大长度,循环打印
				Log.d(_tag + i, _msg.substring(start, end));
				start = end;
				end = end + maxLength;
			}
		}
	}
	
	public static void i(String msg)
	{
		i("LogUtil", msg);
	}
	
	public static void i(String tag, String msg)
	{
		if(isPrintLog)
		{
			String _tag = tag;
			String _msg = msg;
			int strLength = _msg.length();
			int maxLength = LOG_MAXLENGTH;
			int start = 0;
			int end = maxLength;
			for(int i = 0; i < 100; i++) {
				// 剩余的字符小于最大长度,直接打印
				if(strLength <= end) {
					Log.i(_tag + i, _msg.substring(start, strLength));
					break;
				}
				// 剩余字符大于最大长度,循环打印
				Log.i(_tag + i, _msg.substring(start, end));
				start = end;
				end = end + maxLength;
			}
		}
	}

	public static void w(String msg)
	{
		w("LogUtil", msg);
	}

	public static void w(String tag, String msg)
	{
		if(isPrintLog)
		{
			String _tag = tag;
			String _msg = msg;
			int strLength = _msg.length();
			int maxLength = LOG_MAXLENGTH;
			int start = 0;
			int end = maxLength;
			for(int i = 0; i < 100; i++) {
				// 剩余的字符小于最大长度,直接打印
				if(strLength <= end) {
					Log.w(_tag + i, _msg.substring(start, strLength));
					break;
				}
				// 剩余字符大于最大长度,循环打印
				Log.w(_tag + i, _msg.substring(start, end));
				start = end;
				end = end + maxLength;
			}

		}
	}

	public static void e(String msg)
	{
		e("LogUtil", msg);
	}
	
	public static void e(String tag, String msg)
	{
		maxPrint(Type.E, tag, msg);
	}
	
	/**
	 * Messages of up to 2000 chars are logged unchanged with the tag as given. Longer ones are
	 * numbered from 1 as tag[1], tag[2] and so on, each starting with " \n". A null msg throws
	 * NullPointerException at length().
	 */
	private static void maxPrint(Type type, String tag, String msg)
	{
		String strLog = msg;
		int length = msg.length();
		
		String header = " \n";
		if (length > LOG_MAXLENGTH)
        {
            int cycle_count = 1;
            int start = 0;
            while (length > LOG_MAXLENGTH)
            {
                // start stays 0 because strLog is cut after each chunk, for example 4500 chars
                // gives 2000, then 2000, then the last 500 as [3].
                String smallLog = strLog.substring(start, LOG_MAXLENGTH);
                typePrint(type, tag + "[" + (cycle_count++) + "]", header + smallLog);
                strLog = strLog.substring(LOG_MAXLENGTH);
                length = strLog.length();
            }
            // The loop leaves at most 2000 characters, so this prints the last piece.
            if (length <= LOG_MAXLENGTH)
            {
                String smallLog = strLog;
                typePrint(type, tag + "[" + (cycle_count++) + "]", header + smallLog);
            }
        }else
        {
        	typePrint(type, tag, msg);
        }
	}
	
	private static void typePrint(Type type, String tag, String msg)
	{
		switch (type)
		{
		case I:
			Log.i(tag, msg);
			break;
		case E:
			Log.e(tag, msg);
			break;
		case W:
			Log.w(tag, msg);
			break;
		case D:
			Log.d(tag, msg);
			break;

		default:
			break;
		}
	}
}

/*
 * Static wrappers around android.util.Log that write under the fixed tag "zhs". The islog switch
 * can silence all five levels at once.
 */
package com.renrevia.app.folk.common.utils;

import android.util.Log;

public class LogInfo
{
	/**
	 * 总开关 <发布时一定要关闭>
	 */
	private static boolean islog = true;


	public static void v(String msg)
	{
		if(islog)
		{
			Log.v("zhs", msg);
		}
	}

	public static void d(String msg)
	{
		if (islog)
		{
			Log.d("zhs", msg);
		}
	}

	public static void i(String msg)
	{
		if (islog)
		{
			Log.i("zhs", msg);
		}

	}

	public static void w(String msg)
	{
		if(islog)
		{
			Log.w("zhs", msg);
		}
	}

	public static void e(String msg)
	{
		if (islog)
		{
			Log.e("zhs", msg);

		}
	}


}

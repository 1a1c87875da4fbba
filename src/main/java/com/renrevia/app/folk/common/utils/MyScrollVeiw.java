/*
 * A ScrollView that passes every scroll position change to one optional OnScrollChanged listener.
 * The constructors all funnel into the three-argument one, so init runs once however the view is
 * inflated.
 */
package com.renrevia.app.folk.common.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollVeiw extends ScrollView
{

	public MyScrollVeiw(Context context)
	{
		this(context, null);
	}
	
	public MyScrollVeiw(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public MyScrollVeiw(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}
	private void init()
	{
		
	}

	/**
	 * Holds a single listener; setting a new one replaces the old, and null turns the callback
	 * off.
	 */
	private OnScrollChanged mOnScrollChanged;
	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
	// The super call runs first, so the ScrollView's own handling is finished before the listener
	// runs.
	super.onScrollChanged(x, y, oldx, oldy);
	if (mOnScrollChanged!=null) {
		mOnScrollChanged.onScroll(x, y, oldx, oldy);
	}
	}
	
	public void setOnScrollChanged(OnScrollChanged onScrollChanged){
		mOnScrollChanged=onScrollChanged;
	}
	public interface OnScrollChanged{
		public void onScroll(int x,int y,int oldx,int oldy);
	}
}

/*
 * Wraps a CustomDialog that shows a looping AnimationDrawable while work is in progress. The
 * constructor picks a layout and finds the animated view. show() sizes the window and locks it
 * against cancelling, then starts the animation. dismiss() stops the animation and closes the
 * dialog. Showing, hiding and animation changes are all posted with runOnUiThread, so callers on
 * any thread go through the same path.
 */
package com.renrevia.app.folk.common.utils;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.view.CustomDialog;

/**
 * LoadingDialog <加载中提示框>
 **/
public class LoadingDialog
{
	private CustomDialog mDialog;
	private View mLoadingView;
	private String mTitle = "";
	private Activity mActivity;

	public LoadingDialog(Activity activity)
	{
		mActivity = activity;
		// layout chosen by the app flavor id
		int flavorInt = Utils.getApp();
		// Ids 0, 1 and 3 get dialog_loading_chang_an; id 2 and any other value get dialog_loading.
		if (flavorInt == 2)
		{
			mDialog = new CustomDialog(mActivity, R.style.CustomLoadingDialog, R.layout.dialog_loading);
		} else if(flavorInt == 0)
		{
			mDialog = new CustomDialog(mActivity, R.style.CustomLoadingDialog, R.layout.dialog_loading_chang_an);
		}else if(flavorInt == 1)
		{
			mDialog = new CustomDialog(mActivity, R.style.CustomLoadingDialog, R.layout.dialog_loading_chang_an);
		}else if(flavorInt == 3)
		{
			mDialog = new CustomDialog(mActivity, R.style.CustomLoadingDialog, R.layout.dialog_loading_chang_an);
		}else
		{
			mDialog = new CustomDialog(mActivity, R.style.CustomLoadingDialog, R.layout.dialog_loading);
		}

		// Both layouts need a view with id iv_loading, and its background is the drawable that
		// gets started and stopped.
		mLoadingView = mDialog.getCustomView().findViewById(R.id.iv_loading);
	}


	public void setTitle(String title)
	{
		mTitle = title;
	}

	public void show()
	{
		// Width and height both come from loading_width, so the window is a square of that many
		// pixels.
		int dialogSize = mActivity.getResources().getDimensionPixelOffset(R.dimen.loading_width);
		int width = mActivity.getResources().getDimensionPixelOffset(R.dimen.loading_width);
		WindowManager.LayoutParams mParams = mDialog.getWindow().getAttributes();
		mDialog.getWindow().setGravity(Gravity.CENTER);
		mParams.width = width;
		mParams.height = dialogSize;
		mDialog.getWindow().setAttributes(mParams);
		// Not cancelable, so back presses and outside taps leave it open; only dismiss() closes
		// it.
		mDialog.setCancelable(false);
		startViewAnimation(mLoadingView);

		TextView title = (TextView) mDialog.findViewById(R.id.loading_title);
		// A null or empty title leaves the text the layout already has.
		if(!TextUtils.isEmpty(mTitle))
		{
			title.setText(mTitle);
		}
	}

	public void dismiss()
	{
		// Nothing happens while the activity is finishing, so a posted dismiss never touches a
		// window that is being torn down.
		if (mActivity != null && mActivity.isFinishing())
		{
			return;
		}
		// Only a dialog that is showing is stopped; dismissing a hidden one does nothing.
		if (mDialog != null && mDialog.isShowing())
		{
			stopViewAnimation(mLoadingView);
		}
	}

	public View getLoadingView()
	{
		return mLoadingView;
	}

	public void stopViewAnimation(final View view)
	{
		this.mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Drawable background = view.getBackground();
				if (background != null && background instanceof AnimationDrawable)
				{
					AnimationDrawable mAnimation = (AnimationDrawable) background;
					mAnimation.stop();
					// Going back to frame 0 makes the next start begin from the first frame.
					mAnimation.selectDrawable(0);
				}
				mDialog.dismiss();
			}
		});
	}

	public void startViewAnimation(final View view)
	{
		this.mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The activity check keeps show() from being called after the activity has begun
				// finishing.
				if (!mDialog.isShowing() && mActivity != null && !mActivity.isFinishing())
				{
					mDialog.show();
				}
				Drawable background = view.getBackground();
				if (background != null && background instanceof AnimationDrawable)
				{
					AnimationDrawable mAnimation = (AnimationDrawable) background;
					mAnimation.start();
				}
			}
		});
	}

}

/*
 * Draggable floating ball drawn as a single bitmap and meant to live in its own window. The owner
 * must call setWindowParams and setWindowManager before the first touch, because the touch
 * listener writes x, y, width and height into those params and pushes them through
 * updateViewLayout. While dragging, the ball switches to the wider moving bitmap and follows the
 * finger. On release it shrinks back, snaps to the nearer screen edge with the matching left or
 * right bitmap, and reports the final window bounds to an optional OnFloatListener.
 */
package com.renrevia.app.folk.common.ui.view.floatmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.renrevia.app.folk.common.R;

/**
 * des: 悬浮小球的根布局
 */
public class FloatLayout extends View {

    /**
     * 手指拖动时的悬浮小球宽高
     */
    private int mMovingBitmapWidth = 113;
    private int mMovingBitmapHeight = 160;
    /**
     * 默认状态下的悬浮小球宽高
     */
    private int mLiveBitmapWidth = 79;
    private int mLiveBitmapHeight = 160;
    /**
     * 悬浮球默认靠左位置图片
     */
    private Bitmap mLiveLeftBitmap;
    /**
     * 悬浮球默认靠右位置图片
     */
    private Bitmap mLiveRightBitmap;
    /**
     * 悬浮球拖动时候的位置图片
     */
    private Bitmap mMovingBitmap;
    /**
     * 当前需要绘制的位置上的图片
     */
    private Bitmap mCurrentBitmap;
    /**
     * Drawing rectangle for the drag bitmap, anchored at the view's origin. Its width also sets
     * the midpoint used for the edge-snap test on release.
     */
    private RectF mMovingRectF;
    /**
     * 默认的位置矩形
     */
    private RectF mLiveRectF;
    /**
     * Always points at either mLiveRectF or mMovingRectF, and onDraw scales mCurrentBitmap into
     * whichever one it holds.
     */
    private RectF mCurrentRectF;
    private Paint mPaint;

    private Context mContext;
    private WindowManager mWindowManager;

    private long startTime;
    private long endTime;
    /**
     * Read once in init and used as the right-hand snap boundary.
     */
    private int mScreenWidth;
    private WindowManager.LayoutParams mWmParams;

    /**
     * Finger position inside the view at touch-down. Subtracting it from raw screen coordinates
     * keeps the same point of the ball under the finger while it moves.
     */
    private float mTouchStartX;
    private float mTouchStartY;

    public FloatLayout(Context context) {
        this(context, null);
    }

    public FloatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        //拖动中显示的图片
        mMovingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_float_main);
        //判定为默认状态下显示的图片
        mLiveLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_float_left);
        mLiveRightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_float_right);
        //当前状态下显示的悬浮球图片
        mCurrentBitmap = mLiveLeftBitmap;

        mMovingRectF = new RectF(0, 0, mMovingBitmapWidth, mMovingBitmapHeight);
        mLiveRectF = new RectF(0, 0, mLiveBitmapWidth, mLiveBitmapHeight);
        mCurrentRectF = mLiveRectF;
        //获取手机屏幕的宽度
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;

        requestOnTouchListener();
    }

    private boolean isclick = false;

    private void requestOnTouchListener() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw coordinates are relative to the screen, unlike getX and getY, which are
                // relative to this view.
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startTime = System.currentTimeMillis();
                        mTouchStartX = event.getX();
                        mTouchStartY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //由默认状态下手指按下时转换图片
                        mCurrentBitmap = mMovingBitmap;
                        mCurrentRectF = mMovingRectF;
                        // The new size only reaches the window when updateViewLayout runs, which
                        // happens once the drag threshold is passed.
                        mWmParams.width = mMovingBitmapWidth;
                        mWmParams.height = mMovingBitmapHeight;

                        float mMoveStartX = event.getX();
                        float mMoveStartY = event.getY();


                        // Either axis moving more than 3 px from the touch-down point counts as a
                        // drag, so a purely horizontal or vertical drag also moves the window.
                        if (Math.abs(mTouchStartX - mMoveStartX) > 3
                                || Math.abs(mTouchStartY - mMoveStartY) > 3) {//判定为拖动
                            // Example: the finger goes down 30 px into the view and is now at raw
                            // x 500, so the window's left edge moves to 470.
                            mWmParams.x = (int) (rawX - mTouchStartX);
                            mWmParams.y = (int) (rawY - mTouchStartY);
                            mWindowManager.updateViewLayout(v, mWmParams);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        //手指拖动结束后 换到最近的左右边上

                        mWmParams.width = mLiveBitmapWidth;
                        mWmParams.height = mLiveBitmapHeight;
                        mCurrentRectF = mLiveRectF;
                        // Example: with a screen 1080 px wide and a moving width of 113, the
                        // cutoff is 540 - 56.5 = 483.5. A window at x 400 snaps to 0, and one at x
                        // 600 snaps right.
                        if (mWmParams.x < mScreenWidth / 2 - mMovingRectF.width() / 2) {
                            mWmParams.x = 0;
                            mCurrentBitmap = mLiveLeftBitmap;

                        } else {
                            mCurrentBitmap = mLiveRightBitmap;
                            // Width was already reset to the 79 px live width, so a 1080 px screen
                            // gives x = 1001 and the ball sits flush against the right edge.
                            mWmParams.x = mScreenWidth - mWmParams.width;
                        }

                        mWindowManager.updateViewLayout(v, mWmParams);
                        endTime = System.currentTimeMillis();
                        // The listener gets the post-snap bounds as left, top, right and bottom.
                        if (mOnFloatListener != null)
                            mOnFloatListener.up(mWmParams.x, mWmParams.y, mWmParams.x + mWmParams.width, mWmParams.y + mWmParams.height);
                        break;
                }
                // Returning false leaves the event unconsumed by the listener, so it also goes to
                // the view's own onTouchEvent.
                return false;
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Passing a null source rectangle scales the whole bitmap into mCurrentRectF.
        canvas.drawBitmap(mCurrentBitmap, null, mCurrentRectF, mPaint);
    }


    public void setWindowParams(WindowManager.LayoutParams wmParams) {
        // The object is kept by reference and changed in place on every touch, then handed back to
        // updateViewLayout.
        mWmParams = wmParams;
    }

    public void setWindowManager(WindowManager wm) {
        mWindowManager = wm;
    }

    /**
     * Resting size of the ball, which is 79 by 160 px with the defaults above.
     */
    public int getLiveRectHeight() {
        return (int) mLiveRectF.height();
    }

    public int getLiveRectWidth() {
        return (int) mLiveRectF.width();
    }

    private OnFloatListener mOnFloatListener;


    public void setOnFloatListener(OnFloatListener onFloatListener) {
        mOnFloatListener = onFloatListener;
    }

    /**
     * Called once on each release, after the snap, with the window's final rectangle.
     */
    public interface OnFloatListener {
        void up(int leftTopX, int leftTopY, int rightBottomX, int rightBottomY);
    }
}

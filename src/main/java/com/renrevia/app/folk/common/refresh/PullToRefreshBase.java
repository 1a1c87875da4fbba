/*
 * Wraps a subclass-supplied scrolling view between a header and a footer TextView. Both start at
 * zero height and are stretched by vertical drags. onInterceptTouchEvent takes over a move once it
 * passes the touch slop while the content reports it is at the top or bottom. onTouchEvent then
 * turns finger travel into indicator height, and finishPull decides on release whether to fire the
 * listener. While a refresh or load is running, interception stops until the matching complete
 * method resets mRefreshing or mLoading.
 */
package com.renrevia.app.folk.common.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器：内容视图在顶部时下拉、在底部时上拉，拉过头部（底部）的高度后松手即触发回调，
 * 显示 "正在刷新…" / "正在加载…"，直到调用 onPullDownRefreshComplete / onPullUpRefreshComplete。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * A listener must call onPullDownRefreshComplete or onPullUpRefreshComplete when its work
     * ends. Until then, further pulls are not intercepted.
     */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Finger travel is divided by this factor, so a 100 px drag grows an indicator by 40 px.
     */
    private static final float OFFSET_RADIO = 2.5f;

    private final TextView mHeader;
    private final TextView mFooter;
    private final T mRefreshableView;
    /**
     * Equal to 60 dp. At density 3 this is 180 px, which takes about 450 px of finger travel.
     */
    private final int mTriggerHeight;
    private final int mTouchSlop;

    private OnRefreshListener<T> mListener;
    /**
     * Pull-down refresh is on by default and pull-up load is off, so setPullLoadEnabled(true) is
     * needed to get load-more.
     */
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    private boolean mRefreshing;
    private boolean mLoading;
    /**
     * -1 means no last position is known; onTouchEvent seeds it from the current event when it
     * sees this value.
     */
    private float mLastY = -1;
    private float mDownY;
    /**
     * Signed distance: positive while pulling down and negative while pulling up, in already
     * scaled pixels.
     */
    private int mPullDistance;
    private boolean mPullingDown;
    private boolean mPullingUp;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        mTriggerHeight = (int) (60 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = makeIndicator(context);
        mFooter = makeIndicator(context);
        // Called from this constructor, before any subclass field initializers run.
        // createRefreshableView must therefore not depend on the subclass's own instance fields.
        mRefreshableView = createRefreshableView(context, attrs);
        // The zero heights hide the header and footer. Weight 1 lets the content fill the rest,
        // and adding in this order places the header above and the footer below the content.
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private TextView makeIndicator(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(0xff999999);
        return tv;
    }

    /**
     * 生成可滚动的内容视图。
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 内容是否已滚到顶部。
     */
    protected abstract boolean isReadyForPullDown();

    /**
     * 内容是否已滚到底部。
     */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        mPullLoadEnabled = enabled;
    }

    public void onPullDownRefreshComplete() {
        mRefreshing = false;
        setIndicatorHeight(mHeader, 0);
    }

    public void onPullUpRefreshComplete() {
        mLoading = false;
        setIndicatorHeight(mFooter, 0);
    }

    private void setIndicatorHeight(TextView indicator, int height) {
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        // Negative heights are clamped to 0, so callers can pass raw signed values.
        lp.height = Math.max(0, height);
        indicator.setLayoutParams(lp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down event is recorded but not intercepted, so the child still receives it
                // and can scroll or take clicks.
                mDownY = ev.getY();
                mLastY = mDownY;
                return false;
            case MotionEvent.ACTION_MOVE:
                // While a refresh or load runs, a new pull cannot start.
                if (mRefreshing || mLoading) {
                    return false;
                }
                // Measured from the down point, not from the previous move. With a slop of 8 px, a
                // 10 px drag at the top starts a pull-down.
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && mPullRefreshEnabled && isReadyForPullDown()) {
                    mPullingDown = true;
                    // Resetting here means the indicator grows only from movement after
                    // interception, not from the slop already travelled.
                    mLastY = ev.getY();
                    return true;
                }
                if (dy < -mTouchSlop && mPullLoadEnabled && isReadyForPullUp()) {
                    mPullingUp = true;
                    mLastY = ev.getY();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a down only if a pull is already under way; otherwise the event is
                // declined.
                return mPullingDown || mPullingUp;
            case MotionEvent.ACTION_MOVE:
                if (mLastY < 0) {
                    mLastY = ev.getY();
                }
                // Each step is truncated toward zero on its own, so a move of under 2.5 px adds
                // nothing; for example, 2 px gives 0.8, which becomes 0.
                mPullDistance += (int) ((ev.getY() - mLastY) / OFFSET_RADIO);
                mLastY = ev.getY();
                if (mPullingDown) {
                    // Clamped at 0, so pushing back past the start hides the header instead of
                    // turning the drag into a pull-up.
                    mPullDistance = Math.max(0, mPullDistance);
                    setIndicatorHeight(mHeader, mPullDistance);
                    mHeader.setText(mPullDistance >= mTriggerHeight ? "松开刷新" : "下拉刷新");
                } else if (mPullingUp) {
                    // The mirror rule for pulling up: the distance stays at or below 0, and the
                    // footer height is its negation.
                    mPullDistance = Math.min(0, mPullDistance);
                    setIndicatorHeight(mFooter, -mPullDistance);
                    mFooter.setText(-mPullDistance >= mTriggerHeight ? "松开加载更多" : "上拉加载更多");
                }
                // Every move is consumed here, even when neither pull flag is set.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel is treated like a release, so an interrupted gesture can still trigger
                // the callback if the pull passed the threshold.
                finishPull();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void finishPull() {
        if (mPullingDown) {
            // The pull triggers when it reaches exactly the threshold or more. For example, with a
            // 180 px threshold, a 180 px pull triggers and 179 px springs back to 0.
            if (mPullDistance >= mTriggerHeight) {
                mRefreshing = true;
                // The header stays at the trigger height while refreshing and is hidden only by
                // onPullDownRefreshComplete.
                setIndicatorHeight(mHeader, mTriggerHeight);
                mHeader.setText("正在刷新…");
                // The refreshing state is set before the callback, so a listener that finishes
                // synchronously and calls the complete method leaves a clean state behind.
                if (mListener != null) {
                    mListener.onPullDownToRefresh(this);
                }
            } else {
                setIndicatorHeight(mHeader, 0);
            }
        } else if (mPullingUp) {
            if (-mPullDistance >= mTriggerHeight) {
                mLoading = true;
                setIndicatorHeight(mFooter, mTriggerHeight);
                mFooter.setText("正在加载…");
                if (mListener != null) {
                    mListener.onPullUpToRefresh(this);
                }
            } else {
                setIndicatorHeight(mFooter, 0);
            }
        }
        // Reset on every release, whether or not it triggered, so the next gesture starts from
        // zero.
        mPullingDown = false;
        mPullingUp = false;
        mPullDistance = 0;
        mLastY = -1;
    }
}

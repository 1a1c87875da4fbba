// Stand-in for FlycoTabLayout's SlidingTabLayout (not served for android.support; the served 3.x is
// on AndroidX): one tab per page of a support ViewPager, titled by the adapter's page titles, with
// an underline under the current page; tapping a tab turns the pager to it. Each tab carries a
// MsgView badge (showDot / hideMsg / setMsgMargin).
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;

public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private ViewPager viewPager;
    private OnTabSelectListener listener;
    private int currentTab;
    private final SparseArray<float[]> msgMargins = new SparseArray<>();

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        // The layout's tl_ attributes are not read here: colours, text size, padding and indicator
        // height are fixed in code, whereas the library takes them from attrs.
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        setClipChildren(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setClipChildren(false);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(Color.parseColor("#2196F3"));
    }

    public void setViewPager(ViewPager vp) {
        // There is no check for a null pager or adapter here: the library throws
        // IllegalStateException for either, while in this stub a null fails with a
        // NullPointerException further down.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = vp;
        viewPager.addOnPageChangeListener(this);
        tabsContainer.removeAllViews();
        int count = vp.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            tabsContainer.addView(newTab(i, vp.getAdapter().getPageTitle(i)),
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        currentTab = vp.getCurrentItem();
        updateTabStyles();
    }

    private View newTab(final int position, CharSequence title) {
        FrameLayout tab = new FrameLayout(getContext());
        tab.setClipChildren(false);
        int padding = Math.round(10 * density);
        tab.setPadding(padding, 0, padding, 0);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setSingleLine();
        tab.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        MsgView msgView = new MsgView(getContext());
        msgView.setVisibility(GONE);
        tab.addView(msgView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        msgView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                placeMsgView(position);
            }
        });
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getCurrentItem() != position) {
                    viewPager.setCurrentItem(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                } else if (listener != null) {
                    listener.onTabReselect(position);
                }
            }
        });
        return tab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int currentTab) {
        viewPager.setCurrentItem(currentTab);
    }

    public MsgView getMsgView(int position) {
        return (MsgView) ((ViewGroup) tabsContainer.getChildAt(position)).getChildAt(1);
    }

    public void showDot(int position) {
        MsgView msgView = getMsgView(position);
        int size = Math.round(8 * density);
        ViewGroup.LayoutParams lp = msgView.getLayoutParams();
        lp.width = size;
        lp.height = size;
        msgView.setLayoutParams(lp);
        msgView.setText("");
        msgView.setVisibility(VISIBLE);
    }

    public void hideMsg(int position) {
        getMsgView(position).setVisibility(GONE);
    }

    // Places the badge leftPadding dp right of the title's right edge and bottomPadding dp above
    // the title's top.
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        msgMargins.put(position, new float[]{leftPadding, bottomPadding});
        placeMsgView(position);
    }

    private void placeMsgView(int position) {
        float[] margin = msgMargins.get(position);
        ViewGroup tab = (ViewGroup) tabsContainer.getChildAt(position);
        if (margin == null || tab == null) {
            return;
        }
        View title = tab.getChildAt(0);
        View msgView = tab.getChildAt(1);
        msgView.setTranslationX((title.getWidth() + msgView.getWidth()) / 2f + margin[0] * density);
        msgView.setTranslationY(-(title.getHeight() + msgView.getHeight()) / 2f - margin[1] * density);
    }

    /**
     * This is empty here, so the underline moves only when a page is selected; the library redraws
     * it while the page is dragged, following the scroll offset.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        updateTabStyles();
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView title = (TextView) ((ViewGroup) tabsContainer.getChildAt(i)).getChildAt(0);
            title.setTextColor(i == currentTab ? Color.parseColor("#333333") : Color.parseColor("#999999"));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab != null) {
            float height = 2 * density;
            canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}

/*
 * Draws 28 index labels from top to bottom. While a finger is down or moving, it maps the finger's
 * y to a label and scrolls the attached ListView there. The arrow label jumps to the top. Letters
 * are looked up in the adapter's SectionIndexer, unwrapping a header-wrapped adapter first and
 * adding the header count back to the position.
 */
package com.renrevia.app.folk.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 好友列表右侧的字母索引：按住字母时列表跳到该字母的第一项（列表的适配器实现 SectionIndexer）。
 */
public class EaseSidebar extends View {

    /**
     * The labels share the height equally. The first jumps to the top, and the rest must equal the
     * adapter's section objects to have any effect.
     */
    private static final String[] SECTIONS = {"↑", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * With no list set, touches still highlight the bar but select nothing.
     */
    private ListView mListView;

    public EaseSidebar(Context context) {
        this(context, null);
    }

    public EaseSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#666666"));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 10);
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = (float) getHeight() / SECTIONS.length;
        for (int i = 0; i < SECTIONS.length; i++) {
            // Each label sits in its own slot, with its baseline a quarter slot above the slot's
            // bottom; at 560 px height the slots are 20 px and label 0 is drawn at y 15.
            canvas.drawText(SECTIONS[i], getWidth() / 2f, height * (i + 1) - height / 4, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // This is the slot under the finger, so y 45 on a 560 px view gives index 2, "B".
                // A finger dragged past the bottom gives an index of 28 or more, which is ignored.
                int index = (int) (event.getY() / ((float) getHeight() / SECTIONS.length));
                if (index >= 0 && index < SECTIONS.length) {
                    select(SECTIONS[index]);
                }
                // A translucent background marks the bar as pressed until UP or CANCEL clears it.
                setBackgroundColor(Color.parseColor("#22000000"));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void select(String letter) {
        if (mListView == null) {
            return;
        }
        if ("↑".equals(letter)) {
            mListView.setSelection(0);
            return;
        }
        Adapter adapter = mListView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            // A ListView with headers or footers wraps its adapter, so the SectionIndexer is the
            // inner one.
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof SectionIndexer)) {
            return;
        }
        SectionIndexer indexer = (SectionIndexer) adapter;
        Object[] sections = indexer.getSections();
        // Searching from the end means that if several sections share the label, the last one
        // wins; a letter with no section leaves the list where it is.
        for (int i = sections.length - 1; i >= 0; i--) {
            if (letter.equals(sections[i])) {
                // Section positions count adapter items only, so the header count is added to get
                // a list position.
                mListView.setSelection(indexer.getPositionForSection(i) + mListView.getHeaderViewsCount());
                return;
            }
        }
    }
}

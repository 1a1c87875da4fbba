/*
 * Keeps a fixed pool of four video views: view 0 is local, and views 1 to 3 are handed out to
 * member keys. A view is shown or hidden by its visibility, and relayout reads that visibility to
 * decide which views to arrange. Enter and leave calls fill and clear slots in mViewUsers and then
 * re-arrange. In float mode the first arranged view fills the layout and the rest stack as small
 * windows. In grid mode the views share the area in up to two columns.
 */
package com.rallavan.lib_tim_trtc.trtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话画面：第0个为本地画面，其余分给进房的成员画面（键为 userId+流类型）。
 * 悬浮模式下一个画面铺满、其余为右上角小窗；九宫格模式下平分。
 */
public class TRTCVideoViewLayout extends RelativeLayout {

    public static final int MODE_FLOAT = 1;
    public static final int MODE_GRID = 2;
    /**
     * One local slot plus three member slots, so at most three members get a view.
     */
    private static final int MAX_VIEWS = 4;

    private final List<TXCloudVideoView> mViews = new ArrayList<>();
    /**
     * Runs parallel to mViews: entry i is the key shown in view i, or null when the slot is free.
     * Entry 0 is written by setUserId but never read, because the member lookups start at 1.
     */
    private final String[] mViewUsers = new String[MAX_VIEWS];
    private int mMode = MODE_FLOAT;

    public TRTCVideoViewLayout(Context context) {
        this(context, null);
    }

    public TRTCVideoViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // All views are made up front and hidden, so later code toggles visibility instead of
        // adding or removing children.
        for (int i = 0; i < MAX_VIEWS; i++) {
            TXCloudVideoView view = new TXCloudVideoView(context);
            view.setVisibility(GONE);
            mViews.add(view);
            addView(view);
        }
    }

    public void setUserId(String userId) {
        mViewUsers[0] = userId;
    }

    public TXCloudVideoView getCloudVideoViewByIndex(int index) {
        return mViews.get(index);
    }

    public void onRoomEnter() {
        mViews.get(0).setVisibility(VISIBLE);
        relayout();
    }

    /**
     * 成员画面进入：返回分配给它的画面，没有空位时返回 null
     */
    public TXCloudVideoView onMemberEnter(String userId) {
        // A single pass over slots 1 to 3. A slot already holding this key returns its view
        // without a relayout; otherwise the first null slot is remembered. Example: slots [_, "a",
        // null, "b"] and key "c" give free = 2. The key must not be null, because equals is called
        // on it.
        int free = -1;
        for (int i = 1; i < MAX_VIEWS; i++) {
            if (userId.equals(mViewUsers[i])) {
                return mViews.get(i);
            }
            if (free < 0 && mViewUsers[i] == null) {
                free = i;
            }
        }
        // All three member slots are taken, so the caller gets null and the member is not shown.
        if (free < 0) {
            return null;
        }
        mViewUsers[free] = userId;
        mViews.get(free).setVisibility(VISIBLE);
        relayout();
        return mViews.get(free);
    }

    public void onMemberLeave(String userId) {
        // The loop does not stop at the first match, so every slot with this key is cleared. A key
        // that is not present changes nothing, but a relayout still runs.
        for (int i = 1; i < MAX_VIEWS; i++) {
            if (userId.equals(mViewUsers[i])) {
                mViewUsers[i] = null;
                mViews.get(i).setVisibility(GONE);
            }
        }
        relayout();
    }

    /**
     * 在悬浮与九宫格之间切换，返回新的模式
     */
    public int changeMode() {
        mMode = mMode == MODE_FLOAT ? MODE_GRID : MODE_FLOAT;
        relayout();
        return mMode;
    }

    private void relayout() {
        List<TXCloudVideoView> shown = new ArrayList<>();
        // 悬浮模式：有成员时成员画面铺满，本地画面放小窗
        for (int i = 1; i < MAX_VIEWS; i++) {
            if (mViews.get(i).getVisibility() == VISIBLE) {
                shown.add(mViews.get(i));
            }
        }
        if (mViews.get(0).getVisibility() == VISIBLE) {
            // The local view goes last in float mode and first in grid mode. Example: float mode
            // with members in slots 1 and 2 gives [m1, m2, local], so m1 fills the screen and m2
            // and local become small windows. With no members, local sits at index 0 and fills the
            // screen.
            shown.add(mMode == MODE_FLOAT ? shown.size() : 0, mViews.get(0));
        }
        // Before the first layout pass the view's own size is 0, so the screen size stands in.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        for (int i = 0; i < shown.size(); i++) {
            LayoutParams lp;
            if (mMode == MODE_FLOAT) {
                if (i == 0) {
                    lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                } else {
                    // Small windows are a third of the width and a quarter of the height, stacked
                    // down the right edge: i=1 at top 0, i=2 at height/4, i=3 at height/2.
                    lp = new LayoutParams(width / 3, height / 4);
                    lp.addRule(ALIGN_PARENT_RIGHT);
                    lp.topMargin = (i - 1) * height / 4;
                }
            } else {
                // A single view gets one column; otherwise there are two columns, and rows is the
                // ceiling of count/columns. Example: 3 views give 2 columns and 2 rows, so view 2
                // sits at left 0 and top height/2, with size width/2 by height/2.
                int columns = shown.size() > 1 ? 2 : 1;
                int rows = (shown.size() + columns - 1) / columns;
                lp = new LayoutParams(width / columns, height / rows);
                lp.leftMargin = (i % columns) * width / columns;
                lp.topMargin = (i / columns) * height / rows;
            }
            shown.get(i).setLayoutParams(lp);
        }
        // 依次置顶，悬浮模式下小窗在铺满的画面之上
        for (View view : shown) {
            view.bringToFront();
        }
    }
}

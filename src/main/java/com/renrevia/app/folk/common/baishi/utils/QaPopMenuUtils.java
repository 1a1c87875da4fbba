/*
 * Shows a small popup menu over a tapped comment, with a copy entry and, when isSelf is true, a
 * delete entry. showItemPopMenu first calls initPopActions, which rebuilds the shared action list
 * from the message text. It then inflates the list layout, wires item clicks back to that list and
 * opens the window above or below the anchor view. The action list, list view, adapter and window
 * live in static fields, so each call replaces what the previous call stored. A click on an open
 * menu reads whichever list and window are current at that moment.
 */
package com.renrevia.app.folk.common.baishi.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tencent.qcloud.uikit.common.utils.PopWindowUtil;
import com.tencent.qcloud.uikit.common.utils.UIUtils;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.utils.PopActionClickListener;
import com.renrevia.app.folk.common.utils.PopMenuAction;
import com.renrevia.app.folk.common.utils.PopMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class QaPopMenuUtils {
    /**
     * Rebuilt on every initPopActions call; the item click handler indexes it by list position, so
     * its order must match the adapter's data source.
     */
    private static List<PopMenuAction> mMessagePopActions = new ArrayList<>();
    protected static ListView mItemPopMenuList;
    /**
     * Dismissed from the item click handler after the chosen action has run.
     */
    private static PopupWindow mPopWindow;
    private static PopMenuAdapter mItemMenuAdapter;

    /**
     * Builds the menu actions. "复制" is always added; "删除" is added only when isSelf. A null msg
     * leaves mMessagePopActions empty.
     */
    protected static void initPopActions(String msg, boolean isSelf, Context mContext, OnCommentActionListener mOnActionListener) {
        if (msg == null) {
            mMessagePopActions = new ArrayList<>();
            return;
        }
        List<PopMenuAction> actions = new ArrayList<>();
        PopMenuAction copyAction = new PopMenuAction();
        copyAction.setActionName("复制");
        copyAction.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(Object data, int pos, int parentPos, long id) {
                // The listener captures mContext and msg from this call, so the copy puts exactly
                // the text this menu was built for on the clipboard, labelled "folk".
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Creates a new text clip to put on the clipboard
                ClipData clip = ClipData.newPlainText("folk", msg);
                // Set the clipboard's primary clip.
                clipboard.setPrimaryClip(clip);
            }
        });
        actions.add(copyAction);

        if (isSelf) {
            PopMenuAction imageAction = new PopMenuAction();
            imageAction.setActionName("删除");
            imageAction.setActionClickListener(new PopActionClickListener() {
                @Override
                public void onActionClick(Object data, int pos, int parentPos, long id) {
                    // Routes to the three-argument onDelete overload (group, child, id), using the
                    // positions that showItemPopMenu handed to the click.
                    mOnActionListener.onDelete(pos, parentPos, id);
                }
            });
            actions.add(imageAction);
        }

        mMessagePopActions = actions;
    }

    public static void showItemPopMenu(Context mContext, OnCommentActionListener mOnActionListener, String msg, boolean isSelf, View anchorView, int pos, int parentPos, long id) {
        initPopActions(msg, isSelf, mContext, mOnActionListener);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        int x = location[0];
        int y = location[1];

        int messageContentHeight = anchorView.getMeasuredHeight();

        // A null msg leaves the list empty, so nothing is shown and any earlier window is left as
        // it was.
        if (mMessagePopActions.size() == 0) {
            return;
        }
        View menuView = View.inflate(mContext, R.layout.pop_menu_layout, null);
        mItemPopMenuList = (ListView) menuView.findViewById(R.id.pop_menu_list);
        mItemPopMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                PopMenuAction action = mMessagePopActions.get(position);
                if (action.getActionClickListener() != null) {
                    // The data argument is always an empty string; only the positions and the id
                    // mean anything to the actions built in initPopActions.
                    action.getActionClickListener().onActionClick("", pos, parentPos, id);
                }
                mPopWindow.dismiss();
            }
        });
        int itemHeight = UIUtils.getPxByDp(40);
        // Menu height is estimated as 40dp per entry, so two entries give 80dp in pixels; the
        // estimate is used only to place the window.
        int menuHeight = itemHeight * mMessagePopActions.size();

        mItemMenuAdapter = new PopMenuAdapter();
        mItemPopMenuList.setAdapter(mItemMenuAdapter);
        mItemMenuAdapter.setDataSource(mMessagePopActions);

        // Not enough room above the anchor: show the menu below it instead
        if ((y - menuHeight) < 50) {
            // Example: y=30, menuHeight=80, anchor height 100. Since 30-80 is under 50, y becomes
            // 210 and the window goes to 210-80=130, the anchor's bottom edge. The threshold of 50
            // is raw pixels, not dp.
            y += (messageContentHeight + menuHeight);
        }

        // In the default case y - menuHeight is where the window's top edge goes, so the menu's
        // bottom meets the anchor's top edge.
        mPopWindow = PopWindowUtil.popupWindow(menuView, 0, x, (y - menuHeight));
    }

    /**
     * Callbacks supplied by the host; of these, this class calls only onDelete(int, int, long).
     */
    public interface OnCommentActionListener {
        void onComment(int groupPosition, int childPosition, long userId, String content);

        void onComment(int groupPosition, long userId, String content);

        void onGroupLike(int groupPosition, long commentId);

        void onGroupAdopt(int groupPosition, long commentId);

        void onDelete(int groupPosition, long commentId);

        void onDelete(int groupPosition, int childPosition, long commentId);
    }
}

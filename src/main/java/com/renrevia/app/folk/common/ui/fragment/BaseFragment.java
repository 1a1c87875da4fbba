/*
 * Base for in-app page fragments that gathers shared helpers. It holds the login prefs and the API
 * object, delegates loading dialogs to the host activity, controls the soft keyboard, opens the
 * image browser and counts chat unread messages. Each instance is registered with EventBus from
 * onCreate until onDestroy. Unread counts are summed over all IM conversations and passed to
 * overridable no-op hooks. addMessageListener re-runs that count on the UI thread whenever new
 * messages arrive, and the listener stays registered with the IM manager until
 * removeMessageListener is called.
 */
package com.renrevia.app.folk.common.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.net.MyUrls;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;

import org.simple.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用内页面碎片的基类：登录信息、接口、加载框、输入法、看图和未读聊天消息数
 */
public class BaseFragment extends Fragment {

    /**
     * Login preferences, not set in this class; subclasses such as SuperiorListFragment_ assign it
     * before calling super.onCreate.
     */
    public LoginUserPrefs_ myPrefs;
    /**
     * API interface copied from BaseActivity's static field in onAttach, so it is null before the
     * fragment is attached.
     */
    public MyUrls userBiz;
    public File file;

    /**
     * Non-null exactly while a listener added by addMessageListener is registered with the IM
     * manager.
     */
    private TIMMessageListener mMessageListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        userBiz = BaseActivity.userBiz;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; otherwise the bus would keep delivering to, and
        // referencing, a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void showLoading(String loadingStr) {
        FragmentActivity activity = getActivity();
        // The loading UI belongs to the host activity; if the fragment is detached or hosted by
        // another activity type, nothing happens.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading(loadingStr);
        }
    }

    public void closeLoading() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).closeLoading();
        }
    }

    public void clearSearch(EditText et) {
        if (et != null) {
            et.setText("");
        }
    }

    public void hideInputMethod() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The keyboard is hidden through the window token of whichever view has focus; with no
        // focused view, nothing is done.
        View v = activity.getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void showInputMethod(EditText editText) {
        // Focus is forced first so that showSoftInput has a focused target; editText must not be
        // null.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * 浏览图片
     */
    public void browserImages(int current, ArrayList<Attachment> imagePaths, boolean isLocal) {
        ImageBrowserActivity_.intent(this).mCurrentItem(current).mImageList(imagePaths).isLocal(isLocal).start();
    }

    /**
     * 统计各聊天会话的未读消息数，交给 onGetUnreadMsgNumber
     */
    public void getUnreadMsgNumber() {
        // Sums over every conversation the IM manager returns, e.g. 2 + 0 + 5 gives 7, and then
        // passes the total to onGetUnreadMsgNumber.
        int unread = 0;
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            unread += conversation.getUnreadMessageNum();
        }
        onGetUnreadMsgNumber(unread);
    }

    /**
     * No-op hooks for subclasses; of the four, this class itself only calls onGetUnreadMsgNumber.
     */
    public void onGetUnreadMsgNumber(int number) {
    }

    public void onConsoleUnreadMsgNumber(int number) {
    }

    public void onCommunityUnreadMsgNumber(int number) {
    }

    public void onGetNoticeUnreadMsgNumber(int number) {
    }

    /**
     * 未读数大于0时显示，超过99显示"99+"
     */
    public void updateUnreadMsgView(TextView view, int number) {
        if (view == null) {
            return;
        }
        // Zero or a negative number hides the badge; 5 shows "5" and 100 shows "99+".
        if (number > 0) {
            view.setVisibility(View.VISIBLE);
            view.setText(number > 99 ? "99+" : String.valueOf(number));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 收到新聊天消息时重新统计未读数
     */
    public void addMessageListener() {
        // The guard keeps one listener per fragment, so repeated calls don't stack registrations.
        if (mMessageListener != null) {
            return;
        }
        mMessageListener = new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> msgs) {
                // The recount and any view update made by onGetUnreadMsgNumber are posted to the
                // UI thread; if the fragment has no activity, the update is skipped.
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getUnreadMsgNumber();
                        }
                    });
                }
                // False does not consume the messages, so other registered listeners still receive
                // them.
                return false;
            }
        };
        TIMManager.getInstance().addMessageListener(mMessageListener);
    }

    public void removeMessageListener() {
        if (mMessageListener != null) {
            TIMManager.getInstance().removeMessageListener(mMessageListener);
            // Cleared so that a later addMessageListener can register again.
            mMessageListener = null;
        }
    }
}

/*
 * Fetches the count of pending friend requests each time the fragment resumes and hands it to
 * onReceiveFriendApplies. That hook is empty here, so a subclass overrides it to use the count.
 * The request goes through userBiz with the session id read from myPrefs, and failures and the
 * after-request step are ignored.
 */
package com.renrevia.app.folk.common.ui.fragment;

import com.renrevia.app.folk.common.bean.interact.InteractData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.interact.InteractResult;

import retrofit2.Call;

/**
 * 首页、列表等内容页碎片的基类：每次显示时取待处理的好友申请数，交给 onReceiveFriendApplies
 */
public class BaseContentFragment extends BaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the count is refreshed whenever the page
        // comes back into view.
        getFriendApplies();
    }

    private void getFriendApplies() {
        // userBiz is copied in onAttach, and myPrefs is assigned by subclasses such as
        // SuperiorListFragment_; until both exist no request is sent.
        if (userBiz == null || myPrefs == null) {
            return;
        }
        Call<InteractResult> call = userBiz.interactEntry(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<InteractResult>(this, call) {
            @Override
            public void onSuccessRequest(InteractResult result) {
                InteractData data = result.getData();
                // A result without data skips the hook entirely, so subclasses are not told about
                // a zero count in that case.
                if (data != null) {
                    onReceiveFriendApplies(data.getFriendApply());
                }
            }

            @Override
            public void onFailureRequest(Call<InteractResult> call, Throwable t) {
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    /**
     * 待处理的好友申请数
     */
    public void onReceiveFriendApplies(int count) {
    }
}

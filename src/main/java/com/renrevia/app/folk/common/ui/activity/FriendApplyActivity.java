/*
 * Searches for a user by phone number and lists the matches. Pressing the keyboard's search action
 * validates the number and, if it passes, sends a lookup with the stored session id. The response
 * replaces the contents of mDataSet, which backs a FriendAdapter on mLv, and tapping a row opens
 * ContactDetailActivity_ for that entry. The pending call is kept so onDestroy can cancel it.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FriendAdapter;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.user.PhoneParam;
import com.renrevia.app.folk.common.net.result.user.FriendDetailsResult;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 按手机号搜索好友
 */
public class FriendApplyActivity extends BaseActivity {


    /**
     * 手机号输入框
     */
    EditText mEtPhone;
    /**
     * The result list and the view shown when a search returns nothing; mAdapter is created or
     * refreshed by refreshView.
     */
    ListView mLv;
    TextView mEmptyView;
    FriendAdapter mAdapter;

    /**
     * The latest lookup; each search overwrites it, so onDestroy cancels only the most recent one.
     */
    private Call<FriendDetailsResult> mCall;
    /**
     * The adapter is built on this same list instance, so results must be cleared and refilled in
     * place, never reassigned.
     */
    private List<FrindListBean.ListBean> mDataSet = new ArrayList<>();

    void onInit() {
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides the empty view, so an earlier no-result state does not stay on
                // screen while typing.
                mEmptyView.setVisibility(View.GONE);
            }
        });

        mEtPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (checkParams()) {
                        queryUser();
                    }
                }

                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling an unfinished lookup keeps its callback from updating the views of a
        // destroyed activity.
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
        super.onDestroy();
    }

    void onClickView(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * 验证搜索的输入参数， 根据手机号
     */
    private boolean checkParams() {

        // Empty input is checked before format, so each case gets its own message.
        if (isEmptyText(mEtPhone)) {
            MyToastUtils.showToast(R.string.please_enter_phone_number);
            return false;
        }

        if (!CommonUtil.isValidPhoneNumber("0", mEtPhone.getText().toString())) {
            MyToastUtils.showToast(R.string.enter_correct_phone_number);
            return false;
        }
        return true;
    }

    /**
     * 查询用户,通过手机号
     */
    private void queryUser() {
          showLoading("");
        // The request carries the stored session id, and the phone is set on it separately.
        PhoneParam param = new PhoneParam(myPrefs.sessionId().get());
        param.setPhone(mEtPhone.getText().toString());
         mCall = userBiz.friendFindOneByPhone(param);

        mCall.enqueue(new MyCallback<FriendDetailsResult>(FriendApplyActivity.this, mCall) {
            @Override
            public void onSuccessRequest(FriendDetailsResult data) {
                // Clearing first makes each search replace the list; a null result list leaves it
                // empty, which shows the empty view.
                mDataSet.clear();
                     if(    data.getData().getList()!=null){
                         mDataSet.addAll(data.getData().getList());}
                refreshView();
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<FriendDetailsResult> call, Throwable t) {
                 closeLoading();
            }

        });
    }

    private void refreshView() {
        // The first search creates the adapter; later searches only notify it, because it already
        // holds mDataSet.
        mAdapter = (FriendAdapter) mLv.getAdapter();
        if (mAdapter == null) {
            mAdapter = new FriendAdapter(mDataSet, this);
            mLv.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // The empty view is attached once, on the first refresh.
        if (mLv.getEmptyView() == null) {
            mLv.setEmptyView(mEmptyView);
        }

        if (mDataSet.size() > 0) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }

        // The listener is re-set on every refresh; position indexes straight into mDataSet, which
        // is the list the adapter displays.
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showFriendDetails(mDataSet.get(position));
            }
        });
    }


    /**
     * 显示好友详情
     */
    private void showFriendDetails(FrindListBean.ListBean item) {
       
            // Passes the entry's third-party value as userName and its id as contactUserID.
            ContactDetailActivity_.intent(this).userName(item.getThirdParty()).contactUserID(item.getId()).start();

    }
}

/*
 * Screen that shows capable people in scrollable tabs, one per category. onInit shows loading and
 * calls loadData for the current tab. A successful response replaces the category list, rebuilds
 * the tabs when the category count changes, and appends the page's items into mDataMap. Paging
 * state for each tab position lives in mParamMap and is updated from the response offset. The
 * class can also show a dialog for applying to join a group and send that request through userBiz.
 * The search icon opens the search screen, and both back paths finish with RESULT_OK.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.bean.moment.CapableCategory;
import com.renrevia.app.folk.common.bean.moment.CapableObject;
import com.renrevia.app.folk.common.bean.moment.SuperiorListData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.group.GroupApplyParam;
import com.renrevia.app.folk.common.net.param.moment.SuperiorParam;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.moment.SuperiorListResult;
import com.renrevia.app.folk.common.ui.fragment.superior.SuperiorListFragment;
import com.renrevia.app.folk.common.ui.fragment.superior.SuperiorListFragment_;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class CapableListActivity extends BaseActivity {
    @ViewById(R.id.root)
    ViewGroup mRoot;
    @ViewById(R.id.sliding_tabs)
    TabLayout mTabLayout;
    @ViewById(R.id.view_pager)
    ViewPager mViewPager;
    @ViewById(R.id.content_container)
    ViewGroup mContentContainer;

    @ViewById(R.id.iv_right1)
    ImageView mSearchView;

    private MyFragmentPagerAdapter mFragmentPagerAdapter;
    /**
     * Tab index that onInit and reloadData pass to loadData.
     */
    private int mCurrentTabPosition;
    /**
     * Items loaded so far, one list per key, in insertion order.
     */
    private LinkedHashMap<Integer, List<CapableObject>> mDataMap = new LinkedHashMap<>();
    private List<CapableCategory> mCategories = new ArrayList<>();

    /**
     * Paging state per tab position. getParam creates each entry on first use; later loads reuse
     * it and change its offset and hasMore.
     */
    private HashMap<Integer, SuperiorParam> mParamMap = new HashMap<>();
    /**
     * Kept as a field so the confirm listener reads the text typed at click time. Each new dialog
     * overwrites it.
     */
    private EditText etContent;

    @AfterViews
    void onInit() {
        setTitleText("找能人");
        mSearchView.setVisibility(View.VISIBLE);
        mSearchView.setImageResource(R.drawable.ic_search_white);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        showLoading("");
        // true forces a refresh, so the first request starts from offset 0.
        loadData(mCurrentTabPosition,true);
    }

    /**
     * Builds one list fragment per category and passes the category in its arguments under
     * "object". The pager adapter is then replaced with the new fragments.
     */
    private void initTab(){
        List<Fragment> dataList = new ArrayList<>();
        for (int i = 0; i < mCategories.size(); i++) {
            CapableCategory object = mCategories.get(i);
            SuperiorListFragment fragment = SuperiorListFragment_.builder().build();
            Bundle bundle = new Bundle();
            bundle.putSerializable("object",object);
            fragment.setArguments(bundle);
            dataList.add(fragment);
        }
        mFragmentPagerAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(),dataList);
        mViewPager.setAdapter(mFragmentPagerAdapter);
        // Tabs exist only after this call, so updateTab must come after it.
        mTabLayout.setupWithViewPager(mViewPager);
        updateTab();
    }

    /**
     * Indexes mCategories by tab index, so it relies on the tab count equalling the category
     * count. Appending "" shows a null name as "null".
     */
    private void updateTab(){
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            View tabView = View.inflate(this, R.layout.base_tab_item,null);
            TextView title = (TextView) tabView.findViewById(R.id.title);
            title.setText(mCategories.get(i).getName()+"");
            tab.setCustomView(tabView);
        }
    }

    private void applyGroup(int position,int childPosition, int groupPosition) {
        CapableObject groupCapable = null;
        CapableObject.GroupItem group = null;
        List<CapableObject> objects = mDataMap.containsKey(position) ? mDataMap.get(position) : null;
        if (objects != null && objects.size() > childPosition) {
            groupCapable = objects.get(childPosition);
        }
        List<CapableObject.GroupItem> groups = null;
        if (groupCapable != null) {
            groups = groupCapable.getGroups();
        }
        if (groups != null && groups.size() > groupPosition) {
            group = groups.get(groupPosition);
        }
        if (group != null) {
            String hint = getHint();
            showApplyDialog(hint, group.getIcon(), String.valueOf(group.getId()), group.getName());
        }
    }

    /**
     * Greeting built from the stored user name. If the preference is null, the text reads "null".
     */
    public String getHint() {
        String name = myPrefs.name().get();
        return "您好，我是" + name + "～";
    }

    /**
     * Shows the apply dialog. The hint becomes both the input's hint and the message sent when the
     * input is left empty.
     */
    public void showApplyDialog(final String hint, String avatar, final String groupId, String groupName) {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_apply_friend);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        // The dialog is 70% of the window width; for a 1080 px wide window that is 756 px.
        params.width = (int) (SystemInfoUtils.getWindowsWidth(this) * 0.7);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        View customView = dialog.getCustomView();
        ImageView ivAvatar = (ImageView) customView.findViewById(R.id.iv_avatar);
        TextView tvName = (TextView) customView.findViewById(R.id.tv_name);
        etContent = (EditText) customView.findViewById(R.id.et_content);
        TextView tv_confirm = (TextView) customView.findViewById(R.id.tv_confirm);
        tv_confirm.setSelected(true);
        TextView tvCancel = (TextView) customView.findViewById(R.id.tv_cancel);
        etContent.setHint(hint);
        tvName.setText(groupName);
        // A null or empty avatar URL falls back to the bundled group icon; otherwise Glide loads
        // it cropped to a circle.
        if (TextUtils.isEmpty(avatar)) {
            ivAvatar.setImageResource(R.drawable.ic_group_avatar);
        } else {
            Glide.with(this).load(avatar).bitmapTransform(new GlideCircleTransform(this)).into(ivAvatar);
        }
        /*关闭弹窗*/
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        /*发送入群申请，未填写内容时使用提示语*/
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                applyToJoinGroup(groupId, isEmptyText(etContent) ? hint : etContent.getText().toString());
            }
        });
        dialog.show();
    }


    /**
     * Sends a join request for one group. If groupId is not numeric, the error is printed, the id
     * list stays empty, and the request is still sent.
     */
    private void applyToJoinGroup(String groupId, String content) {
        List<Long> ids = new ArrayList<>();
        try {
            ids.add(Long.parseLong(groupId));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        GroupApplyParam param = new GroupApplyParam(myPrefs.sessionId().get());
        param.setContent(content);
        param.setGroupIds(ids);
        Call<StatusResult> call = userBiz.groupApply(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult response) {
                // The request counts as successful only when data is present and its status is 1;
                // otherwise the server's message is shown.
                if (response.getData() != null && response.getData().getStatus() == 1) {
                    MyToastUtils.showToast("成功发送申请");
                    closeLoading();
                } else {
                    MyToastUtils.showToast(response.getMsg());
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();
            }
        });
    }


    private HashMap<Integer, Boolean> getHashMoreMap(HashMap<Integer, SuperiorParam> map) {
        HashMap<Integer, Boolean> moreMap = new HashMap<>();
        if (map != null) {
            for (Map.Entry<Integer, SuperiorParam> entry : map.entrySet()) {
                moreMap.put(entry.getKey(), entry.getValue().isHasMore());
            }
        }
        return moreMap;
    }

    @Override
    public void reloadData() {
        loadData(mCurrentTabPosition,true);
    }

    /**
     * Requests one page for a tab position. With refresh, the offset is reset to 0, hasMore is set
     * to true and the cached list for that position is emptied before the call. Without refresh,
     * the next page's results are appended.
     */
    private void loadData(final int position,boolean refresh) {
        final SuperiorParam param = getParam(position);
        if (refresh) {
            param.setOffset(0);
            param.setHasMore(true);
            if (mDataMap.containsKey(position) && mDataMap.get(position).size() > 0) {
                mDataMap.get(position).clear();
            }
        }
        Call<SuperiorListResult> call = userBiz.superiorIndex(param);
        call.enqueue(new MyCallback<SuperiorListResult>(CapableListActivity.this, call) {
            @Override
            public void onSuccessRequest(SuperiorListResult response) {
                // Any response that arrives removes an error view left by an earlier failure.
                if (isShowError(mContentContainer)) {
                    hideError(mContentContainer);
                }
                if (response.getStatus() == 1) {
                    SuperiorListData data = response.getData();
                    // Categories are replaced only when the response includes them; otherwise the
                    // previous list stays.
                    if (data != null && data.getCategories() != null) {
                        if (mCategories.size() > 0) {
                            mCategories.clear();
                        }
                        mCategories.addAll(data.getCategories());
                    }
                    // Tabs are rebuilt only when the count changes. For example, 5 tabs with 5 new
                    // categories keep their old fragments and titles.
                    if(mTabLayout.getTabCount() != mCategories.size()){
                        initTab();
                    }
                    updateData(position,data, true);
                }else {
                    // A status other than 1 shows the error view in the content container, using
                    // that status.
                    showError(mContentContainer,response.getStatus());
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<SuperiorListResult> call, Throwable t) {
                closeLoading();
                // On network failure the error is also shown as a toast.
                Utils.showErrorToast(t);
            }
        });
        addTask(call);
    }

    /**
     * Gets or lazily creates the paging params for a position. A new entry takes the category id
     * at that position, or 0 when categories are not loaded yet, as on the first load at startup.
     */
    private SuperiorParam getParam(int position){
        SuperiorParam param;
        if(mParamMap.containsKey(position)){
            param = mParamMap.get(position);
        }else {
            param = new SuperiorParam(myPrefs.sessionId().get(), 0);
            param.setCategoryId(mCategories.size() > position ? mCategories.get(position).getId() : 0);
            mParamMap.put(position, param);
        }
        return param;
    }

    private LinearLayout.LayoutParams getTabLayoutParams(boolean isFirst, boolean isLast) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int marginLeft = getResources().getDimensionPixelOffset(R.dimen.base_tab_item_margin_left);
        int firstMarginLeft = getResources().getDimensionPixelOffset(R.dimen.base_tab_item_first_margin_left);
        int lastMarginRight = getResources().getDimensionPixelOffset(R.dimen.base_tab_item_last_margin_right);
        if (isFirst) {
            lp.leftMargin = firstMarginLeft;
        } else {
            lp.leftMargin = marginLeft;
            if (isLast) lp.rightMargin = lastMarginRight;
        }
        return lp;
    }

    private void updateData(int position,SuperiorListData data, boolean isRefresh) {
        // 为每个分类ID准备一个空列表
        for(int i=0;i<mCategories.size();i++){
            CapableCategory category = mCategories.get(i);
            if(!mDataMap.containsKey(category.getId())){
                mDataMap.put(category.getId(),new ArrayList<CapableObject>());
            }
        }

        // The page's items are stored under the tab position and appended to any already there.
        List<CapableObject> list;
        if (mDataMap.containsKey(position)) {
            list = mDataMap.get(position);
        } else {
            list = new ArrayList<>();
            mDataMap.put(position, list);
        }
        List<CapableObject> dataList = null;
        if (data != null) {
            dataList = data.getList();
            // The response offset decides the next request's offset or ends paging; see
            // updateParam.
            updateParam(position,data.getOffset());
            if (dataList != null) {
                list.addAll(dataList);
            }
        }
    }

    /**
     * An offset of 0 means there are no more pages: hasMore becomes false and the stored offset
     * stays unchanged. Any other value becomes the next request's offset. For example, a response
     * offset of 20 makes the next load start at 20.
     */
    private void updateParam(int position,int offset){
        SuperiorParam param;
        if (mParamMap.containsKey(position)) {
            param = mParamMap.get(position);
        } else {
            param =  getParam(position);
            mParamMap.put(position, param);
        }
        if (offset == 0) {
            param.setHasMore(false);
        } else {
            param.setOffset(offset);
        }
    }

    /**
     * Bound to the search icon only; other ids do nothing here.
     */
    @Click(R.id.iv_right1)
    void onClick(View view){
        if(view.getId() == R.id.iv_right1){
            search();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void search() {
        // Started without asking for a result, so this screen is not told when search closes.
        CapableSearchActivity_.intent(this).start();
    }

    @Override
    public void back() {
        // The toolbar path (ivBack) below does the same, so the caller gets RESULT_OK whichever
        // way the user leaves.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void ivBack() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}

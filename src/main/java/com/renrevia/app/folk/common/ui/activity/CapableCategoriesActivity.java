/*
 * Lets the user pick up to three capable categories from a list loaded from the server, then hands
 * the picks back to the caller. initView starts the request and creates an empty selection if none
 * was passed in. When the response arrives, updateSelectedItems() marks the loaded entries that
 * match the incoming selection, and refreshData() attaches or refreshes the adapter. Taps go
 * through updateSelectedItems(int), which keeps each entry's selected flag and the
 * selectedCategories list in step. The right title button returns the list as the result.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.capable.CapableTypes;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.capable.CapableTypesResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class CapableCategoriesActivity extends BaseActivity {

    /**
     * Bound from the layout in onViewChanged before initView uses it.
     */
    ListView mLvCategories;

    CapableCategoriesAdapter mAdapter;

    LayoutInflater mInflater;

    /**
     * Entries from the last successful load. It stays null until then, and while it is null the
     * adapter reports zero rows.
     */
    private List<CapableTypes.CapableType> mTypes;

    /**
     * Selection returned to the caller. It may arrive preset from the launching intent, and taps
     * never grow it beyond MAX_SELECTABLE_ITEM.
     */
    ArrayList<CapableTypes.CapableType> selectedCategories;

    void initView() {
        setTitleText(R.string.category);
        setRightText(R.string.confirm);
        // The request is asynchronous. The inflater and selection list set below are therefore
        // ready before the response is handled.
        loadData();
        showLoading("");
        mInflater = LayoutInflater.from(this);
        if (selectedCategories == null) {
            selectedCategories = new ArrayList<CapableTypes.CapableType>();
        }
        mLvCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                updateSelectedItems(position);
            }
        });
    }

    private static final int MAX_SELECTABLE_ITEM = 3;

    /**
     * Matches by type value rather than by reference, because the selection may hold objects
     * passed in through the intent that are distinct from the loaded entries. Example with the
     * limit of three: when three are picked, tapping an unpicked row only shows the toast. Tapping
     * a picked row unpicks it and removes its match from the list, even at the limit.
     */
    private void updateSelectedItems(int position) {
        if (position >= mTypes.size()) {
            return;
        }
        //对选项做修改
        CapableTypes.CapableType target = mTypes.get(position);
        //检查所选项是否在列表中
        int selectedItemIndex = -1;
        for (int i = 0; i < selectedCategories.size(); i++) {
            CapableTypes.CapableType capType = selectedCategories.get(i);
            if (capType.getType() == target.getType()) {
                selectedItemIndex = i;
                break;
            }
        }
        final boolean isNowSelected = target.isSelected();
        if (isNowSelected) {
            //已属于已经选择状态，则取消选择
            target.setSelected(!isNowSelected);
            //从选项中排除该选项
            if (selectedItemIndex != -1) {
                selectedCategories.remove(selectedItemIndex);
            }
        } else if (selectedCategories.size() >= MAX_SELECTABLE_ITEM) {
            MyToastUtils.showToast("最多可选择三项");
        } else {
            //若之前是未被选择，则选择它
            target.setSelected(!isNowSelected);
            //将进该选项添加进列表
            if (selectedItemIndex == -1) {
                selectedCategories.add(target);
            }
        }
        // Redraws the rows so the selector icons follow the updated flags.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 从已经选择的类别列表中设置已选项目
     */
    private void updateSelectedItems() {
        if (selectedCategories == null || selectedCategories.isEmpty()) {
            return;
        }
        //更新
        for (int i = 0; i < mTypes.size(); i++) {
            CapableTypes.CapableType t = mTypes.get(i);
            for (int j = 0; j < selectedCategories.size(); j++) {
                CapableTypes.CapableType selectedType = selectedCategories.get(j);
                // Marks the loaded item of a preselected type as selected and fills an empty description
                // from the server, so the returned entry has a label. For example, preselected
                // type 2 with an empty description takes the description of loaded type 2.
                if (selectedType.getType() == t.getType()) {
                    t.setSelected(true);
                    if (TextUtils.isEmpty(selectedType.getTypeDesc())) {
                        selectedType.setTypeDesc(t.getTypeDesc());
                    }
                    break;
                }
            }
        }
    }

    /**
     * The first load attaches a new adapter; later loads only notify the existing one.
     */
    private void refreshData() {
        mAdapter = (CapableCategoriesAdapter) mLvCategories.getAdapter();
        if (mAdapter == null) {
            mAdapter = new CapableCategoriesAdapter();
            mLvCategories.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void loadData() {
        Call<CapableTypesResult> call = userBiz.capableTypes(new SessionParam(
                myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<CapableTypesResult>(this, call) {

            @Override
            public void onSuccessRequest(CapableTypesResult result) {
                // Any status other than 1 leaves the list and the selection unchanged. Loading is
                // still closed in afterRequest.
                if (result.getStatus() == 1) {
                    CapableTypes types = result.getData();
                    if (types != null) {
                        mTypes = types.getTypes();
                    }
                    updateSelectedItems();
                    refreshData();
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<CapableTypesResult> call, Throwable t) {
                closeLoading();
            }
        });
        addTask(call);
    }

    /**
     * 回传数据
     */
    private void callbackData() {
        if (selectedCategories.isEmpty()) {
            MyToastUtils.showToast(R.string.please_select_category_of_capable);
            return;
        }
        // Reuses the launching intent, so its original extras travel back together with the picks
        // stored under the OBJECT key.
        Intent intent = getIntent();
        intent.putParcelableArrayListExtra("OBJECT", selectedCategories);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Only the right title button is handled here.
     */
    void onClickView(View view) {
        if (view.getId() == R.id.tv_right_title) {
            callbackData();
        }
    }

    private class CapableCategoriesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mTypes != null ? mTypes.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mTypes != null && position < mTypes.size() ? mTypes.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are inflated once and then reused through a ViewHolder kept in the view tag.
         * findViewById therefore runs only for newly inflated rows.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.capable_category_item, null);
                holder = new ViewHolder();
                holder.ivSelector = (ImageView) convertView.findViewById(R.id.iv_selector);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CapableTypes.CapableType type = (CapableTypes.CapableType) getItem(position);
            if(type!=null){
                holder.tvTitle.setText(type.getTypeDesc());
                holder.ivSelector.setSelected(type.isSelected());
            }
            return convertView;
        }

        private class ViewHolder {
            ImageView ivSelector;
            TextView tvTitle;
        }
    }

}

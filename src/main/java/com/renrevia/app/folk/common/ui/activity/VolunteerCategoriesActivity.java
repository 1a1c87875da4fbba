/*
 * Lets the user pick a volunteer activity category from a server-loaded list and returns the
 * choice to the caller. initView starts the category request and installs the item click handler.
 * When the response arrives, any categories passed in are marked selected in the new list, and the
 * adapter is created or refreshed. Taps toggle selection on the list item and keep
 * selectedCategories in step, with at most MAX_SELECTABLE_ITEM entries. The right title button
 * sends selectedCategories back with RESULT_OK under the key "OBJECT".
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
import com.renrevia.app.folk.common.bean.capable.VolunteerCategory;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.capable.VolunteerCategoryResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class VolunteerCategoriesActivity extends BaseActivity {

    /**
     * Cap on the size of selectedCategories. With 1, picking a second category is refused until
     * the current one is deselected.
     */
    private static final int MAX_SELECTABLE_ITEM = 1;

    ListView mLvCategories;
    /**
     * Categories chosen so far; this list may arrive from the launching intent and is the one
     * returned to the caller. Taps add the same objects held in mTypes.
     */
    ArrayList<VolunteerCategory.ListBean> selectedCategories;

    LayoutInflater mInflater;
    CapableCategoriesAdapter mAdapter;

    /**
     * Latest list from the server. It stays null until a successful response with data, and the
     * adapter shows no rows while it is null.
     */
    private List<VolunteerCategory.ListBean> mTypes;

    void initView() {
        setTitleText(R.string.category);
        setRightText(R.string.confirm);
        // enqueue is asynchronous, so the setup below still runs before the response callback.
        loadData();
        showLoading("");
        mInflater = LayoutInflater.from(this);
        // Guarantees a non-null list for updateSelectedItems and callbackData when no extra was
        // passed.
        if (selectedCategories == null) selectedCategories = new ArrayList<>();

        mLvCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                updateSelectedItems(position);
            }
        });
    }

    private void updateSelectedItems(int position) {
        // Ignores taps past the end of the loaded list.
        if (position >= mTypes.size()) return;

        VolunteerCategory.ListBean t = mTypes.get(position);
        int index = -1;
        // Finds the tapped category in selectedCategories by id, since passed-in entries are
        // separate objects from those in mTypes.
        for (int i = 0; i < selectedCategories.size(); i++) {
            if (selectedCategories.get(i).getId() == t.getId()) {
                index = i;
                break;
            }
        }
        boolean isSelected = t.isSelected();
        // Example with the cap at 1: if category A is selected, tapping A clears its flag and
        // removes it. Tapping B instead only shows a toast, because the list is already full.
        if (isSelected) {
            t.setSelected(!isSelected);
            if (index != -1) selectedCategories.remove(index);
        } else {
            if (selectedCategories.size() >= MAX_SELECTABLE_ITEM) {
                MyToastUtils.showToast("最多可选择一项");
            } else {
                t.setSelected(!isSelected);
                if (index == -1) selectedCategories.add(t);
            }
        }

        // Redraws the rows so the selector images follow the changed flags.
        mAdapter.notifyDataSetChanged();
    }

    private void updateSelectedItems() {
        // Nothing to mark when no data has loaded or no prior selection exists.
        if (mTypes == null || selectedCategories == null || selectedCategories.isEmpty()) {
            return;
        }

        VolunteerCategory.ListBean source,target;

        for (int i = 0; i < mTypes.size(); i++) {
            target = mTypes.get(i);
            for (int j = 0; j < selectedCategories.size(); j++) {
                source = selectedCategories.get(j);
                // Matches by id and copies the selected flag onto the freshly loaded item. An
                // empty name on the passed-in entry is filled from the server's name, so the
                // returned list carries names.
                if (source.getId() == target.getId() && source.isSelected() != target.isSelected()) {
                    target.setSelected(source.isSelected());
                    if (TextUtils.isEmpty(source.getName())) {
                        source.setName(target.getName());
                    }
                    break;
                }
            }
        }
    }

    private void refreshData() {
        // Reuses the adapter set on the first load and only notifies it afterwards, so repeated
        // loads do not replace the ListView's adapter.
        mAdapter = (CapableCategoriesAdapter) mLvCategories.getAdapter();
        if (mAdapter == null) {
            mAdapter = new CapableCategoriesAdapter();
            mLvCategories.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void loadData() {
        Call<VolunteerCategoryResult> call = userBiz.activityCategoryList(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<VolunteerCategoryResult>(this, call) {

            @Override
            public void onSuccessRequest(VolunteerCategoryResult result) {
                // Only status 1 is handled. A null data object keeps the previous mTypes.
                if (result.getStatus() == 1) {
                    VolunteerCategory model = result.getData();
                    if (model != null) mTypes = model.getList();
                    // Prior selections must be marked before refreshData so the first drawing
                    // already shows them.
                    updateSelectedItems();
                    refreshData();
                }
            }

            @Override
            public void afterRequest() {
                // Loading is closed here and also on failure.
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<VolunteerCategoryResult> call, Throwable t) {
                closeLoading();
            }
        });
        addTask(call);
    }

    private void callbackData() {
        // An empty selection is refused with a toast, and the screen stays open.
        if (selectedCategories.isEmpty()) {
            MyToastUtils.showToast(R.string.please_select_category_of_capable);
            return;
        }

        // Puts the result into the launching intent and returns it with RESULT_OK.
        Intent intent = getIntent();
        intent.putParcelableArrayListExtra("OBJECT", selectedCategories);
        setResult(RESULT_OK, intent);
        finish();
    }

    void onClickView(View v) {
        if (v.getId() == R.id.tv_right_title) {
            callbackData();
        }
    }

    private class CapableCategoriesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero rows until mTypes is loaded.
            return mTypes != null ? mTypes.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            if (mTypes != null && position < mTypes.size()) return mTypes.get(position);

            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. A new row is inflated and its ViewHolder stored in the tag only
            // when no convertView is given.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.capable_category_item, null);

                holder = new ViewHolder();
                holder.ivSelector = (ImageView) convertView.findViewById(R.id.iv_selector);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            VolunteerCategory.ListBean bean = (VolunteerCategory.ListBean) getItem(position);
            if (bean != null) {
                holder.tvTitle.setText(bean.getName());
                holder.ivSelector.setSelected(bean.isSelected());
            }

            return convertView;
        }

        private class ViewHolder {
            ImageView ivSelector;
            TextView tvTitle;
        }
    }
}

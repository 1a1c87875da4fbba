/*
 * Lets the user choose which of three visibility ranges (0, 1, 2) a question is shown to, as a
 * checkable list. initView builds the fixed rows, aligns their checked state with the incoming
 * selectedCategories extra and attaches the adapter; row taps then toggle a row and add or remove
 * the matching entry in selectedCategories, matched by range. The row flags drive the display,
 * while selectedCategories is the list that is returned to the caller on confirm. The confirm
 * action refuses an empty selection; otherwise it returns the list as a parcelable extra with an
 * OK result and closes.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.question.VisibilityScope;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.activity_capable_categories)
public class SelectVisilityScopeActivity extends BaseActivity {
    /**
     * Bound from the layout before initView runs; initView and refreshData use it without a null
     * check.
     */
    @ViewById(R.id.lv)
    ListView mLvCategories;

    /**
     * Selection passed in by the caller and returned on confirm; entries are matched to rows by
     * range, not by object identity.
     */
    @Extra
    ArrayList<VisibilityScope> selectedCategories;

    ArrayList<Integer> rangeInt = new ArrayList<>();

    /**
     * The three display rows, built once; the adapter reads from it directly.
     */
    private List<VisibilityScope> mTypes;

    LayoutInflater mInflater;


    @AfterViews
    void initView() {
        // Must be set before the adapter inflates its first row view.
        mInflater = LayoutInflater.from(this);

        setTitleText(R.string.question);
        setRightText(R.string.confirm);

        // Builds the rows and creates mAdapter before the click listener exists, so
        // updateSelectedItems(int) can call mAdapter safely.
        creatData();
        mLvCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                updateSelectedItems(position);
            }
        });

    }

    /**
     * Builds three fixed rows with ranges 0, 1 and 2. Each row starts selected and is then
     * reconciled with the passed-in selection. A missing or empty selection starts out holding
     * all three rows, matching their initial state, so later code never sees null.
     */
    private void creatData() {
        if (selectedCategories == null) {
            selectedCategories = new ArrayList<>();
        }
        // Building only when mTypes is null keeps a repeated initView from resetting the rows the
        // user has toggled.
        if (mTypes == null) {
            mTypes = new ArrayList<>();
            mTypes.clear();

            for (int i = 0; i < 3; i++) {
                VisibilityScope category = new VisibilityScope();
                category.setSelected(true);
                category.setRange(i);
                // Row names depend only on the index; for range 2 the label depends on what
                // Utils.getApp() returns.
                if (i == 0) {
                    category.setName( "所在群可见");
                }
                if (i == 1) {
                    category.setName("好友可见");
                }
                if (i == 2) {
                    if (Utils.getApp() == 1) {
                        category.setName( "志愿者可见");
                    } else {
                        category.setName( "能人可见");
                    }
                }

                mTypes.add(category);
            }
            // Example: a passed-in list holding only a selected range-1 entry leaves row 1 checked
            // and rows 0 and 2 unchecked.
            updateSelectedItems();
            if (selectedCategories.isEmpty()) {
                selectedCategories.addAll(mTypes);
            }
        }

        refreshData();
    }

    private void updateSelectedItems(int index) {
        // Taps beyond the three rows are ignored.
        if (index >= mTypes.size())
            return;

        VisibilityScope newSelect = mTypes.get(index);

        // Finds the selection entry with the same range, since passed-in entries are different
        // objects from the rows.
        int pos = -1;
        for (int i = 0; i < selectedCategories.size(); i++) {
            if (selectedCategories.get(i).getRange() == (newSelect.getRange())) {
                pos = i;
                break;
            }
        }

        // Toggles the row, then keeps the list in step: unchecking removes the matching entry and
        // checking adds the row object itself. Example: with all three checked, a tap on row 0
        // leaves the list holding ranges 1 and 2.
        boolean isSelected = newSelect.isSelected();

        if (isSelected) {//取消选中项
            newSelect.setSelected(!isSelected);

            if (pos != -1) {
                selectedCategories.remove(pos);
            }
        } else {
            newSelect.setSelected(!isSelected);

            if (pos == -1) {
                selectedCategories.add(newSelect);
            }
        }


        // mAdapter is only set by refreshData, so this depends on creatData having run first.
        mAdapter.notifyDataSetChanged();
    }

    /*
     * 更新列表显示
     *
     * */
    private void updateSelectedItems() {

        // With an empty selection, this returns early and every row keeps its current selected
        // state.
        if (selectedCategories == null || selectedCategories.isEmpty())
            return;

        // Clears each row first, then re-checks it only if a selected entry with the same range
        // exists, so unselected or unmatched rows end up unchecked.
        for (int i = 0; i < mTypes.size(); i++) {
            VisibilityScope source = mTypes.get(i);
            source.setSelected(false);

            for (int j = 0; j < selectedCategories.size(); j++) {
                VisibilityScope newSelect = selectedCategories.get(j);
                if (newSelect.getRange() == source.getRange()
                        && newSelect.isSelected() != source.isSelected()) {
                    source.setSelected(newSelect.isSelected());
                    break;
                }
            }
        }
    }

    CapableCategoriesAdapter mAdapter;

    private void refreshData() {
        // Reuses an adapter already on the list and only refreshes it; otherwise it creates and
        // attaches one.
        mAdapter = (CapableCategoriesAdapter) mLvCategories.getAdapter();

        if (mAdapter == null) {
            mAdapter = new CapableCategoriesAdapter();
            mLvCategories.setAdapter(mAdapter);

        } else
            mAdapter.notifyDataSetChanged();
    }

    @Click(R.id.tv_right_title)
        /*
     * 完成点击
     * */
    void onClickView(View view) {
        int vId = view.getId();

        // Only the confirm view is bound to this handler, but the id check keeps other views from
        // triggering a result.
        if (vId == R.id.tv_right_title) {
            callbackData();
        }
    }

    private void callbackData() {
        // An empty selection shows a toast and keeps the screen open, so the caller never gets an
        // empty result.
        if (selectedCategories.isEmpty()) {
            MyToastUtils.showToast("请选择提问范围");
            return;
        }
        for (VisibilityScope category :
                selectedCategories) {
            rangeInt.add(category.getRange());
        }
        Intent i = getIntent();
        // Returns the selection on the launching intent under the key "OBJECT"; -1 is the same
        // value as Activity.RESULT_OK.
        i.putParcelableArrayListExtra("OBJECT", selectedCategories);
        setResult(-1, i);
        finish();
    }

    private class CapableCategoriesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports zero rows until creatData has built mTypes.
            return mTypes != null ? mTypes.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            if (mTypes != null && position < mTypes.size()) {
                return mTypes.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when there is no recycled view; recycled views carry their
            // ViewHolder in the tag, which saves repeated findViewById calls.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.capable_category_item, null);
                holder = new ViewHolder();

                holder.ivSelector = (ImageView) convertView.findViewById(R.id.iv_selector);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            VisibilityScope type = (VisibilityScope) getItem(position);
            // An out-of-range position gives a null item, and the recycled row then keeps its
            // earlier content.
            if (type != null) {
                holder.tvTitle.setText(type.getName());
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

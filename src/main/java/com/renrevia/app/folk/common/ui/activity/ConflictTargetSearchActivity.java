/*
 * Lets the user search conflict targets by name or phone, page through results, and return the
 * chosen one to the caller. Searches go through loadData, which the IME search key and
 * pull-to-refresh start from offset 0 and load-more continues from the server-supplied offset with
 * the last successful keyword. Results build up in mTargetList, which the adapter also displays,
 * so list positions match adapter rows. A pick from the list, or a name typed into the fallback
 * dialog shown when a search finds nothing, is put into the launching intent under "OBJECT" and
 * returned with RESULT_OK.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ConflictTargetListAdapter;
import com.renrevia.app.folk.common.bean.conflict.ConflictBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.conflict.ConflictSearchParam;
import com.renrevia.app.folk.common.net.result.conflict.ConflictTargetResult;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.ConflictTargetDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ConflictTargetSearchActivity extends BaseActivity {

  PtrClassicFrameLayout mPtrFrame;
  ListView mListView;
  View mEmptyView;
  EditText mEditSearch;
  ImageView mIvClearSearch;

  private List<ConflictBean.ConflictTarget> mTargetList = new ArrayList<>();
  private ConflictTargetListAdapter mAdapter;
  /**
   * True until a response reports offset 0, which marks the final page.
   */
  private boolean mHashMore = true;
  /**
   * Offset for the next load-more request, taken from the last response; a refresh always asks for
   * offset 0.
   */
  private int mOffset = 0;
  /**
   * The keyword of the last successful search, used by load-more.
   */
  private String mKeyword = "";

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    afterViews();
  }

  void init() {
    mAdapter = new ConflictTargetListAdapter(this,mTargetList);
    mListView.setAdapter(mAdapter);
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions index mTargetList directly, which works because the adapter was built on this
        // same list.
        ConflictBean.ConflictTarget target = mTargetList.get(position);
        // Reusing the launching intent returns its original extras to the caller along with the
        // picked target.
        Intent intent = getIntent();
        intent.putExtra("OBJECT", target);
        setResult(Activity.RESULT_OK, intent);
        finish();
      }
    });
    mEditSearch.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // The clear icon is shown only while the box holds text.
        if (TextUtils.isEmpty(s)){
          mIvClearSearch.setVisibility(View.GONE);
        }else {
          mIvClearSearch.setVisibility(View.VISIBLE);
        }
      }
    });

    mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          // A blank or whitespace-only query clears results locally without a network call;
          // returning true consumes the search action either way.
          if (TextUtils.isEmpty(v.getText())||TextUtils.isEmpty(v.getText().toString().trim())){
            mTargetList.clear();
            mAdapter.refresh(mTargetList);
          }else {
            loadData(v.getText().toString(),true);
          }
          return true;
        }
        return false;
      }
    });
    mEditSearch.setHint(R.string.please_enter_name_or_phone);

    initRefresh();
  }


  private void initRefresh() {
    Utils.initPtrFrame(mPtrFrame);
    mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
      @Override
      public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        // Checks the ListView rather than the supplied content view, because the list is what
        // scrolls inside the frame.
        return super.checkCanDoLoadMore(frame, mListView, footer);
      }

      @Override
      public void onLoadMoreBegin(PtrFrameLayout frame) {
        if (!CommonUtil.isNetworkAvailable(ConflictTargetSearchActivity.this)){
          MyToastUtils.showToast(R.string.network_unavailable);
          loadComplete();
          return;
        }
        // Continues with mKeyword, not the current box text, so paging stays on the result set
        // already shown even if the user has edited the query.
        if (mHashMore){
          loadData(mKeyword,false);
        }else {
          loadComplete();
        }
      }

      @Override
      public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
      }

      @Override
      public void onRefreshBegin(PtrFrameLayout frame) {
        // Without a query there is nothing to refresh, so the indicator is just stopped.
        if (isEmptyText(mEditSearch)){
          loadComplete();
          return;
        }
        if (!CommonUtil.isNetworkAvailable(ConflictTargetSearchActivity.this)){
          MyToastUtils.showToast(R.string.network_unavailable);
          loadComplete();
          return;
        }
        loadData(mEditSearch.getText().toString(),true);
      }
    });
  }

  private void loadComplete() {
    if (mPtrFrame != null) mPtrFrame.refreshComplete();
  }

  private void loadData(final String name, final boolean refresh){
    // A refresh resets the offset and the list only once it succeeds, so a failed refresh keeps
    // the current list and offset.
    ConflictSearchParam param = new ConflictSearchParam(myPrefs.sessionId().get());
    param.setKeyword(name);
    param.setOffset(refresh ? 0 : mOffset);
    Call<ConflictTargetResult> call = userBiz.conflictSearchTarget(param);
    call.enqueue(new MyCallback<ConflictTargetResult>(this,call) {
      @Override public void onSuccessRequest(ConflictTargetResult o) {
        // Reset happens only on success, so a failed refresh leaves the old list, offset and
        // keyword in place.
        if (refresh){
          mTargetList.clear();
          mOffset = 0;
          mHashMore = true;
          mKeyword = name;
        }
        List<ConflictBean.ConflictTarget> list = null;
        if (o.getData()!=null){
          list = o.getData().getList();
          // Example: a reply with offset 20 sets mOffset to 20 for the next page; a reply with
          // offset 0 ends paging and leaves mOffset as it was.
          int offset = o.getData().getOffset();
          if (offset==0){
            mHashMore = false;
          }else {
            mOffset = offset;
          }
        }
        // A null list, or a reply with no data, adds nothing but still refreshes the view and
        // stops the indicator.
        if (list!=null){
          mTargetList.addAll(list);
        }
        mAdapter.refresh(mTargetList);
        loadComplete();
        if (mTargetList.isEmpty()){
          // The empty view is attached on the first empty result only, so the list does not show
          // it before any search has run.
          if (mListView.getEmptyView()==null){
            mListView.setEmptyView(mEmptyView);
          }
          // An empty result offers manual entry, letting the user name a target that the search
          // could not find.
          showTargetDialog();
        }
      }

      @Override public void onFailureRequest(Call<ConflictTargetResult> call, Throwable t) {
        loadComplete();
        Utils.showErrorToast(t);
      }

      @Override public void afterRequest() {

      }
    });
    addTask(call);
  }

  private void showTargetDialog() {
    hideInputMethod();
    final ConflictTargetDialog dialog = new ConflictTargetDialog(this);
    dialog.setPositiveListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Empty input keeps the dialog open with a toast; otherwise the returned target carries
        // only the typed username.
        if (TextUtils.isEmpty(dialog.getContent())){
          MyToastUtils.showToast(R.string.please_enter_the_name);
        }else {
          dialog.dismiss();
          ConflictBean.ConflictTarget target = new ConflictBean.ConflictTarget();
          target.setUsername(dialog.getContent());
          Intent intent = getIntent();
          intent.putExtra("OBJECT", target);
          setResult(Activity.RESULT_OK, intent);
          finish();
        }
      }
    });
    dialog.setNegativeListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  /**
   * Shared click handler that dispatches on view id; ids it does not list do nothing.
   */
  void onClickView(View v){
    int id = v.getId();
    if (id==R.id.tv_cancel){
      finish();
    }else if (id==R.id.iv_clear_search){
      mEditSearch.setText("");
    }
  }
}

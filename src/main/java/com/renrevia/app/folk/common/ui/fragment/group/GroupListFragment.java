/*
 * Shows a paged, pull-to-refresh list of groups, optionally limited to the category passed in the
 * "object" argument, and lets the user open a group or apply to join it. After the activity is
 * created, initView wires the adapter, empty view, click handlers and refresh handler, then
 * loadData fetches the first page. Each fetch goes through loadGroups to the group-available
 * request. A successful reply reaches setData, which merges the page into mDataList, stores the
 * returned offset as the next page start and refreshes the adapter. Joining opens a dialog whose
 * text is sent with the group id by applyToJoinGroup.
 */
package com.renrevia.app.folk.common.ui.fragment.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.BaseGroupAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.group.OnGroupActionListener;
import com.renrevia.app.folk.common.bean.moment.GroupCategoryBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.group.GroupApplyParam;
import com.renrevia.app.folk.common.net.param.group.GroupAvailableParam;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.ui.activity.GroupListActivity;
import com.renrevia.app.folk.common.ui.activity.GroupMomentsActivity1_;
import com.renrevia.app.folk.common.ui.fragment.BaseContentFragment;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class GroupListFragment<T> extends BaseContentFragment {

  private static final String TAG = GroupListFragment.class.getSimpleName();
  /**
   * Start offset for the next page request; reset to 0 on a refresh and replaced by the offset the
   * server returns.
   */
  private int mOffset = 0;
  /**
   * Becomes false once the server answers with offset 0, after which load-more only closes the
   * footer instead of requesting.
   */
  private boolean mHasMore = true;
  /**
   * Backing list shared with the adapter; pages are appended here and the whole list is handed to
   * the adapter after each load.
   */
  private List<GroupListBean.ListBean> mDataList = new ArrayList<>();
  private List<GroupListBean.ListBean> mSearchResultList = new ArrayList<>();
  private BaseGroupAdapter<GroupListBean.ListBean> mAdapter;
  /**
   * These three view fields are set in the subclass's onViewChanged and cleared in its
   * onDestroyView, so they are null outside the view's lifetime.
   */
  ListView listView;
  PtrClassicFrameLayout mPtrFrame;
  LinearLayout emptyView;
  /**
   * Kept as a field so the confirm handler reads whatever was typed after the dialog was built;
   * each new dialog overwrites it.
   */
  private EditText etContent;

  /**
   * Stays null when the host is not a GroupListActivity, yet the adapter, the dialog and the
   * confirm handler all use it.
   */
  private GroupListActivity mActivity;

  /**
   * Optional filter read from the arguments; while null no category id is sent.
   */
  private GroupCategoryBean mGroupCategory;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getActivity() instanceof GroupListActivity) {
      mActivity = (GroupListActivity) getActivity();
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Starts from the first page; the view fields were bound in onViewCreated, which runs before
    // this callback, and initView relies on them.
    mOffset = 0;
    this.initView();
    this.loadData(mOffset, true);
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  private void initView() {
    // The adapter outlives the view, so it is built once and only reattached when a recreated
    // ListView lacks it.
    if (mAdapter == null) {
      mAdapter = new BaseGroupAdapter<GroupListBean.ListBean>(mActivity, mDataList);
    }
    if (mAdapter != listView.getAdapter()) {
      listView.setAdapter(mAdapter);
    }
    this.initListenner();
    if (listView.getEmptyView() == null) {
      listView.setEmptyView(emptyView);
    }
    // Arguments must not be null here; fragments made through the builder get them.
    Bundle args = getArguments();
    if (args.containsKey("object")) {
      Object object = args.get("object");
      if (object instanceof GroupCategoryBean) {
        mGroupCategory = (GroupCategoryBean) object;
      }
    }
    initRefresh();
  }

  private void initRefresh() {
    mPtrFrame.setLastUpdateTimeRelateObject(this);
    mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
      @Override
      public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        // Tests scrolling on listView rather than the passed content view, so load-more starts
        // only when the list itself cannot scroll further down.
        return super.checkCanDoLoadMore(frame, listView, footer);
      }

      @Override
      public void onLoadMoreBegin(PtrFrameLayout frame) {
        // With no more pages the footer is closed at once so the spinner does not hang.
        if (mHasMore) {
          loadData(mOffset, false);
        } else {
          loadComplete();
        }
      }

      @Override
      public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
      }

      @Override
      public void onRefreshBegin(PtrFrameLayout frame) {
        // A refresh restarts paging at offset 0 with mHasMore true, and isClear makes setData drop
        // the old rows.
        mOffset = 0;
        mHasMore = true;
        loadData(mOffset, true);
      }
    });
    // Pull is damped by 1.7, release past 1.2 header heights triggers a refresh, with
    // pull-to-refresh off it starts on release rather than mid-pull, and the header stays shown
    // until refreshComplete.
    mPtrFrame.setResistance(1.7f);
    mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
    mPtrFrame.setDurationToClose(200);
    mPtrFrame.setDurationToCloseHeader(1000);
    mPtrFrame.setPullToRefresh(false);
    mPtrFrame.setKeepHeaderWhenRefresh(true);
  }

  private void loadData(int offset, boolean isClear) {
    loadGroups(offset, isClear);
  }

  /**
   * Package-visible so the subclass can run it on a background executor; the request itself
   * completes asynchronously through enqueue.
   */
  void loadGroups(final int offset, final boolean isRefresh) {
    GroupAvailableParam param = new GroupAvailableParam(myPrefs.sessionId().get(), offset);
    if (mGroupCategory != null) {
      param.setCategoryId(mGroupCategory.getId());
    }
    Call<GroupListResult> call = userBiz.groupAvailable(param);
    call.enqueue(new MyCallback<GroupListResult>(this, call) {

      @Override
      public void onSuccessRequest(GroupListResult result) {
        // Replies with another status or without data are ignored and the list keeps its rows.
        if (result.getStatus() == 1 && result.getData() != null) {
          setData(isRefresh, result);
        }
      }

      @Override
      public void afterRequest() {
        loadComplete();
      }

      @Override
      public void onFailureRequest(Call<GroupListResult> call, Throwable t) {
        // Closes the pull header and shows an error toast for the throwable.
        loadComplete();
        Utils.showErrorToast(t);
      }
    });
  }

  /**
   * Package-visible so the subclass can post it to the UI thread, since it changes the adapter's
   * list.
   */
  void setData(boolean isRefresh, GroupListResult result) {
    // For a refresh the old rows go first, so the first page replaces rather than extends the
    // list.
    if (isRefresh) {
      mDataList.clear();
    }
    List<GroupListBean.ListBean> data = null;
    if (result.getData() != null) {
      mOffset = result.getData().getOffset();
      data = result.getData().getList();

      // The server returns where the next page starts; if a first page answers 20, the next
      // load-more asks from 20, while an answer of 0 marks the end.
      int offset = result.getData().getOffset();//new offset
      if (offset == 0) {
        mHasMore = false;
      }
      this.mOffset = offset;
    }
    // A null list adds nothing but the adapter is still refreshed, so a cleared list falls back to
    // the empty view.
    if (data != null) {
      mDataList.addAll(data);
    }
    showViews(mDataList);
  }

  private void showViews(List<GroupListBean.ListBean> list) {
    mAdapter.refresh(list);
  }

  private void initListenner() {
    if (mAdapter != null) {
      mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
        @Override
        public void onClick(int position) {
          // Looks the item up by position in the adapter, so it reflects the adapter's current
          // list.
          Object item = mAdapter.getItem(position);
          if (item != null && item instanceof GroupListBean.ListBean) {
            GroupListBean.ListBean bean = (GroupListBean.ListBean) item;
            showGroupMoment(bean);
          }
        }
      });
      mAdapter.setOnGroupActionListener(new OnGroupActionListener() {
        @Override
        public void onJoin(Object o) {
          if (o instanceof GroupListBean.ListBean) {
            GroupListBean.ListBean bean = (GroupListBean.ListBean) o;
            // The dialog is prefilled with a greeting built from the stored user name; the numeric
            // id becomes a string here and is parsed back in applyToJoinGroup.
            showApplyDialog(getHint(), bean.getIcon(), String.valueOf(bean.getId()), bean.getName());
          }
        }

        @Override
        public void exit(Object o) {

        }
      });
    }
  }

  private void showApplyDialog(final String hint, final String avatar, final String groupId, String groupName) {
    final CustomDialog dialog = new CustomDialog(mActivity, R.style.customDialog, R.layout.dialog_apply_friend);
    dialog.show();
    final WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
    dialog.getWindow().setGravity(Gravity.CENTER);
    // Width is 70% of the window, e.g. 756 px on a 1080 px wide screen; height wraps the content.
    attributes.width = (int) (0.7 * SystemInfoUtils.getWindowsWidth(mActivity));
    attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
    dialog.getWindow().setAttributes(attributes);

    ImageView ivAvatar = (ImageView) dialog.getCustomView().findViewById(R.id.iv_avatar);
    etContent = (EditText) dialog.getCustomView().findViewById(R.id.et_content);
    TextView tvName = (TextView) dialog.getCustomView().findViewById(R.id.tv_name);
    tvName.setText(groupName);
    TextView tvConfirm = (TextView) dialog.getCustomView().findViewById(R.id.tv_confirm);
    tvConfirm.setSelected(true);
    TextView tvCancel = (TextView) dialog.getCustomView().findViewById(R.id.tv_cancel);
    etContent.setText(hint);
    // Without an icon URL the default group image is loaded directly; otherwise it also serves as
    // placeholder and error image, and both paths crop to a circle.
    if (TextUtils.isEmpty(avatar)) {
      Glide.with(this)
        .load(R.drawable.ic_group_avatar)
        .bitmapTransform(new GlideCircleTransform(getActivity()))
        .into(ivAvatar);
    } else {
      Glide.with(this)
        .load(avatar)
        .error(R.drawable.ic_group_avatar)
        .placeholder(R.drawable.ic_group_avatar)
        .bitmapTransform(new GlideCircleTransform(mActivity))
        .into(ivAvatar);
    }
    tvCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    tvConfirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //确定
        dialog.dismiss();
        // An empty input falls back to the prefilled greeting, so clearing the text still sends
        // the greeting.
        applyToJoinGroup(groupId,
          mActivity.isEmptyText(etContent) ? hint : etContent.getText().toString());
      }
    });
    dialog.show();
  }

  private void applyToJoinGroup(String groupId, final String content) {
    // A second tap within the short interval is dropped before any request is built.
    if (ButtonFastClick.isFastDoubleClickShort()) {
      return;
    }
    List<Long> groupIds = new ArrayList<>();
    try {
      // If the id does not parse, the list stays empty and the request is still sent with no
      // group.
      Long groupIdL = Long.parseLong(groupId);
      groupIds.add(groupIdL);
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    GroupApplyParam param = new GroupApplyParam(myPrefs.sessionId().get());
    param.setContent(content);
    param.setGroupIds(groupIds);
    Call<StatusResult> call = userBiz.groupApply(param);
    call.enqueue(new MyCallback<StatusResult>(this, call) {
      @Override
      public void afterRequest() {
        closeLoading();
      }

      @Override
      public void onSuccessRequest(StatusResult result) {
        // Success is judged by the status inside data, not an outer status; any other reply shows
        // the server's message.
        if (result.getData() != null
          && result.getData().getStatus() == 1) {
          MyToastUtils.showToast("成功发送申请");
        } else {
          MyToastUtils.showToast(result.getMsg());
        }
      }

      @Override
      public void onFailureRequest(Call<StatusResult> call, Throwable t) {
        closeLoading();
      }
    });
  }

  private void showGroupMoment(GroupListBean.ListBean bean) {
    GroupMomentsActivity1_.intent(this)
      .groupId(bean.getId())
      .thirdParty(bean.getThirdParty())
      .groupName(bean.getName())
      .groupUserId(bean.getUserId())
      .icon(bean.getIcon())
      .memberTotal(bean.getMemberTotal())
      .groupDesc(bean.getDescription())
      .start();
  }

  private String getHint() {
    // Inserts the stored user name into the greeting used as the default join message.
    return String.format("您好，我是%s~", myPrefs.name().get());
  }

  private void loadComplete() {
    // The frame may already be null when a reply arrives after the view was destroyed.
    if (mPtrFrame != null) {
      mPtrFrame.refreshComplete();
    }
  }
}

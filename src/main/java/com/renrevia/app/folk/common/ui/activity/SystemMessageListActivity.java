/*
 * Shows the user's system messages as a paged, pull-to-refresh list backed by the myselfRelated
 * request. initView builds the adapter and handlers and makes the first load. loadData pages with
 * a server-supplied offset cursor kept in mOffset and mHasMore, and every result redraws the
 * adapter from the shared mDataList. Deleting goes from the row listener to a confirm dialog, then
 * removeSystemMessage, then updateRemove, and tapping a row opens the question or moment it points
 * to. Delete events on the event bus for questions or moments trigger a full reload.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.qcloud.uikit.business.chat.model.RedDotManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyCommentListAdapter;
import com.renrevia.app.folk.common.bean.moment.RelatedData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.moment.RelatedResult;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

import retrofit2.Call;

public class SystemMessageListActivity extends BaseActivity {

	/**
	 * Both views are assigned by the subclass's view binding before initView runs, so they are not
	 * null there.
	 */
	RecyclerView mRecyclerView;
	PtrClassicFrameLayout mPtrFrame;
	private MyCommentListAdapter mAdapter;
	/**
	 * Cursor sent with the next load-more request; it is 0 only before the first page or right
	 * after a refresh.
	 */
	private int mOffset = 0;
	/**
	 * Single list shared with the adapter: loads append to it, deletion removes from it, and
	 * positions from adapter callbacks index into it.
	 */
	private ArrayList<RelatedData.Related> mDataList = new ArrayList<>();
	/**
	 * Set to false when the server answers with offset 0; after that, pull-up only closes the
	 * footer and makes no request.
	 */
	private boolean mHasMore = true;

	void initView() {
		// Reports this message key as read to RedDotManager each time the screen is built.
		RedDotManager.setReadMessage("sys_push_pt_0501");
		setTitleText(R.string.system_message);
		// The loading indicator stays up until loadComplete, which runs on both success and
		// failure of the load.
		showLoading("");
		mAdapter = new MyCommentListAdapter(this, mDataList);
		mAdapter.setOnItemClickListener(new MyCommentListAdapter.OnItemClickListener() {
			@Override public void onItemClick(int position) {
				showDetails(mDataList.get(position));
			}
		});
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setAdapter(mAdapter);
		initListener();
		initRefresh();
		loadData(true);
	}

	private void initListener() {
		mAdapter.setOnActionListener(new MyCommentListAdapter.OnSystemMessageActionListener<RelatedData.Related>() {
			@Override
			public void onDelete(int position, RelatedData.Related related) {
				showDeleteDialog(position, related);
			}
		});
	}

	private void deleteSystemMessage(int position, RelatedData.Related related) {
		deleteMoment(position, related.getId());
	}

	private void showDeleteDialog(final int position, final RelatedData.Related o) {
		final DialogManager dm = new DialogManager(SystemMessageListActivity.this);
		dm.setTitle(R.string.hint);
		dm.setContent(R.string.delete_hint);
		dm.setLeftListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				dm.dismiss();
			}
		});

		dm.setRightListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				dm.dismiss();
				deleteSystemMessage(position, o);
			}
		});
		dm.show();
	}

	private void deleteMoment(final int position, long id) {
		SessionAndIdParam sessionAndIdParam = new SessionAndIdParam(id, myPrefs.sessionId().get());
		Call<EmptyResult> call = userBiz.removeSystemMessage(sessionAndIdParam);
		call.enqueue(new MyCallback<EmptyResult>(this, call) {
			@Override public void onSuccessRequest(EmptyResult dataResult) {
				// A response without a data object is ignored, so the row stays even if the status
				// would be 1.
				if(dataResult.getData() == null) return;
				if(dataResult.getStatus() == 1) {
					// 在列表中移除删除的帖子
					updateRemove(position);
				}
			}

			@Override public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

			}

			@Override public void afterRequest() {

			}
		});
	}

	/**
	 * Removes the row by index and redraws the whole adapter from mDataList.
	 */
	private void updateRemove(int position) {
		mDataList.remove(position);
		mAdapter.refresh(mDataList);
	}

	@Override protected void onResume() {
		super.onResume();
	}

	private void initRefresh() {
		Utils.initPtrFrame(mPtrFrame);
		mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
			@Override public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
				// Passes the RecyclerView instead of the content argument, so the list's own
				// scroll position decides whether load-more may start.
				return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
			}

			@Override public void onLoadMoreBegin(PtrFrameLayout frame) {
				if(mHasMore) {
					loadData(false);
				} else {
					loadComplete();
				}
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
				loadData(true);
			}
		});
	}

	private void loadComplete() {
		if(mPtrFrame != null) mPtrFrame.refreshComplete();
		closeLoading();
	}

	/**
	 * A refresh requests the first page. The cursor is reset and old rows are cleared only on
	 * success, so a failed refresh leaves the previous list showing.
	 */
	private void loadData(final boolean refresh) {
		// A refresh always asks from offset 0; load-more sends the cursor left by the previous
		// page.
		OffsetParam param = new OffsetParam(myPrefs.sessionId().get(), refresh ? 0 : mOffset);
		Call<RelatedResult> call = userBiz.myselfRelated(param);
		call.enqueue(new MyCallback<RelatedResult>(this, call) {
			@Override public void onSuccessRequest(RelatedResult dataResult) {
				if(refresh) {
					mOffset = 0;
					mHasMore = true;
					mDataList.clear();
				}
				RelatedData data = dataResult.getData();
				if(data != null) {
					List<RelatedData.Related> list = data.getList();
					// The server returns the next cursor, and 0 ends paging. For example, a page
					// answering 20 sets mOffset to 20 for the next pull-up, while a later answer
					// of 0 leaves mOffset unchanged and sets mHasMore to false.
					int offset = data.getOffset();
					// 没有加载更多
					if(offset == 0) {
						mHasMore = false;
					} else {
						mOffset = offset;
					}
					if(list != null) {
						mDataList.addAll(list);
					}
				}
				// The adapter is redrawn even when data was null, so a refresh that returns
				// nothing still shows the cleared list.
				setData(mDataList);
				loadComplete();
			}

			@Override public void onFailureRequest(Call<RelatedResult> call, Throwable t) {
				loadComplete();
			}

			@Override public void afterRequest() {

			}
		});
	}

	private void setData(ArrayList<RelatedData.Related> list) {
		mAdapter.refresh(list);
	}


	/**
	 * Opens a question detail for category "QuReply" and a moment detail for any other category;
	 * rows without a target do nothing.
	 */
	private void showDetails(Object o) {
		if(o instanceof RelatedData.Related) {
			RelatedData.Related related = (RelatedData.Related) o;
			RelatedData.RelatedTarget target = related.getTarget();
			if(null != target) {
				String category = target.getCategory();
				if(category.equals("QuReply")) {
					GroupQuestionDetailsActivity_.intent(this).questionId(target != null ? target.getEntityId() : 0).start();
				} else if(category.equals("MomentLike")) {
					MomentDetailsActivity_.intent(this).momentId(target != null ? target.getEntityId() : 0).start();
				} else {
					MomentDetailsActivity_.intent(this).momentId(target != null ? target.getEntityId() : 0).start();
				}
			}
		}
	}

	/**
	 * Any event posted with this tag reloads the first page; the id payload is not used.
	 */
	@Subscriber(tag = "delete_question")
	private void refresh(String id) {
		loadData(true);
	}

	@Subscriber(tag = "delete_moment")
	private void refresh2(String id) {
		loadData(true);
	}
}

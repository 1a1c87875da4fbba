/*
 * Lets the user choose who receives a task or notice: tab 0 lists regions, and tab 1 lists admins
 * or, when no admins come back, users. On every resume it fetches targets from the notice or task
 * endpoint, chosen by isNotice. It copies them into mRegions, mAdmins and mUsers, carries over
 * selection flags from the regions, admins and users pick lists, and fills the per-tab buckets in
 * mList. Row taps flip a target's flag and keep the matching pick list in step. Confirm returns
 * the non-empty pick lists through the launching intent with RESULT_OK.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ChooseReceiveAdapter;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrTarget;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrTargetData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.TaskTargetResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 接收对象
 */
public class TargetListActivity extends BaseActivity {
	ListView mLv;
	ViewGroup mTabContainer;
	private ChooseReceiveAdapter mAdapter;
	/**
	 * One bucket per tab child, added in initTab, so bucket i belongs to tab i; updateData reads
	 * buckets 0 and 1, so the layout needs at least two tabs.
	 */
	private List<List<TaskMgrTarget>> mList = new ArrayList<>();
	/**
	 * Tab currently shown; it starts at 0, matching the tab that initTab marks selected.
	 */
	private int mCurrentIndex;
	TextView mTvConfirm;
	boolean isNotice;

	/**
	 * Lists holding the user's picks, which are what callbackData returns; the m-prefixed lists
	 * below hold the latest server rows.
	 */
	ArrayList<TaskMgrTarget> regions;
	ArrayList<TaskMgrTarget> admins;
	ArrayList<TaskMgrTarget> users;

	private ArrayList<TaskMgrTarget> mRegions = new ArrayList<>();
	private ArrayList<TaskMgrTarget> mAdmins = new ArrayList<>();
	private ArrayList<TaskMgrTarget> mUsers = new ArrayList<>();

	void init() {
		setTitleText(R.string.choose_to_receive_objects);
		mTvConfirm.setText(R.string.confirm);
		initTab(mTabContainer);
		// Missing pick lists become empty, so the later indexOf, isEmpty and size calls never see
		// null.
		if(regions == null) {
			regions = new ArrayList<>();
		}
		if(admins == null) {
			admins = new ArrayList<>();
		}
		if(users == null) {
			users = new ArrayList<>();
		}
	}

	@Override protected void onResume() {
		super.onResume();
		// Reloads on each resume; both the failure and afterRequest callbacks close the dialog.
		showMyDialog("");
		if(isNotice) {
			loadNoticeTarget();
		} else {
			loadData();
		}
	}

	private void initTab(final ViewGroup container) {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override public void onClick(View v) {
				for(int i = 0; i < container.getChildCount(); i++) {
					View view = container.getChildAt(i);
					if(v == view) {
						mCurrentIndex = i;
						view.setSelected(true);
						List<TaskMgrTarget> list = mList.get(i);
						// Tab 0 (regions) is shown without avatars and every other tab with them.
						if(i == 0) {
							setData(list, false, i);
						} else {
							setData(list, true, i);
						}
					} else {
						view.setSelected(false);
					}
				}
			}
		};
		for(int i = 0; i < container.getChildCount(); i++) {
			View view = container.getChildAt(i);
			view.setOnClickListener(listener);
			if(i == 0) {
				view.setSelected(true);
			}
			mList.add(new ArrayList<TaskMgrTarget>());
		}
	}

	private void loadData() {
		SessionParam param = new SessionParam(myPrefs.sessionId().get());
		Call<TaskTargetResult> call = userBiz.taskMgrTarget(param);
		call.enqueue(new MyCallback<TaskTargetResult>(this, call) {
			@Override public void onSuccessRequest(TaskTargetResult dataResult) {
				updateData(dataResult);
			}

			@Override public void onFailureRequest(Call<TaskTargetResult> call, Throwable t) {
				hideDialog();
			}

			@Override public void afterRequest() {
				hideDialog();
			}
		});
	}

	private void loadNoticeTarget() {
		SessionParam param = new SessionParam(myPrefs.sessionId().get());
		Call<TaskTargetResult> call = userBiz.noticeMgrTarget(param);
		call.enqueue(new MyCallback<TaskTargetResult>(this, call) {
			@Override public void onSuccessRequest(TaskTargetResult dataResult) {
				updateData(dataResult);
			}

			@Override public void onFailureRequest(Call<TaskTargetResult> call, Throwable t) {
				hideDialog();
			}

			@Override public void afterRequest() {
				hideDialog();
			}
		});
	}

	private void updateData(TaskTargetResult dataResult) {
		if(dataResult != null) {
			TaskMgrTargetData data = dataResult.getData();
			if(data != null) {
				List<TaskMgrTarget> regions = data.getRegions();
				// 如果本地有数据，需要跟上次点选的数据同步
				if(regions != null && regions.size() > 0) {
					// An empty or missing regions answer skips this block, so tab 0 keeps its
					// previous rows.
					mRegions.clear();
					mRegions.addAll(regions);
					syncData(this.regions, this.mRegions);
					mList.get(0).clear();
					mList.get(0).addAll(mRegions);
				}
				List<TaskMgrTarget> admins = data.getAdmins();
				List<TaskMgrTarget> users = data.getUsers();
				// The admins/users bucket is emptied on every answer, then filled from admins when
				// any came back, otherwise from users.
				mList.get(1).clear();
				mAdmins.clear();
				if(admins != null && admins.size() > 0) {
					mAdmins.addAll(admins);
					syncData(this.admins, this.mAdmins);
					mList.get(1).addAll(mAdmins);
				} else if(users != null && users.size() > 0) {
					mUsers.clear();
					mUsers.addAll(users);
					syncData(this.users, this.mUsers);
					mList.get(1).addAll(mUsers);
				}
			}
		}
		// Redisplays the current tab; on this path only tab 1 gets avatars.
		setData(mList.get(mCurrentIndex), mCurrentIndex == 1, mCurrentIndex);
	}

	private void setData(final List<TaskMgrTarget> list, boolean showAvatar, final int index) {
		// After the first call the adapter already on the ListView is reused, and only its rows
		// and avatar flag change.
		mAdapter = (ChooseReceiveAdapter) mLv.getAdapter();
		if(mAdapter == null) {
			mAdapter = new ChooseReceiveAdapter(this, list);
			mAdapter.setShowAvatar(showAvatar);
			mLv.setAdapter(mAdapter);
		} else {
			mAdapter.setShowAvatar(showAvatar);
			mAdapter.refresh(list);
		}
		// Replaced on every call, so the click handler always reads the list and index of the tab
		// now shown.
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				TaskMgrTarget target = list.get(pos);
				// Flips the flag, then keeps the pick list in step: the target is added when newly
				// selected and absent, and removed when deselected and present, with indexOf using
				// TaskMgrTarget.equals.
				target.setSelected(!target.isSelected());
				if(index == 0) {
					int i = regions.indexOf(target);
					if(i == -1) {
						if(target.isSelected()) {
							regions.add(target);
						}
					} else {
						if(!target.isSelected()) {
							regions.remove(i);
						}
					}
				} else {
					// Follows the same rule as updateData: admins win when the last answer had
					// any, otherwise users.
					if(mAdmins.size() > 0) {
						int i = admins.indexOf(target);
						if(i == -1) {
							if(target.isSelected()) {
								admins.add(target);
							}
						} else {
							if(!target.isSelected()) {
								admins.remove(i);
							}
						}
					} else if(mUsers.size() > 0) {
						int i = users.indexOf(target);
						if(i == -1) {
							if(target.isSelected()) {
								users.add(target);
							}
						} else {
							if(!target.isSelected()) {
								users.remove(i);
							}
						}
					}
				}
				mAdapter.refresh(list);
			}
		});
	}

	/**
	 * 同步选中状态，使服务器返回新数据跟本地选中数据保持同一状态
	 * @param selectedList 选中数据
	 * @param targetList   服务器返回的新数据
	 */
	private void syncData(List<TaskMgrTarget> selectedList, List<TaskMgrTarget> targetList) {
		if(selectedList == null || targetList == null) return;
		for(int i = 0; i < selectedList.size(); i++) {
			TaskMgrTarget select = selectedList.get(i);
			// Matching uses TaskMgrTarget.equals, so a fresh server object equal to a stored pick
			// takes that pick's flag; for example, a stored selected A makes an equal server A'
			// show as selected. Picks the server no longer returns stay in selectedList.
			int index = targetList.indexOf(select);
			if(index != -1) {
				TaskMgrTarget target = targetList.get(index);
				target.setSelected(select.isSelected());
			}
		}
	}

	void onClickView(View view) {
		if(view.getId() == R.id.tv_submit) {
			callbackData();
		}
	}

	private void callbackData() {
		// Confirm needs at least one pick in any list; otherwise a toast repeats the screen title
		// and the screen stays open.
		if(regions.isEmpty() && admins.isEmpty() && users.isEmpty()) {
			MyToastUtils.showToast(getResources().getString(R.string.choose_to_receive_objects));
			return;
		}
		// The extras go onto the intent that started this screen and are returned with it; admins
		// are put in preference to users.
		Intent intent = getIntent();
		if(regions.size() > 0) {
			intent.putParcelableArrayListExtra("regions", regions);
		}
		if(admins.size() > 0) {
			intent.putParcelableArrayListExtra("admins", admins);
		} else if(users.size() > 0) {
			intent.putParcelableArrayListExtra("users", users);
		}

		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Returns the latest server rows, not the user's picks.
	 */
	public ArrayList<TaskMgrTarget> getRegions() {
		return mRegions;
	}

	public ArrayList<TaskMgrTarget> getAdmins() {
		return mAdmins;
	}

	public ArrayList<TaskMgrTarget> getUsers() {
		return mUsers;
	}
}

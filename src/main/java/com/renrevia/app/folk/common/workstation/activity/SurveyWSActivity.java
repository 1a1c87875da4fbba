/*
 * Shows a paged, pull-to-refresh list of surveys filtered by region code, date range and a
 * category chosen from a popup dialog, loading pages from userBiz.surveyAvailable. The list, data
 * and adapter are set up in onInitView, which SurveyWSActivity_ calls once setContentView has
 * bound the views, so they exist before initRefresh runs in onCreate. The first page is requested
 * in onResume. Every later request goes through loadData, which shares mOffset, mHasMore and mTs
 * between refreshes and load-more calls. Picking a category stores its list position in type and
 * reloads from the first page.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AddCategoriesAdapter;
import com.renrevia.app.folk.common.adapter.InvestigationAdapter;
import com.renrevia.app.folk.common.bean.SurveyListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.result.SurveyListResult;
import com.renrevia.app.folk.common.survey.activity.SurveyDetailNewActivity_;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.MyPublishActivity;
import com.renrevia.app.folk.common.ui.activity.SurveyHistoryActivity_;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.bean.SuveyWSRequestBean;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SurveyWSActivity extends BaseActivity {
	    ListView lv_Investion;

	    InvestigationAdapter adapter;
	    /**
	     * Backing list shared with the adapter; it is cleared and refilled in place, so
	     * notifyDataSetChanged sees the changes.
	     */
	    List<SurveyListBean.ListBean> data;
		/**
		 * Filter values sent with every request: startDate, endDate, code and regionName come from
		 * intent extras injected by SurveyWSActivity_, while type starts at 0 and is later the
		 * position picked in the menu dialog.
		 */
		String startDate;
		String endDate;
		String code;
		int type;
		String regionName;
	    PtrClassicFrameLayout mPtrFrame;
		/**
		 * Offset the server returned for the next page; load-more requests send it, refreshes send
		 * 0 instead.
		 */
		private int mOffset;
		private boolean mHasMore = true;
		/**
		 * Server-supplied marker echoed back on each request, starting as an empty string.
		 */
		private String mTs = "";
		private AddCategoriesAdapter mFilterAdapter;
		private List<MyPublishActivity.CategoryItem> mCategories = new ArrayList<MyPublishActivity.CategoryItem>();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_investigation);
			// Runs after setContentView, so it replaces the title that onInitView set with the
			// region name from the intent.
			setTitleText(regionName);
			initCategories();
			initRefresh();
		}
		/**
		 * Builds one filter entry per string in the publish_type array; an entry's list position
		 * later becomes the type value.
		 */
		private void initCategories() {
			String[] publishTypes = getResources().getStringArray(R.array.publish_type);
			int[] publishTypeValues = new int[publishTypes.length];
			int i = 0;
			for (String item : publishTypes){
				MyPublishActivity.CategoryItem ci = new MyPublishActivity.CategoryItem();
				ci.label = item;
				mCategories.add(ci);
				publishTypeValues[i] = i;
				i++;
			}
			mFilterAdapter = new AddCategoriesAdapter(this, mCategories);
		}
		
	    @Override
		protected void onResume() {
			super.onResume();
			// Reloading on every resume means returning from a survey detail screen refreshes the
			// list from the first page.
			loadData(true);
		}
		private void initRefresh() {
			Utils.initPtrFrame(mPtrFrame);
			mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
				@Override
				public boolean checkCanDoLoadMore(PtrFrameLayout frame,
						View content, View footer) {
					// Passes the list instead of the frame's content view, so load-more is judged
					// by whether the ListView itself can scroll further.
					return super.checkCanDoLoadMore(frame, lv_Investion, footer);
				}

				@Override
				public void onLoadMoreBegin(PtrFrameLayout frame) {
					// With no further pages the footer still has to be closed, otherwise the
					// load-more indicator would stay visible.
					if (mHasMore) {
						loadData(false);
					} else {
						loadComplete();
					}
				}

				@Override
				public boolean checkCanDoRefresh(PtrFrameLayout frame,
						View content, View footer) {
					return PtrDefaultHandler.checkContentCanBePulledDown(frame,
							lv_Investion, footer);
				}

				@Override
				public void onRefreshBegin(PtrFrameLayout frame) {
					loadData(true);
				}
			});
		}

		/**
		 * Sends offset 0 on refresh and the stored mOffset otherwise. Example: a refresh reply
		 * carries offset 20, so mOffset becomes 20 and the next load-more asks from 20; if that
		 * reply's offset is 0, mHasMore turns false and mOffset stays 20.
		 */
		void loadData(final boolean isRefresh) {
			SuveyWSRequestBean rb = new SuveyWSRequestBean(myPrefs.sessionId().get(), isRefresh ? 0 : mOffset);
			rb.setTs(mTs);
			
			rb.code = code;
			rb.endDate = endDate;
			rb.startDate = startDate;
			rb.type = type;
			
			Call<SurveyListResult> task = userBiz.surveyAvailable(rb);
			task.enqueue(new MyCallback<SurveyListResult>(this, task) {

				@Override
				public void onSuccessRequest(SurveyListResult srlt) {
					// A reply whose status is not 1 leaves the list untouched; old rows are
					// cleared only once a good refresh reply arrives, so a failed refresh keeps
					// the previous rows on screen.
					if (srlt != null && srlt.getStatus() == 1) {
						if (isRefresh) {
							mOffset = 0;
							mHasMore = true;
							data.clear();
						}
						List<SurveyListBean.ListBean> roundtable = null;
						if (srlt.getData() != null){
							roundtable = srlt.getData().getList();
							int offset = srlt.getData().getOffset();
							mTs = srlt.getData().getTs();
							// An offset of 0 from the server means there are no more pages.
							if (offset == 0) {
								mHasMore = false;
							} else {
								mOffset = offset;
								mHasMore = true;
							}							
						}
						if (roundtable != null){
							data.addAll(roundtable);
						}
			            adapter.notifyDataSetChanged();
			            mPtrFrame.setDurationToCloseFooter(200);
			            // The empty view is inflated and attached to the list's parent only once;
			            // later empty results reuse it. The cast requires that parent to be a
			            // LinearLayout.
			            if (data.size() == 0){
			                if(lv_Investion.getEmptyView() == null){
			                    //加载空数据布局
			                    View view = View.inflate(SurveyWSActivity.this, R.layout.listview_emptyview, null);
			                    ImageView iv_empty = (ImageView) view.findViewById(R.id.iv_empty);
			                    TextView tv_empty = (TextView) view.findViewById(R.id.tv_empty);
			                    iv_empty.setImageResource(R.drawable.ic_empty);
			                    tv_empty.setText("还没有待填写的问卷～");
			                    ((LinearLayout) lv_Investion.getParent()).addView(view);
			                    lv_Investion.setEmptyView(view);
			                }
			            }
					}
				}

				// Both this and the failure path call refreshComplete so the pull header or
				// load-more footer stops spinning.
				@Override
				public void afterRequest() {
					loadComplete();
				}

				@Override
				public void onFailureRequest(Call<SurveyListResult> task, Throwable t) {
					loadComplete();
				}
				
			});
		}

		private void loadComplete() {
			if (mPtrFrame != null) {
				mPtrFrame.refreshComplete();
			}
		}

	    /**
	     * Called by SurveyWSActivity_ after the views are found; it has to run before loadData,
	     * which writes into data and notifies adapter.
	     */
	    void onInitView() {
	    	this.closeAllRight();
	        setTitleText(getResources().getString(R.string.Questionnaire));
	        data = new ArrayList<>();
	        adapter = new InvestigationAdapter(SurveyWSActivity.this, data);
	        adapter.setBackground(R.drawable.base_bg_round);
	        lv_Investion.setAdapter(adapter);
	        lv_Investion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	// Opens the detail screen for the tapped row, passing its title and its id as
	            	// the question id.
	            	SurveyDetailNewActivity_.intent(SurveyWSActivity.this).title(data.get(position).getTitle()).questionId((data.get(position).getId())).start();
	            }
	        });
	    }
	    
	    
		/**
		 * Right-hand title text opens the survey history and the right icon opens the filter menu;
		 * clicks on any other id do nothing.
		 */
		void onClickView(View v) {
			int id = v.getId();
			if (id == R.id.tv_right_title) {
				SurveyHistoryActivity_.intent(SurveyWSActivity.this).start();
			} else if (id == R.id.iv_right1) {
				showMenuDialog();
			}
		}

		/**
		 * Shows the dialog first, then sizes it and pins it to the top-right with its top at the
		 * vertical middle of the iv_right1 icon on screen; for example, an icon at y=100 with
		 * height 48 places the dialog at y=124.
		 */
		private void showMenuDialog(){
			final CustomDialog dlg = new CustomDialog(SurveyWSActivity.this, R.style.customDialog, R.layout.dialog_add);
			dlg.show();

			int item_width = getResources().getDimensionPixelOffset(R.dimen.add_list_item_width);

			WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
			dlg.getWindow().setGravity(Gravity.TOP|Gravity.RIGHT);
			lp.width = item_width;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			int[] location = new int[2];
			ImageView btn = (ImageView)findViewById(R.id.iv_right1);
			btn.getLocationOnScreen(location);
			lp.y = location[1] + btn.getHeight() / 2;
			dlg.getWindow().setAttributes(lp);

			ListView listView = (ListView)dlg.findViewById(R.id.lv_add);
			listView.setAdapter(SurveyWSActivity.this.mFilterAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						dlg.dismiss();
						// The row position is used directly as the type filter, and the list then
						// reloads from the first page with that filter.
						SurveyWSActivity.this.type = position;
						SurveyWSActivity.this.loadData(true);
					}
			});
		}
	}

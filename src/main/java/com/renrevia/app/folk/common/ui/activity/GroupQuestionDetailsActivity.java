/*
 * Shows one group question in detail: author, text, type, images and audio on top, with an answer
 * tab of expandable replies and a trace tab of process records underneath. loadData fetches the
 * whole question, and setData resets the permission flags, paging offsets and the reply, trace and
 * satisfaction lists. It then redraws through showReplyViews and setTraceData. Pulling up pages
 * more replies or traces from the stored offsets, depending on mCurrentIndex. Reply actions (like,
 * delete, adopt, child reply) call the server and then patch mReplyList in place before notifying
 * the adapter. Rating dialogs post a score and reload the whole question.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AudioAdapter;
import com.renrevia.app.folk.common.adapter.CommentExpandAdapterQuestion;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.adapter.QuestionSatisfyAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.TraceRecyclerAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.CommentsBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanFinishTopActivity;
import com.renrevia.app.folk.common.bean.group.question.QuestionBeanDetail;
import com.renrevia.app.folk.common.bean.group.question.QuestionReplyBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionReplyListData;
import com.renrevia.app.folk.common.bean.group.question.TraceListData;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.moment.MomentOption;
import com.renrevia.app.folk.common.common.ImageStyleType;
import com.renrevia.app.folk.common.common.OnDataCallback;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ChooseReplyAsAnswerParam;
import com.renrevia.app.folk.common.net.param.CommentsParam;
import com.renrevia.app.folk.common.net.param.QuestionChildReplyParam;
import com.renrevia.app.folk.common.net.param.QuestionListParam;
import com.renrevia.app.folk.common.net.param.QuestionParam;
import com.renrevia.app.folk.common.net.param.TraceCommentParam;
import com.renrevia.app.folk.common.net.param.TraceListParam;
import com.renrevia.app.folk.common.net.param.question.QuestionDelReplyParam;
import com.renrevia.app.folk.common.net.param.question.ReplyParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.group.QuestionReplyListResult;
import com.renrevia.app.folk.common.net.result.group.QuestionResultDetail;
import com.renrevia.app.folk.common.net.result.group.TraceQuestionListResult;
import com.renrevia.app.folk.common.net.result.question.QuestionReplyChildResult;
import com.renrevia.app.folk.common.ui.view.CommentExpandableListView;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.utils.IntentJumpUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

@EActivity(resName = "activity_question_details_group")
public class GroupQuestionDetailsActivity extends BaseDetailsActivity implements View.OnTouchListener
{
	private static final String TAG = GroupQuestionDetailsActivity.class.getSimpleName();
	/**
	 * Character cap that showCommentDialog passes to UiUtils.setTextChangedListenner for the
	 * rating text and its counter.
	 */
	public static final int MAX_COMMENT_TEXT_LENGTHS = 300;
	/**
	 * Length passed to CommonUtil.getText when the author name and the source label are shown.
	 */
	private static final int MAX_NAME_LEN = 5;
	/**
	 * Question id sent with every detail, reply, rating and delete request; trace requests and
	 * assignment cast it to int.
	 */
	long questionId;
	long groupId;
	long groupUserId;
	@ViewById(resName = "iv_menu")
	ImageView mIvMenu;
	@ViewById(resName = "tv_title")
	TextView mTvTitle;
	@ViewById(resName = "iv_avatar")
	ImageView mIvAvatar;
	@ViewById(resName = "tvName")
	TextView tvName;
	@ViewById(resName = "tvForm")
	TextView mTvFrom;
	@ViewById(resName = "iv_emergency")
	ImageView mIvEmergency;
	@ViewById(resName = "tvTime")
	TextView tvTime;
	@ViewById(resName = "tvContent")
	TextView tvContent;
	@ViewById(resName = "gv_img")
	GridView mImageGrid;
	@ViewById(resName = "gv_sound")
	GridView mAudioGrid;
	@ViewById(resName = "ptr_frame")
	PtrClassicFrameLayout mPtrFrame;
	@ViewById(resName = "scrollview")
	ScrollView mScrollView;
	@ViewById(resName = "ll_comment_editor")
	LinearLayout mCommentEditorLayout;
	@ViewById(resName = "comment_editor")
	EditText mCommentEditor;
	@ViewById(resName = "btn_reply")
	TextView tv_send;
	@ViewById(resName = "tab")
	LinearLayout mTab;
	@ViewById(resName = "tab1")
	RelativeLayout tab1;
	@ViewById(resName = "tab2")
	RelativeLayout tab2;
	@ViewById(resName = "tv_tab_title1")
	TextView tv_tab_title1;
	@ViewById(resName = "tv_tab_title2")
	TextView tv_tab_title2;
	@ViewById(resName = "rv")
	RecyclerView rv_trace;
	@ViewById(resName = "lv_satisfy")
	ListView mLvSatisfy;
	@ViewById(resName = "ll_satisfy")
	LinearLayout ll_satisfy;

	@ViewById(resName = "scroll_view")
	ScrollView scrollview2;
	@ViewById(resName = "root_view")
	RelativeLayout mRootView;
	@ViewById(resName = "reply_container")
	ViewGroup mReplyContainer;

	@ViewById(resName = "ll_comment_with_turn_over")
	RelativeLayout comment_with_turn_over;

	@ViewById(resName = "tab_comments")
	CommentExpandableListView expandableListView;

	@ViewById(resName = "empty_view")
	View emptyView_comments_list;
	@ViewById(resName = "tv_reply")
	TextView tv_reply;//回复
	@ViewById(resName = "iv_stars_comment")
	ImageView iv_stars_comment;
	@ViewById(resName = "tv_contentType")
	TextView tv_contentType;//事件分类
	@ViewById(resName = "tv_from_hint")
	TextView tv_from_hint;
	@ViewById(resName = "tv_satisfy_more")
	TextView tv_satisfy_more;
	@ViewById(resName = "rl_turn_over")
	RelativeLayout rl_turn_over;
	/**
	 * Created once by initExpandableListView over mReplyList itself, so any change to that list
	 * shows only after notifyDataSetChanged.
	 */
	private CommentExpandAdapterQuestion adapter;
	/**
	 * Paging flags derived from the server offsets: a nonzero offset means another page exists,
	 * and zero ends paging for that tab.
	 */
	private boolean mTraceHasMore;
	private boolean mCommentHasMore;
	/**
	 * Id of the reply being answered and id of its author, both set by onItemComment; 0 means the
	 * editor targets the question itself, and sendchildReply then does nothing.
	 */
	private long mCurrentCommentId;
	private long mCurrentReceivedUserId;
	/**
	 * Reply total from the server; it drops by one for each locally removed main reply and feeds
	 * the answer tab title.
	 */
	private int mReplyCount;
	QuestionSatisfyAdapter questionSatisfyAdapter;
	/**
	 * 当前移交人数
	 */
	int  assignedCount;
	/**
	 * Handle of the latest trace page request; each new page replaces it.
	 */
	private Call<TraceQuestionListResult> mTraceListCall;
	/**
	 * True when the logged-in user posted the question; set in setData before setReplyData so the
	 * adapter and the click guards see the current value.
	 */
	private boolean isOwn;

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Playback stops when the screen is no longer visible, not only when it is destroyed.
		stopPlaying();
	}

	@Override
	protected void onDestroy()
	{
		// Only the detail request is cancelled here; loadComplete afterwards clears the refresh
		// spinner and the loading dialog.
		if (mCall != null && !mCall.isCanceled())
		{
			mCall.cancel();
		}
		// Matches the register call in onInit; without it the bus would keep a reference to the
		// destroyed activity.
		EventBus.getDefault().unregister(this);
		loadComplete();
		unregisterAudioService();
		stopPlaying();
		release();
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}

	private TraceRecyclerAdapter traceRecyclerAdapter;
	/**
	 * Adapters hold these three list objects, so they are cleared and refilled in place and never
	 * reassigned.
	 */
	List<QuestionBeanDetail.ReplyBean> mReplyList = new ArrayList<>();
	List<QuestionBeanDetail.TracesBean> mTraceList = new ArrayList<>();
	List<CommentsBean> mCommentsList = new ArrayList<>();
	boolean inviteMeAnswer = false;
	/**
	 * 0 is the answer tab and 1 the trace tab; pull-up paging, the bottom button action and the
	 * empty-view logic all branch on this value.
	 */
	private int mCurrentIndex = 0;
	private Call<EmptyResult> mAdoptReplyCall;
	/**
	 * Offsets returned by the server for the next page; setData seeds them from the detail, and
	 * the paging callbacks overwrite them.
	 */
	private int mCommentOffset = 0;
	private int mTraceOffset = 0;
	/**
	 * Limit handed to EditTextManager for the inline reply editor.
	 */
	private int mMaxCommentLength = 3000;
	/**
	 * Kept as a field so onPlayCompletion can index back into the same list the audio adapter
	 * shows.
	 */
	private List<Attachment> mAudios = new ArrayList<>();
	/**
	 * True until the first loadComplete; setData fills the image grid only while it is set, so
	 * later reloads keep the first images.
	 */
	private boolean mIsFirstLoad = true;
	/**
	 * Indexes into mReplyList chosen for the inline reply: -1 for the group means the question
	 * itself, and -1 for the child means a main reply.
	 */
	private volatile int mCurrentSelectGroupPosition = -1, mCurrentSelectChildPosition = -1;

	//0 回答问题，1 回复主评论，2 回复二级评论
	private volatile int requesType = 0;
	private AudioAdapter<Attachment> mAudioAdapter;

	@AfterViews
	void onInit()
	{
		// Touches on this scroll view are checked by onTouch to dismiss the inline editor.
		scrollview2.setOnTouchListener(this);
		EventBus.getDefault().register(this);
		initView();
		initRefresh();
		registerAudioService();
		// Sets a result code up front so the caller gets 102 even if the user just leaves;
		// deleteQuestion replaces it with RESULT_OK.
		setResult(102);
		// The loading indicator stays until the first request path reaches loadComplete.
		showLoading("");

		// The trace tab is offered only when the stored access value equals 1; otherwise tab2 is
		// removed from the layout.
		if (myPrefs.access().get()==1) {
			tab2.setVisibility(View.VISIBLE);
		} else {
			tab2.setVisibility(View.GONE);
		}
	}



	private void initView()
	{
		// Setup order: the list widgets are configured, showCommentsList makes the answer tab the
		// default, and loadData is called last.
		mTvTitle.setText(getResources().getString(R.string.details));
		mIvEmergency.setVisibility(View.INVISIBLE);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

		rv_trace.setLayoutManager(linearLayoutManager);

		// The shared empty view is attached once, so repeated setup does not rebind it.
		if (expandableListView.getEmptyView() == null)
		{
			expandableListView.setEmptyView(emptyView_comments_list);
		}
		tv_satisfy_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the full satisfaction list for this question; the inline list shows only
				// what the detail returned.
				GroupQuestionSatisfyListActivity_.intent(GroupQuestionDetailsActivity.this).id(questionId).start();
			}
		});


		showCommentsList();

		loadData();
	}

	/**
	 * Each of these tag subscribers ignores its string payload and reloads the full detail.
	 */
	@Subscriber(tag = "recall_resign_refresh")
	private void recall_resign_refresh(String message)
	{
		loadData();
	}

	@Subscriber(tag = "refresh_event_deal")
	private void refresh_event_deal(String message)
	{
		loadData();
	}

	/**
	 * 刷新
	 *
	 * @param message
	 */
	@Subscriber(tag = "refresh_quick_question_detail")
	private void refresh_quick_question_detail(String message)
	{
		loadData();
	}

	/**
	 * 下拉刷新、上拉加载更多
	 */
	private void initRefresh()
	{
		// Wires pull-down refresh and pull-up paging on the same frame.
		Utils.initPtrFrame(mPtrFrame);
		mPtrFrame.setPtrHandler(new PtrDefaultHandler2()
		{
			@Override
			public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View header)
			{
				// Both gesture checks use mScrollView instead of the content view the library
				// passes, so the pull works off the outer scroll position.
				return super.checkCanDoLoadMore(frame, mScrollView, header);
			}

			@Override
			public void onLoadMoreBegin(PtrFrameLayout frame)
			{
				// Pull-up pages replies on tab 0 and traces on tab 1; when the current tab has no
				// more pages, loadComplete only ends the spinner.
				if (mCurrentIndex == 0)
				{
					//回复
					if (mCommentHasMore)
					{
						loadCommentData();
					}
					else
					{
						loadComplete();
					}

				}
				else if (mCurrentIndex == 1)
				{
					//追踪
					if (mTraceHasMore)
					{

						loadTraceData();
					}
					else
					{
						loadComplete();
					}
				}
				else
				{
					loadComplete();
				}
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
			{
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout in)
			{
				// Pull-down reloads everything, and setData then rebuilds the offsets and lists
				// from scratch.
				loadData();
			}
		});
	}

	/**
	 * mCall holds the latest detail request, so onDestroy can cancel it; obj holds the last
	 * question object received.
	 */
	private Call<QuestionResultDetail> mCall;
	QuestionBeanDetail obj;

	/**
	 * Fetches the question by session and id. A success response goes one of three ways: status
	 * 1100 shows an error and a dialog that finishes the screen; an object goes to setData; no
	 * object goes to setError. Every outcome ends in loadComplete.
	 */
	private void loadData()
	{
		QuestionParam param = new QuestionParam(myPrefs.sessionId().get());
		param.setQuestionId(questionId);
		mCall = userBiz.questionFindOne(param);
		mCall.enqueue(new MyCallback<QuestionResultDetail>(this, mCall)
		{
			@Override
			public void onSuccessRequest(QuestionResultDetail responseBody)
			{
				if (responseBody.getStatus() == 1100)
				{
					showError(mRootView, responseBody.getStatus());
					//内容已被删除
					String msg = responseBody.getMsg();
					showAlertDialog(msg, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}
				else
				{
					// obj is overwritten only when the response carries data, so a response
					// without data reuses the object from the previous load.
					if (responseBody.getData() != null)
					{
						obj = responseBody.getData().getObject();
					}
					if (obj != null)
					{
						setData(obj);
					}
					else
					{
						setError();
					}
				}
				loadComplete();
			}

			@Override
			public void onFailureRequest(Call<QuestionResultDetail> call, Throwable e)
			{
				loadComplete();
				Utils.showErrorToast(e);
			}

			@Override
			public void afterRequest()
			{
			}
		});
	}

	/**
	 * Requests the reply page that starts at mCommentOffset. The returned offset replaces it (zero
	 * ends paging), and the new replies are appended to mReplyList before setReplyData redraws the
	 * list and tab title.
	 */
	private void loadCommentData()
	{
		QuestionListParam param = new QuestionListParam(myPrefs.sessionId().get());
		param.setQuestionId(questionId);
		param.setOffset(mCommentOffset);
		mReplyListCall = userBiz.questionReplyList(param);
		mReplyListCall.enqueue(new MyCallback<QuestionReplyListResult>(this, mCall)
		{
			@Override
			public void onSuccessRequest(QuestionReplyListResult replyListResult)
			{
				QuestionReplyListData replyList = null;
				if (replyListResult.getData() != null)
				{
					replyList = replyListResult.getData();
					mCommentOffset = replyList.getOffset();
					//是否有更多数据
					if (mCommentOffset == 0)
					{
						mCommentHasMore = false;
					}
					else
					{
						mCommentHasMore = true;
					}
				}

				if (replyList != null)
				{
					List<QuestionBeanDetail.ReplyBean> list = replyList.getList();
					mReplyList.addAll(list);
					setReplyData();
				}
				loadComplete();
			}



			@Override
			public void onFailureRequest(Call<QuestionReplyListResult> call, Throwable e)
			{
				loadComplete();
				Utils.showErrorToast(e);
			}

			@Override
			public void afterRequest()
			{
			}
		});
	}


	private Call<QuestionReplyListResult> mReplyListCall;

	/**
	 * 加载更多处理过程
	 */
	private void loadTraceData()
	{
		// Requests the trace page that starts at mTraceOffset for entity category 9, the same
		// value used for trace ratings and for assignment.
		TraceListParam param = new TraceListParam(myPrefs.sessionId().get(), mTraceOffset);
		param.setEntityId((int) questionId);
		param.setEntityCategory(9);
		mTraceListCall = userBiz.traceList(param);
		mTraceListCall.enqueue(new MyCallback<TraceQuestionListResult>(this, mCall)
		{
			@Override
			public void onSuccessRequest(TraceQuestionListResult traceListResult)
			{
				if (traceListResult.getData() != null)
				{
					TraceListData traceListData = traceListResult.getData();
					// The server's returned offset becomes the start of the next page, and zero
					// stops later pull-ups on this tab.
					mTraceOffset = traceListData.getOffset();
					List<QuestionBeanDetail.TracesBean> list = traceListData.getList();
					mTraceList.addAll(list);
					traceRecyclerAdapter.notifyDataSetChanged();
				}

				if (mTraceOffset == 0)
				{
					mTraceHasMore = false;
				}
				else
				{
					mTraceHasMore = true;
				}
				loadComplete();
			}

			@Override
			public void onFailureRequest(Call<TraceQuestionListResult> call, Throwable e)
			{
				loadComplete();
				Utils.showErrorToast(e);
			}

			@Override
			public void afterRequest()
			{
			}
		});
	}

	private QuestionBeanDetail mQuestionBean;

	/**
	 * Applies a freshly loaded question. Permission flags and offsets come first; then the header
	 * views and attachments are drawn, the three lists are refilled, and the reply and trace views
	 * are rebuilt.
	 */
	private void setData(QuestionBeanDetail b)
	{
		//是否可转交
		assignable = b.getAssignable();
		assigned = b.getAssigned();
		//是否可以回复
		replyable = b.getReplyable();
		//当前移交人数
		assignedCount = b.assignedCount;
		// A replyable value of 0 hides the answer and hand-over bar; showCommentsList applies the
		// same rule again on every tab switch.
		if (replyable == 0)
		{
			comment_with_turn_over.setVisibility(View.GONE);
		}
		else
		{
			comment_with_turn_over.setVisibility(View.VISIBLE);
		}
		//是否可转交
		if (assignable == 0)
		{
			rl_turn_over.setVisibility(View.GONE);
		}
		else
		{
			rl_turn_over.setVisibility(View.VISIBLE);
		}

		// Offsets from the detail seed the paging, and checkHasMore turns them into the two
		// has-more flags.
		mCommentOffset = b.getReplyOffset();
		mTraceOffset = b.getTracesOffset();
		List<CommentsBean> list = b.getComments();
		List<QuestionBeanDetail.ReplyBean> reply = b.getReply();

		checkHasMore();

		mReplyCount = b.getReplyTotal();
		this.mQuestionBean = b;
		setViews(b,list,reply);
		// Must run before setReplyData, which copies isOwn into the adapter.
		isOwn = myPrefs.id().get() == b.getUserId();

		AttachmentData attachment = b.getAttachment();

		List<Attachment> imgList = null, audioList = null;
		if (attachment != null)
		{
			imgList = attachment.getImages();
			audioList = attachment.getAudio();
		}

		// The audio list is refilled in place because the audio adapter and its play listener keep
		// this same list.
		mAudios.clear();
		if (audioList != null)
		{
			mAudios.addAll(audioList);
		}
		// Images are drawn only on the first load, while audio is redrawn on every load.
		if (mIsFirstLoad)
		{

			setImageData(imgList);
		}
		setAudioData(mAudios);

		// The lists are cleared before being refilled, so a reload replaces earlier pages instead
		// of appending to them.
		mReplyList.clear();
		mReplyList.addAll(b.getReply());

		mTraceList.clear();
		mTraceList.addAll(b.getTraces());


		mCommentsList.clear();
		mCommentsList.addAll(b.getComments());

		// Any nonzero server value counts as resolved; the flag is passed to the adapter in
		// initExpandableListView.
		resolved = b.getResolved() != 0;
		setReplyData();

		setTraceData();
	}

	/**
	 * Fills the header views from the question and works out the two satisfaction flags that the
	 * tab switches reuse later.
	 */
	private void setViews(QuestionBeanDetail obj, List<CommentsBean> list, List<QuestionBeanDetail.ReplyBean> reply) {
		// Long usernames are shortened by CommonUtil.getText to MAX_NAME_LEN.
		tvName.setText(CommonUtil.getText(obj.getUsername(), MAX_NAME_LEN, true));
		tvTime.setText(DateUtils.getFormatTime(obj.getCreatedAt()));
		tvContent.setText(obj.getContent());
		if (TextUtils.isEmpty(obj.contentTypeDesc)) {
			tv_contentType.setVisibility(View.GONE);
		} else {
			tv_contentType.setVisibility(View.VISIBLE);
			tv_contentType.setText("类型:" + obj.contentTypeDesc);
		}
		CommonUtil.bindCopyEvent(tvContent);
		int defaultAvatar = R.drawable.ic_avatar;
		String icon = obj.getIcon();
		if (TextUtils.isEmpty(icon))
		{
			// Without an icon URL, the default avatar drawable gets the same rounded crop as a
			// loaded icon.
			Glide.with(this).load(defaultAvatar).bitmapTransform(new GlideRoundTransformCenterCrop(this)).into(mIvAvatar);
		}
		else
		{
			Glide.with(this).load(icon).placeholder(defaultAvatar).error(defaultAvatar).bitmapTransform(new GlideRoundTransformCenterCrop(this)).into(mIvAvatar);
		}

		//屏蔽来源
		mTvFrom.setText(CommonUtil.getText("", MAX_NAME_LEN, true));
		boolean isSelf = obj.getUserId() == myPrefs.id().get();

		// The inline satisfaction list appears only when the question has both comments and
		// replies.
		ivStarsContentVisiable = !(list == null || list.size() <= 0) && !(reply == null || reply.size() <= 0);

		//是否能评价 主事件中 评论是否隐藏
		ivStarsIconVisiable = isSelf && !(obj.getReply() == null || obj.getReply().size() <= 0) && obj.commentPermit == 1;

		// ivStarsIconVisiable is applied again by showTrackList and showCommentsList on every tab
		// switch.
		iv_stars_comment.setVisibility(ivStarsIconVisiable ? View.VISIBLE : View.GONE);

		showEmergencyByData(obj);

		if (isEmptyText(obj.getContent()))
			tvContent.setVisibility(View.GONE);
		else
			tvContent.setVisibility(View.VISIBLE);


		if (inviteMeAnswer)
		{
			mIvMenu.setVisibility(View.GONE);
		}
		else
		{
			// Only the author sees the menu, which offers deletion of the question.
			if (obj.getUserId() == myPrefs.id().get())
			{
				mIvMenu.setVisibility(View.VISIBLE);
			}
			else
			{
				mIvMenu.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Turns the stored offsets into has-more flags: zero means the server has no further page.
	 */
	private void checkHasMore()
	{
		if (mCommentOffset == 0)
		{
			mCommentHasMore = false;
		}
		else
		{
			mCommentHasMore = true;
		}
		if (mTraceOffset == 0)
		{
			mTraceHasMore = false;
		}
		else
		{
			mTraceHasMore = true;
		}
	}

	private void setTraceData()
	{
		setTraceRecycleAdapter();
	}

	/**
	 * Reuses the adapter already on the RecyclerView and only notifies it when one exists. With an
	 * empty list, the recycler is hidden, and the shared empty view is shown only if the trace tab
	 * is active, so the answer tab is left as it is.
	 */
	private void setTraceRecycleAdapter()
	{
		if (mTraceList != null && mTraceList.size() > 0)
		{
			hideEmptyView();
			traceRecyclerAdapter = (TraceRecyclerAdapter) rv_trace.getAdapter();

			if (traceRecyclerAdapter == null)
			{
				traceRecyclerAdapter = new TraceRecyclerAdapter(this, mTraceList);
				rv_trace.setAdapter(traceRecyclerAdapter);
			}
			else
			{
				traceRecyclerAdapter.notifyDataSetChanged();
			}
		}
		else
		{
			rv_trace.setVisibility(View.GONE);
			if (mCurrentIndex == 1)
			{
				showEmptyView();
			}
		}
	}

	private void showEmergencyByData(QuestionBeanDetail detail)
	{
		// Any priority above zero shows the emergency icon; null or zero hides it.
		if (detail != null && detail.getPriority() > 0)
		{
			mIvEmergency.setVisibility(View.VISIBLE);
		}
		else
		{
			mIvEmergency.setVisibility(View.GONE);
		}
	}

	private boolean resolved = false;
	/**
	 * Server permission flags stored as ints, where 0 denies; onClickView and the list click
	 * guards read them.
	 */
	private int replyable = 0, assigned = 0, assignable = 0;

	private void setReplyData()
	{
		showReplyViews();
	}

	/**
	 * Shows the inline satisfaction list only while mCommentOffset is 0 and ivStarsContentVisiable
	 * is set. The adapter is built once and later refreshed with mCommentsList. The "more" link
	 * appears when commentTotal exceeds 3: a total of 5 shows it, while 3 hides it.
	 */
	private void setCommentData() {
		if (mCommentOffset == 0) {
			if (ivStarsContentVisiable) {
				ll_satisfy.setVisibility(View.VISIBLE);
				if (mLvSatisfy.getAdapter() == null) {
					questionSatisfyAdapter = new QuestionSatisfyAdapter(this, mCommentsList);
					//当大于3条，让查看更多显示
					if (obj.commentTotal > 3) {
						tv_satisfy_more.setVisibility(View.VISIBLE);
					} else {
						tv_satisfy_more.setVisibility(View.GONE);
					}
					mLvSatisfy.setAdapter(questionSatisfyAdapter);
				} else {
					questionSatisfyAdapter.refresh(mCommentsList);
					questionSatisfyAdapter.notifyDataSetChanged();
					if (obj.commentTotal > 3) {
						tv_satisfy_more.setVisibility(View.VISIBLE);
					} else {
						tv_satisfy_more.setVisibility(View.GONE);
					}
				}
			} else {
				ll_satisfy.setVisibility(View.GONE);
			}

			return;
		}
		ll_satisfy.setVisibility(View.GONE);
	}

	private boolean ivStarsContentVisiable = false, ivStarsIconVisiable = false;


	/**
	 * The first call creates the adapter over mReplyList and installs the listeners. Later calls
	 * push the current isOwn, replyable and resolved values and notify. They also expand every
	 * group again so newly added replies appear opened.
	 */
	private void initExpandableListView()
	{
		//隐藏分组指示器
		expandableListView.setGroupIndicator(null);
		hideEmptyView();
		if (expandableListView.getAdapter() == null)
		{
			adapter = new CommentExpandAdapterQuestion(this, mReplyList);
			adapter.isown = isOwn;
			adapter.replyable = replyable;
			adapter.setResolved(resolved);
			expandableListView.setAdapter(adapter);
			initListenner();
		}
		else
		{
			adapter.isown = isOwn;
			adapter.replyable = replyable;
			adapter.setResolved(resolved);
			adapter.notifyDataSetChanged();
			//默认展开评论列表
			for (int i = 0; i < mReplyList.size(); i++)
			{
				expandableListView.expandGroup(i);
			}
		}
		// The current tab is applied again last so rebuilding the list does not reveal the hidden
		// tab's views.
		if (mCurrentIndex == 1)
		{
			//追踪
			showTrackList();
		}
		else
		{
			//如果评论
			showCommentsList();
		}
	}

	/**
	 * Runs once, right after the adapter is created; all reply actions from list rows arrive
	 * through these callbacks.
	 */
	private void initListenner()
	{
		//点赞，评论，删除回复
		adapter.setOnCommentActionListener(new CommentExpandAdapterQuestion.OnCommentActionListener()
		{
			@Override
			public void onDelete(final int groupPosition, final int childPosition, final long replyId)
			{
				final DialogManager dialog = new DialogManager(GroupQuestionDetailsActivity.this);
				dialog.setContent(R.string.delete_hint);
				dialog.show();
				dialog.setRightListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
						deleteReply(groupPosition,childPosition,replyId);
					}
				});

				dialog.setLeftListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
					}
				});
			}

			@Override
			public void onDelete(final int groupPosition, final long replyId)
			{
				final DialogManager dialog = new DialogManager(GroupQuestionDetailsActivity.this);
				dialog.setTitle(R.string.delete_hint);
				dialog.setContent("");
				dialog.show();
				dialog.setRightListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
						deleteReply(groupPosition,-1,replyId);
					}
				});

				dialog.setLeftListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
					}
				});
			}

			@Override
			public void onComment(final int groupPosition, final int childPosition, final long replyId, String replyName)
			{
				// Both comment callbacks ignore replyId and replyName; onItemComment reads the
				// target from mReplyList by position.
				onItemComment(groupPosition, childPosition);
			}

			@Override
			public void onComment(final int groupPosition, final long replyId, String replyName)
			{
				onItemComment(groupPosition, -1);
			}

			/**
			 * 点赞
			 *
			 * @param groupPosition
			 * @param replyId
			 */
			@Override
			public void onGroupLike(final int groupPosition, final long replyId)
			{
				// The like request uses the reply at groupPosition, so the position must still
				// match mReplyList.
				sendLike(groupPosition, mReplyList.get(groupPosition));
			}

			@Override
			public void onGroupAdopt(int groupPosition, long id)
			{
				// Adoption asks for confirmation first, because the dialog text says it cannot be
				// undone.
				showApplyDialog(groupPosition, id);
			}
		});

		// 默认展开所有回复
		for (int i = 0; i < mReplyList.size(); i++)
		{
			expandableListView.expandGroup(i);
		}
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
			{
				Log.e(">>>", "onGroupClick: 当前的评论id>>>" + mReplyList.get(groupPosition).getId());

				// The editor opens unless the user is not the owner and replying is disabled. The
				// click is consumed either way, so tapping a group never collapses it.
				if (!((!isOwn && replyable == 0))) {
					onItemComment(groupPosition, -1);
				} else {
					return true;
				}
				return true;
			}
		});

		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
			{
				// The editor opens under the same rule as group clicks; a blocked click is
				// consumed, while an allowed one returns false.
				if (!((!isOwn && replyable == 0))) {
					onItemComment(groupPosition, childPosition);
				} else {
					return true;
				}
				return false;
			}
		});

		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
		{
			@Override
			public void onGroupExpand(int groupPosition)
			{

			}
		});
	}

	private void deleteChildComment(final int groupPosition, final int childPosition, long replyId)
	{
		ReplyParam param = new ReplyParam(myPrefs.sessionId().get());
		param.setReplyId(replyId);
		Call<StatusResult> call = userBiz.momentDeleteReply(param);
		call.enqueue(new MyCallback<StatusResult>(this, call)
		{
			@Override
			public void onSuccessRequest(StatusResult result)
			{
				upDateReplyList(groupPosition, childPosition);
				showReplyViews();
			}

			@Override
			public void afterRequest()
			{
			}

			@Override
			public void onFailureRequest(Call<StatusResult> call, Throwable e)
			{
			}
		});
	}

	/**
	 * Deletes a reply on the server and then removes it locally instead of reloading. The
	 * refresh_quick_question_list post tells list screens to refresh.
	 */
	private void deleteReply(final int groupPosition, final int childPosition, long replyId)
	{
		showLoading("");
		QuestionDelReplyParam param = new QuestionDelReplyParam(myPrefs.sessionId().get());
		param.setQuestionReplyId(replyId);
		Call<StatusResult> call = userBiz.questionDeleteReply(param);
		call.enqueue(new MyCallback<StatusResult>(this, call)
		{
			@Override
			public void onSuccessRequest(StatusResult result)
			{
				// Loading is closed first so the dialog does not stay if the local update throws.
				closeLoading();
				upDateReplyList(groupPosition, childPosition);
				adapter.notifyDataSetChanged();
				showReplyViews();
				org.simple.eventbus.EventBus.getDefault().post("", "refresh_quick_question_list");
			}

			@Override
			public void onFailureRequest(Call<StatusResult> call, Throwable e)
			{
				closeLoading();
				Utils.showErrorToast(e);
			}

			@Override
			public void afterRequest()
			{
			}
		});
	}

	/**
	 * 从列表中移除回复，childPosition 小于 0 时移除整条主回复
	 */
	private void upDateReplyList(int groupPosition, int childPosition)
	{
		// Removes a child when childPosition is at least 0, else the whole main reply. For
		// example, group 2 and child 0 drops the first child of the third reply and lowers its
		// childTotal by one, say from 4 to 3. A negative group position changes nothing.
		if (groupPosition >= 0)
		{
			if (childPosition >= 0)
			{
				mReplyList.get(groupPosition).getChildren().remove(childPosition);
				int childTotal = mReplyList.get(groupPosition).getChildTotal() - 1;
				mReplyList.get(groupPosition).setChildTotal(childTotal);
			}
			else
			{
				mReplyList.remove(groupPosition);
				// Only main reply removals change the count shown in the tab title.
				mReplyCount--;
				showReplyViews();
			}
		}
	}

	private void showReplyViews()
	{
		// Marks each reply and each child deletable when its poster id equals the logged-in user
		// id; every reply is expected to have a non-null children list.
		if (mReplyList != null && mReplyList.size() > 0) {
			for (QuestionBeanDetail.ReplyBean f : mReplyList) {
				f.setCanDelete(myPrefs.id().get().longValue() == f.getPostUserId());
				List<QuestionBeanDetail.ReplyBean.ChildrenBean> subs = f.getChildren();
				for (QuestionBeanDetail.ReplyBean.ChildrenBean sub : subs) {
					sub.setCanDelete(myPrefs.id().get().longValue() == sub.getPostUserId());
				}
			}
		}


		// For example, a count of 3 gives the title "回答(3)", while 0 or less gives the bare label.
		if (mReplyCount > 0) {
			tv_tab_title1.setText("回答(" + mReplyCount + ")");
		} else {
			tv_tab_title1.setText("回答");
		}
		// Rebuilds the list first and the satisfaction section second, since setCommentData
		// depends on the state after the list is drawn.
		initExpandableListView();

		setCommentData();
	}

	/**
	 * Picks what the inline editor will answer. Group -1 sets requesType 0 (the question itself),
	 * child -1 sets 1 (a main reply), and any other pair sets 2 (a child reply). The target reply
	 * id and its author id are stored for sendchildReply.
	 */
	private void onItemComment(int groupPosition, int childPosition)
	{
		mCurrentSelectGroupPosition = groupPosition;
		mCurrentSelectChildPosition = childPosition;

		if (mCurrentSelectGroupPosition == -1)
		{
			requesType = 0;
			mCurrentReceivedUserId = 0;
			mCurrentCommentId = 0;
		}
		else
		{
			if (mCurrentSelectChildPosition == -1)
			{
				requesType = 1;
				mCurrentReceivedUserId = mReplyList.get(mCurrentSelectGroupPosition).getPostUserId();
				mCurrentCommentId = mReplyList.get(mCurrentSelectGroupPosition).getId();
			}
			else
			{
				requesType = 2;
				mCurrentReceivedUserId = mReplyList.get(mCurrentSelectGroupPosition).getChildren().get(mCurrentSelectChildPosition).getPostUserId();
				mCurrentCommentId = mReplyList.get(mCurrentSelectGroupPosition).getChildren().get(mCurrentSelectChildPosition).getId();
			}
		}
		showDiscussEditor();
		// Waits 500 ms so the keyboard can resize the layout, then scrolls the chosen group to the
		// top. For example, if group 0 is expanded with two children, group 1 is at flat position
		// 3.
		expandableListView.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// The group index becomes a flat row position, counting the expanded child rows.
				int position = mCurrentSelectGroupPosition < 0 ? mCurrentSelectGroupPosition
						: expandableListView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(mCurrentSelectGroupPosition));
				// With no group selected, position stays -1.
				expandableListView.setSelectionFromTop(position, 0);
			}
		}, 500);
	}

	/**
	 * 打开回复界面
	 */
	private void showDiscussEditor()
	{
		// Opens the inline editor at 82 dp tall with a hint that names the target author, forces
		// the soft keyboard, and rebinds the send button for the current requesType.
		if (mCommentEditor != null)
		{
			ViewGroup.LayoutParams layoutParams = mCommentEditor.getLayoutParams();
			layoutParams.height = UiUtils.dip2px(this, 82);
			mCommentEditor.setLayoutParams(layoutParams);
		}

		if (requesType == 1)
		{
			//回复 主评论
			mCommentEditor.setHint("回复 " + mReplyList.get(mCurrentSelectGroupPosition).getPostUserName() + " :");
		}
		else if (requesType == 2)
		{
			//回复 二级评论
			mCommentEditor.setHint("回复 " + mReplyList.get(mCurrentSelectGroupPosition).getChildren().get(mCurrentSelectChildPosition).getPostUserName() + " :");
		}
		else
		{
			//回复 主事件
			mCommentEditor.setHint("请输入回答内容");
		}

		mCommentEditorLayout.setVisibility(View.VISIBLE);

		mCommentEditor.setFocusable(true);
		mCommentEditor.setFocusableInTouchMode(true);
		mCommentEditor.requestFocus();
		mCommentEditor.findFocus();

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(mCommentEditor, InputMethodManager.SHOW_FORCED);

		// Setting this listener replaces any earlier click listener on btn_reply, including the
		// one that routes it to onClickView.
		tv_send.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isEmptyText(mCommentEditor))
				{
					MyToastUtils.showToast(R.string.please_enter_comment_content);
				}
				else
				{
					// Types 1 and 2 make the same call; the stored target ids decide which reply
					// receives the answer.
					if (requesType == 0)
					{
						sendReply();
					}
					else if (requesType == 1)
					{
						sendchildReply(mCurrentReceivedUserId, mCurrentCommentId);
					}
					else if (requesType == 2)
					{
						sendchildReply(mCurrentReceivedUserId, mCurrentCommentId);
					}
					// Clearing is safe here because sendchildReply has already read the text
					// before its request is queued.
					mCommentEditor.setText("");
				}
			}
		});
	}

	/**
	 * 关闭评论
	 */
	private void closeEditorDialog()
	{
		// Clears the text before hiding, so a reopened editor starts empty.
		mCommentEditor.setText("");
		hideSoftKeyBoard(mCommentEditor);
		mCommentEditorLayout.setVisibility(View.GONE);
	}

	/**
	 * Likes or unlikes a main reply and updates the local counts only after the server accepts.
	 * The new state flips the bean's liked value and moves the total by one: liked 0 with total 4
	 * becomes liked 1 with total 5. Failures leave the row unchanged.
	 */
	private void sendLike(final int position, final Object obj)
	{

		if (obj == null)
		{
			return;
		}

		if (obj instanceof QuestionBeanDetail.ReplyBean)
		{
			final QuestionBeanDetail.ReplyBean bean = (QuestionBeanDetail.ReplyBean) obj;

			ReplyParam param = new ReplyParam(myPrefs.sessionId().get());
			param.setReplyId(bean.getId());
			Call<EmptyResult> call = userBiz.questionReplyLike(param);
			call.enqueue(new MyCallback<EmptyResult>(this, call)
			{
				@Override
				public void onSuccessRequest(EmptyResult responseBody)
				{


					// The entry is read again by position when the response arrives and updated in
					// place, then the adapter is notified.
					if (mReplyList != null && mReplyList.get(position) != null)
					{
						QuestionBeanDetail.ReplyBean rb = mReplyList.get(position);
						if (bean != null)
						{
							int liked = bean.getLiked();
							int likedTotal = bean.getLikedTotal();

							rb.setLiked(liked == 0 ? 1 : 0);
							if (rb.getLiked() == 0)
							{
								//取消点赞
								likedTotal--;
							}
							else if (rb.getLiked() == 1)
							{
								//点赞
								likedTotal++;
							}
							rb.setLikedTotal(likedTotal);


							mReplyList.set(position, rb);

							adapter.notifyDataSetChanged();
						}
					}
				}

				@Override
				public void afterRequest()
				{

				}

				@Override
				public void onFailureRequest(Call<EmptyResult> call, Throwable e)
				{

				}
			});
		}
	}

	/**
	 * Shows the question's images in a non-editable grid of rounded images; the adapter is created
	 * once and refreshed afterwards.
	 */
	private void setImageData(List<Attachment> imgs)
	{
		if (imgs == null || imgs.isEmpty())
		{
			mImageGrid.setVisibility(View.GONE);
		}
		else
		{
			mImageGrid.setVisibility(View.VISIBLE);
		}

		ImageAddAdapter adapter = (ImageAddAdapter) mImageGrid.getAdapter();
		if (adapter == null)
		{
			adapter = new ImageAddAdapter(this, imgs);
			adapter.setEdit(false);
			adapter.setImageStyleType(ImageStyleType.Round);
			mImageGrid.setAdapter(adapter);
		}
		else
		{
			adapter.refresh(imgs);
		}
		// Resizes the grid to fit its items, since a GridView inside a ScrollView does not size
		// itself.
		updateGridViewSize(mImageGrid, adapter);

		mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The viewer receives the same list cast to ArrayList, so the list from the
				// attachment must be an ArrayList.
				browseImages(position, (ArrayList<Attachment>) imgs);
			}
		});
	}

	private void showEmptyView()
	{
		// One empty view serves both tabs, so callers decide whether it applies to the active tab.
		emptyView_comments_list.setVisibility(View.VISIBLE);
	}

	private void hideEmptyView()
	{
		emptyView_comments_list.setVisibility(View.GONE);
	}

	private void syncData(List<QuestionReplyBean> replyList)
	{
		long userId = myPrefs.id().get();
		for (QuestionReplyBean replyBean : replyList)
		{
			replyBean.setLoginUserId((int) userId);
		}
	}

	private void showReplyMemberDetails(QuestionReplyBean item)
	{
		ContactDetailActivity_.intent(this).contactUserID(item.getPostUserId()).userName(item.getPostUserName()).start();
	}

	/**
	 * Every request path ends here: it stops the pull spinner, closes loading and clears
	 * mIsFirstLoad after the first completion.
	 */
	private void loadComplete()
	{
		if (mPtrFrame != null)
		{
			mPtrFrame.refreshComplete();
		}
		closeLoading();
		if (mIsFirstLoad)
		{
			mIsFirstLoad = false;
		}
	}

	/**
	 * Shows the audio grid only when at least one clip exists. The adapter is created once with
	 * the button size and play and stop callbacks; later calls refresh it.
	 */
	private void setAudioData(final List<Attachment> audios)
	{
		int showAudioBtn = 1;
		if (audios != null && audios.size() >= 1)
		{
			showAudioBtn = 0;
		}
		mAudioGrid.setVisibility(showAudioBtn == 1 ? View.GONE : View.VISIBLE);
		mAudioAdapter = (AudioAdapter) mAudioGrid.getAdapter();
		if (mAudioAdapter == null)
		{
			mAudioAdapter = new AudioAdapter(this, audios);
			mAudioAdapter.setEdit(false);
			mAudioAdapter.setSize(mAudioBtnWidth, mAudioBtnHeight);

			mAudioAdapter.setOnAudioListener(new AudioAdapter.OnAudioListener()
			{
				@Override
				public void onRemove(int position)
				{
				}

				@Override
				public void onStop(int position)
				{
					stopPlaying();
				}

				@Override
				public void onPlay(int position)
				{
					// Looks up the clip in the captured list, which is mAudios itself, so refills
					// in setData reach this callback.
					Attachment attachment = audios.get(position);
					startPlaying(attachment.getUrl(), position);
				}
			});
			mAudioGrid.setAdapter(mAudioAdapter);
		}
		else
		{
			mAudioAdapter.refresh(audios);
		}
	}

	/**
	 * One handler for all bound clicks, dispatched by view id.
	 */
	@Click(resName = {"iv_back", "btn_reply",
			"tab1",
			"tab2",
			"iv_comment",
			"iv_menu",
			"rl_turn_over",
			"iv_stars_comment", "tv_reply", "iv_avatar"})
	void onClickView(View v)
	{
		int id = v.getId();
		if (id == R.id.iv_avatar)
		{
			if (mQuestionBean != null) {
				long userId = mQuestionBean.getUserId();
				int anonymous = mQuestionBean.getAnonymous();
				// The contact page opens only for a known author (id not 0) who did not post
				// anonymously (anonymous not equal to 1).
				if (userId != 0 && anonymous != 1) {
					UiUtils.jumpToContactDetail(mActivity, userId, myPrefs.id().get());
				}
			}
		}
		else if (id == R.id.iv_back)
		{
			finish();
		}
		else if (id == R.id.btn_reply)
		{
			// Opens the answer creation screen; text in the inline editor is not used on this
			// path.
			sendReply();
		}
		else if (id == R.id.tab1)
		{
			showCommentsList();
		}
		else if (id == R.id.tab2)
		{
			showTrackList();
		}
		else if (id == R.id.iv_comment)
		{
			//录音
			showRecordingDialog();
		}
		else if (id == R.id.iv_menu)
		{
			toggleOptions();
		}
		else if (id == R.id.rl_turn_over)
		{
			//移交
			IntentJumpUtils.jumpToAssign(this, 9, (int) questionId, assignedCount);
		}
		else if (id == R.id.iv_stars_comment)
		{
			// Type 0 rates the question as a whole, and type 1 rates the trace process.
			showCommentDialog(this, 0);
		}
		else if (id == R.id.tv_reply)
		{
			//追踪 能评价
			//主事件能回复
			if (mCurrentIndex == 1) {
				// Trace rating is allowed only when assigned equals 1; otherwise a toast explains
				// why.
				if (assigned == 1) {
					showCommentDialog(this, 1);
				} else {
					MyToastUtils.showToast("您未转交此事件，不可评价");
				}
			} else {
				//回复主事件
				if (replyable == 1) {
					// On the answer tab, the bottom button opens the answer screen only when
					// replyable equals 1.
					sendReply();
				} else {
					MyToastUtils.showToast("您无回答权限，不可回答");
				}
			}
		}
	}

	/**
	 * 显示追踪列表
	 */
	private void showTrackList()
	{
		//隐藏回答及转交按钮
		comment_with_turn_over.setVisibility(View.GONE);
		iv_stars_comment.setVisibility(ivStarsIconVisiable ? View.VISIBLE : View.GONE);
		// Switching to 1 makes pull-up page traces and makes the bottom button rate the trace.
		mCurrentIndex = 1;
		tab2.setSelected(true);
		tab1.setSelected(false);

		tv_reply.setText("处理过程评价");

		expandableListView.setVisibility(View.GONE);
		ll_satisfy.setVisibility(View.GONE);
		// With no traces, the shared empty view replaces the recycler.
		if (mTraceList != null && mTraceList.size() >= 1)
		{
			rv_trace.setVisibility(View.VISIBLE);
		}
		else
		{
			showEmptyView();
			rv_trace.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示评论列表
	 */
	private void showCommentsList()
	{
		// Restores the answer bar from replyable, which showTrackList had hidden.
		if (replyable == 0)
		{
			comment_with_turn_over.setVisibility(View.GONE);
		}
		else
		{
			comment_with_turn_over.setVisibility(View.VISIBLE);
		}
		iv_stars_comment.setVisibility(ivStarsIconVisiable ? View.VISIBLE : View.GONE);
		ll_satisfy.setVisibility(ivStarsContentVisiable ? View.VISIBLE : View.GONE);
		hideEmptyView();

		// Switching to 0 makes pull-up page replies again.
		mCurrentIndex = 0;
		//默认回复
		tv_reply.setText("回答");
		tab1.setSelected(true);
		tab2.setSelected(false);

		rv_trace.setVisibility(View.GONE);
		// With no replies, the empty view is shown and the list is hidden.
		if (mReplyList != null && mReplyList.size() >= 1)
		{
			expandableListView.setVisibility(View.VISIBLE);
		}
		else
		{
			showEmptyView();
			expandableListView.setVisibility(View.GONE);
		}
	}

	private void toggleOptions()
	{
		// Opens the options dialog only after the question is loaded; of its options, only Delete
		// is acted on here.
		if (mQuestionBean != null)
		{
			showQuestionOptionsDialog(0, mQuestionBean.getUserId(), false, new OptionCallback()
			{
				@Override
				public void onCallback(int type, MomentOption mOption)
				{
					MomentOption.OptionType optionType = mOption.getOptionType();
					if (MomentOption.OptionType.Delete == optionType)
					{
						showDeleteDialog(mQuestionBean, 0, new OnDataCallback<QuestionBeanDetail>()
						{
							@Override
							public void onDelete(QuestionBeanDetail obj)
							{
								deleteQuestion();
							}
						});
					}
				}
			});
		}
	}

	/**
	 * Deletes the question and, on success, returns the launching intent with object_deleted and
	 * the question under RESULT_OK. It also posts the refresh and delete tags and finishes the
	 * screen.
	 */
	public void deleteQuestion()
	{
		showLoading("正在删除...");

		QuestionParam param = new QuestionParam(myPrefs.sessionId().get());
		param.setQuestionId(questionId);
		Call<StatusResult> call = userBiz.questionDelete(param);
		call.enqueue(new MyCallback<StatusResult>(this, call)
		{
			@Override
			public void onSuccessRequest(StatusResult result)
			{
				closeLoading();
				MyToastUtils.showToast("删除成功");
				Intent data = getIntent();
				data.putExtra("object_deleted", true);
				data.putExtra("OBJECT", mQuestionBean);
				setResult(RESULT_OK, data);
				org.simple.eventbus.EventBus.getDefault().post("", "refresh_quick_question_list");

				org.simple.eventbus.EventBus.getDefault().post("", "delete_question");
				finish();
			}

			@Override
			public void onFailureRequest(Call<StatusResult> call, Throwable e)
			{
				closeLoading();
				MyToastUtils.showToast("删除失败");
			}

			@Override
			public void afterRequest()
			{

			}
		});
	}

	//回答
	private void sendReply()
	{
		// Answering the question always goes through the separate creation screen.
		QuestionReplyCreateActivity_.intent(this).id(questionId).start();
	}

	@Override
	public void onUploadStart()
	{
		showLoading("正在发送评论");
	}

	@Override
	public void onUploadFinishAll()
	{
		// Once every upload finishes, the flow continues to the answer creation screen.
		sendReply();
	}

	@Override
	public void onUploadFailed()
	{
		closeLoading();
	}

	@Override
	public void onPlayCompletion(int currentlyIndex)
	{
		super.onPlayCompletion(currentlyIndex);
		// The index comes from the player and must be valid in mAudios; the finished clip's
		// playing flag is cleared, and the adapter is refreshed.
		Attachment attachment = mAudios.get(currentlyIndex);
		if (attachment != null)
		{
			attachment.setPlaying(false);
			mAudioAdapter.refresh(mAudios);
		}
	}

	private void sendComment(String text, AttachmentData attachment)
	{

	}

	private void setError()
	{

	}

	/**
	 * 采纳最佳答案确认对话框
	 */
	private void showApplyDialog(final int position, final long id)
	{
		// Builds a centred confirmation dialog sized from dimension resources; one listener serves
		// both buttons, and only the confirm button goes on to adoptFromServe.
		CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_apply);
		View view = dialog.getCustomView();
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		title.setText("请确定是否采纳为最佳答案，采纳后不可取消");
		dialog.show();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		dialog.getWindow().setGravity(Gravity.CENTER);
		lp.width = (getResources().getDimensionPixelOffset(R.dimen.event_dialog_width));
		lp.height = (getResources().getDimensionPixelOffset(R.dimen.event_dialog_height));
		dialog.getWindow().setAttributes(lp);

		TextView cancel = (TextView) dialog.getCustomView().findViewById(R.id.tv_cancel);
		TextView ok = (TextView) dialog.getCustomView().findViewById(R.id.tv_confirm);

		View.OnClickListener listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				if (v == ok)
				{
					adoptFromServe(position, id);
				}
			}
		};
		cancel.setOnClickListener(listener);
		ok.setOnClickListener(listener);
	}

	/**
	 * Marks a reply as the answer on the server using an int id. On success it marks the bean
	 * adopted, moves it to the head of mReplyList and flags the adapter resolved. For example,
	 * adopting position 2 in [A, B, C] gives [C, A, B].
	 */
	private void adoptFromServe(final int position, long id)
	{
		ChooseReplyAsAnswerParam param = new ChooseReplyAsAnswerParam(myPrefs.sessionId().get(), (int) id);
		mAdoptReplyCall = userBiz.adoptReply(param);

		mAdoptReplyCall.enqueue(new MyCallback<EmptyResult>(this, mAdoptReplyCall)
		{
			@Override
			public void onSuccessRequest(EmptyResult result)
			{
				if (result != null)
				{
					MyToastUtils.showToast("采纳成功");
					//刷新
					QuestionBeanDetail.ReplyBean bb = mReplyList.get(position);
					if (bb != null)
					{
						//标记为已采纳
						bb.setAdopted(1);
					}
					mReplyList.remove(position);
					mReplyList.add(0, bb);
					adapter.setResolved(true);
					adapter.notifyDataSetChanged();
				}
				else
				{
					MyToastUtils.showToast("采纳失败，请检查网络");
				}
			}

			@Override
			public void afterRequest()
			{
				// Loading is closed only while the activity is still alive.
				if (!isFinishing())
				{
					closeLoading();
				}
			}

			@Override
			public void onFailureRequest(Call<EmptyResult> call, Throwable e)
			{
				MyToastUtils.showToast("采纳失败，请检查网络");
				if (!isFinishing())
				{
					closeLoading();
				}
			}
		});
	}

	/**
	 * 初始化回复输入框
	 */
	private void initCommentEditor()
	{
		mCommentEditor.setMaxEms(mMaxCommentLength);
		new EditTextManager(mCommentEditor, mMaxCommentLength).init();
		if (requesType == 1)
		{
			//回复 主评论
			mCommentEditor.setHint("回复 " + mReplyList.get(mCurrentSelectGroupPosition).getPostUserName() + " :");
		}
		else if (requesType == 2)
		{
			//回复 二级评论
			mCommentEditor.setHint("回复 " + mReplyList.get(mCurrentSelectGroupPosition).getChildren().get(mCurrentSelectChildPosition).getPostUserName() + " :");
		}
		else
		{
			//发起评论
			mCommentEditor.setHint("请输入回答内容");
		}
		mCommentEditor.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (EditorInfo.IME_ACTION_SEND == actionId || EditorInfo.IME_NULL == actionId)
				{
					if (isEmptyText(mCommentEditor))
					{
						MyToastUtils.showToast(R.string.please_enter_comment_content);
					}
					else
					{
						//判断回复类型
						if (requesType == 0)
						{
							sendReply();
						}
						else if (requesType == 1)
						{
							sendchildReply(mCurrentReceivedUserId, mCurrentCommentId);
						}
						else if (requesType == 2)
						{
							sendchildReply(mCurrentReceivedUserId, mCurrentCommentId);
						}
						mCommentEditor.setText("");

					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Shows a full-width bottom dialog for a satisfaction rating with optional text limited by
	 * MAX_COMMENT_TEXT_LENGTHS. Children of the two option rows behave as single-choice groups.
	 * Submit requires a rating, and type chooses the question endpoint (0) or the trace endpoint
	 * (1).
	 */
	public void showCommentDialog(Context context, final int type)
	{
		final Dialog dialog = new Dialog(context, R.style.AnimateDialog);

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_conflict_comment_editor02, null);

		final TextView countView = (TextView) view.findViewById(R.id.tv_count);

		TextView tvSubmit = (TextView) view.findViewById(R.id.tv_submit);

		final EditText etComment = (EditText) view.findViewById(R.id.et_comment);
		etComment.setText("");
		final LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_solved);
		final LinearLayout layoutSatisfaction = (LinearLayout) view.findViewById(R.id.ll_satisfaction);
		dialog.setContentView(view);
		dialog.show();

		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		params.width = context.getResources().getDisplayMetrics().widthPixels;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		window.setWindowAnimations(R.style.AnimateDialogStyle); //添加动画

		dialog.getWindow().setAttributes(params);

		UiUtils.setTextChangedListenner(etComment, MAX_COMMENT_TEXT_LENGTHS, countView);

		// Selecting one child clears the selection on its siblings, so at most one option per row
		// is selected.
		for (int i = 0; i < layoutSatisfaction.getChildCount(); i++)
		{
			final View childAt = layoutSatisfaction.getChildAt(i);
			childAt.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					for (int i = 0; i < layoutSatisfaction.getChildCount(); i++)
					{
						View childAt = layoutSatisfaction.getChildAt(i);
						if (childAt == v)
						{
							childAt.setSelected(true);
						}
						else
						{
							childAt.setSelected(false);
						}
					}
				}
			});
		}

		for (int i = 0; i < layout.getChildCount(); i++)
		{
			final View childAt = layout.getChildAt(i);
			childAt.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					for (int i = 0; i < layout.getChildCount(); i++)
					{
						View childAt = layout.getChildAt(i);
						if (v == childAt)
						{
							childAt.setSelected(true);
						}
						else
						{
							childAt.setSelected(false);
						}
					}
				}
			});
		}

		tvSubmit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (tvSubmit == v)
				{
					int rating = getRating(layoutSatisfaction);
					if (rating <= 0)
					{
						MyToastUtils.showToast("请选择满意度");
					}
					else
					{
						if (type == 0)
						{
							sendStarsComment(etComment.getText().toString(), 0, rating);
						}
						else if (type == 1)
						{
							sendTraceStarsComment(etComment.getText().toString(), 0, rating);
						}
						dialog.dismiss();
					}
				}
			}
		});

		dialog.show();
	}

	/**
	 * Maps the index of the first selected option through a fixed table: index 0 gives 2, index 1
	 * gives 2, index 2 gives 1. With no selection it returns -1, which the submit handler rejects.
	 */
	private int getRating(LinearLayout layoutSatisfaction)
	{
		int[] a = {2, 2, 1};
		int pos = -1;
		for (int i = 0; i < layoutSatisfaction.getChildCount(); i++)
		{
			View childAt = layoutSatisfaction.getChildAt(i);
			if (childAt.isSelected())
			{
				pos = i;
				break;
			}
		}
		if (pos >= 0)
		{
			return a[pos];
		}
		return -1;
	}

	/**
	 * Posts the question rating with its text; on success the whole detail is reloaded so the
	 * satisfaction section reflects it.
	 */
	private void sendStarsComment(String content, int examinationItemIndex, int examinationResult)
	{
		CommentsParam param = new CommentsParam(myPrefs.sessionId().get());

		param.setContent(content);
		param.setQuestionId(questionId);
		param.setStars(examinationResult);

		Call<EmptyResult> call = userBiz.starsComment(param);
		call.enqueue(new MyCallback<EmptyResult>(this, call)
		{
			@Override
			public void onSuccessRequest(EmptyResult result)
			{
				loadData();
			}

			@Override
			public void onFailureRequest(Call<EmptyResult> call, Throwable e)
			{
				Utils.showErrorToast(e);
			}

			@Override
			public void afterRequest()
			{
			}
		});

	}

	/**
	 * Posts the trace rating against entity category 9 with the int-cast question id, then reloads
	 * the detail.
	 */
	private void sendTraceStarsComment(String content, int examinationItemIndex, int examinationResult)
	{
		TraceCommentParam param = new TraceCommentParam(myPrefs.sessionId().get());

		param.setContent(content);
		param.setEntityId((int) questionId);
		param.setEntityCategory(9);
		param.setStars(examinationResult);
		Call<EmptyResult> call = userBiz.traceComment(param);
		call.enqueue(new MyCallback<EmptyResult>(this, call)
		{
			@Override
			public void onSuccessRequest(EmptyResult result)
			{
				loadData();
			}

			@Override
			public void onFailureRequest(Call<EmptyResult> call, Throwable e)
			{
				Utils.showErrorToast(e);
			}

			@Override
			public void afterRequest()
			{
			}
		});

	}


	/**
	 * Sends the editor text as a child reply under replyID. A status of 1100 removes the target
	 * from the local list according to requesType and shows the server message; any other status
	 * inserts the returned child through addChildNode.
	 */
	private void sendchildReply(long destUserId, long replyID)
	{
		if (replyID == 0)
		{
			return;
		}

		if (isEmptyText(mCommentEditor))
		{
			MyToastUtils.showToast(R.string.please_enter_content_of_reply);
			return;
		}

		QuestionChildReplyParam param = new QuestionChildReplyParam(myPrefs.sessionId().get());
		param.setContent(mCommentEditor.getText().toString());
		param.setReplyId(replyID);
		Call<QuestionReplyChildResult> call = userBiz.questionChildReply(param);
		call.enqueue(new MyCallback<QuestionReplyChildResult>(this, call)
		{
			@Override
			public void onSuccessRequest(QuestionReplyChildResult responseBody)
			{
				if (responseBody.getStatus() == 1100) {
					String msg = responseBody.getMsg();
					// The selected positions are read when the response arrives, so they must
					// still point at the same entries in mReplyList.
					switch (requesType) {
						case 0:
							break;
						case 1:
							//已被删除
							upDateReplyList(mCurrentSelectGroupPosition, -1);
							showReplyViews();
							//提示
							MyToastUtils.showToast(msg);

							break;
						case 2:
							//已被删除
							upDateReplyList(mCurrentSelectGroupPosition, mCurrentSelectChildPosition);
							showReplyViews();
							MyToastUtils.showToast(msg);
							break;
					}
				} else {
					QuestionBeanDetail.ReplyBean.ChildrenBean bean = responseBody.getData().object;
					addChildNode(bean);
				}

			}

			@Override
			public void afterRequest()
			{
				// The editor closes after each completed request, whatever its result.
				closeEditorDialog();
			}

			@Override
			public void onFailureRequest(Call<QuestionReplyChildResult> call, Throwable e)
			{
				Utils.showErrorToast(e);

				closeEditorDialog();
			}
		});
	}

	/**
	 * Inserts a new child at the head of the reply whose id matches its rootId and raises that
	 * reply's childTotal; the author is the current user, so it is deletable. index counts the
	 * groups visited up to the match. With 3 groups and the match in the third, index is 3, so the
	 * scroll view moves down 300 px.
	 */
	private void addChildNode(QuestionBeanDetail.ReplyBean.ChildrenBean bean)
	{
		bean.setCanDelete(true);
		int index = 0;
		for (QuestionBeanDetail.ReplyBean replyBean : mReplyList)
		{
			index++;

			if (replyBean.getId() == (bean.getRootId()))
			{
				replyBean.getChildren().add(0, bean);
				replyBean.setChildTotal(replyBean.getChildTotal() + 1);
				break;
			}
		}
		adapter.notifyDataSetChanged();
		if (index == mReplyList.size())
		{
			mScrollView.smoothScrollBy(0, 300);
		}
	}

	private void refreshData()
	{
		mReplyList.clear();
		loadData();
	}


	private void onRemoveCallback()
	{
		Intent data = new Intent();
		data.putExtra("object_deleted", true);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Handles results only for request code 1124 with RESULT_OK. A delete flag removes the
		// main reply at the returned position; otherwise a returned reply replaces that entry when
		// the position is 0 or more.
		if (requestCode == 1124 && resultCode == RESULT_OK)
		{
			Serializable object = data.getSerializableExtra("object_data");
			int position = data.getIntExtra("k_object_position", -1);
			boolean delete = data.getBooleanExtra("object_deleted", false);
			data.getBooleanExtra("object_change", false);

			if (delete)
			{
				upDateReplyList(position, -1);
				showReplyViews();
			}
			else
			{
				if (object != null && object instanceof QuestionBeanDetail.ReplyBean)
				{
					QuestionBeanDetail.ReplyBean bean = (QuestionBeanDetail.ReplyBean) object;
					if (position >= 0)
					{
						mReplyList.set(position, bean);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// On a press while the inline editor is open, a touch whose y is above the editor's
		// on-screen top hides the editor and the keyboard.
		event.getX();
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (mCommentEditorLayout.getVisibility() == View.VISIBLE)
			{
				//如果落点不在输入框
				int[] location = new int[2];
				mCommentEditor.getLocationOnScreen(location);
				if (location[1] > y)
				{
					mCommentEditorLayout.setVisibility(View.GONE);
					hideSoftKeyBoard(mCommentEditor);
				}
			}
		}
		// Returning false lets the scroll view handle the touch as well.
		return false;
	}

	/**
	 * Runs on the main thread and finishes only when ActivityCollector reports this activity as
	 * the last one, so screens below it stay open.
	 */
	@Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
	public void onMessageReceiveEvent(DataBeanFinishTopActivity b)
	{
		if (ActivityCollector.getLast() == this)
		{
			this.finish();
		}
	}


	/**
	 * Stops trace audio playback and animations and releases the trace adapter's listener;
	 * onDestroy calls it after stopping the activity's own player.
	 */
	private void release()
	{
		if (traceRecyclerAdapter != null)
		{
			traceRecyclerAdapter.stopAllPlayAnim();
			traceRecyclerAdapter.stopPlay();
			traceRecyclerAdapter.releaseListener();
		}
	}
}

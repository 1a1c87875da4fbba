/*
 * Shows one question's detail screen and keeps it in sync with the server. Each resume, pull-down,
 * successful rating and refresh event calls fetch, which loads the detail by mId, copies its
 * permission flags and paging offsets into fields, and appends its attachments, replies and traces
 * to lists the adapters hold by reference. updateData then redraws the header, reply list,
 * satisfaction list and trace list, and reopens the tab named by mCurrentIndex (0 replies, 1
 * traces). Pull-up loads the next page for that tab, starting from the offset the server last
 * returned. A rating dialog posts a question or trace comment and re-fetches on success.
 */
package com.renrevia.app.folk.common.community.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AudioAdapter;
import com.renrevia.app.folk.common.adapter.QuestionSatisfyAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.ImageAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.PolicyAdviceAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.TraceRecyclerAdapter;
import com.renrevia.app.folk.common.baishi.bean.CommentsBean;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.baishi.bean.QaDetailData;
import com.renrevia.app.folk.common.baishi.bean.QaDetailResult;
import com.renrevia.app.folk.common.baishi.bean.QaReplyListData;
import com.renrevia.app.folk.common.baishi.bean.QaReplyListRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaReplyListResult;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.group.question.QuestionBeanDetail;
import com.renrevia.app.folk.common.bean.group.question.TraceListData;
import com.renrevia.app.folk.common.common.NetworkTaskManager;
import com.renrevia.app.folk.common.community.activity.QaReplyCreateActivity_;
import com.renrevia.app.folk.common.mentality.bean.Attachments;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.CommentsParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.TraceCommentParam;
import com.renrevia.app.folk.common.net.param.TraceListParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.group.QuestionResultDetail;
import com.renrevia.app.folk.common.net.result.group.TraceQuestionListResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.GroupQuestionSatisfyListActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

/**
 * 问题详情fragment
 *
 */
@EFragment(R.layout.fragment_community_legal_question_details)
public class CommunityLegalQuestionDetailsFragment extends BaseFragment{
	private static final String TAG = CommunityLegalQuestionDetailsFragment.class.getSimpleName();
	
	/**
	 * Argument key for the question id; onInit reads it into mId, which every request here sends,
	 * and mId stays 0 when the argument is absent.
	 */
	public static final String K_ID = "k_id";

	@ViewById(R.id.ptr_container)
	PtrClassicFrameLayout mPtrFrame;
	@ViewById(R.id.scroll_view)
	ScrollView mScrollView;
	@ViewById(R.id.rv_reply)
	RecyclerView mRvReply;
	@ViewById(R.id.container_comments)
	ViewGroup mReplyContainer;
	@ViewById(R.id.rv_images)
	RecyclerView mRvImages;
	/**
	 * Holds the poster's name, not a comment: showHeaderView writes the name here, passed through
	 * UiUtils.subStringWithEnd with a limit of 15.
	 */
	@ViewById(R.id.tv_comment)
	TextView tvName;
	@ViewById(R.id.tv_content)
	TextView tvContent;
	@ViewById(R.id.tv_time)
	TextView tvTime;

	@ViewById(R.id.tv_reply)
	TextView tv_reply;
	@ViewById(R.id.rv_trace)
	RecyclerView rv_trace;

	@ViewById(R.id.rl_turn_over)
	RelativeLayout rl_turn_over;
	@ViewById(R.id.rl_comment)
	RelativeLayout rl_comment;
	@ViewById(R.id.iv_avatar)
	ImageView iv_avatar;
	@ViewById(R.id.iv_stars_comment)
	ImageView iv_stars_comment;
	@ViewById(R.id.tv_satisfy_more)
	TextView tv_satisfy_more;
	@ViewById(R.id.lv_satisfy)
	ListView mLvSatisfy;
	/**
	 * Shown by showEmptyView when the active tab has no rows and hidden by hideEmptyView
	 * otherwise.
	 */
	View emptyView_comments_list;
	/**
	 * Created the first time setCommentData finds mLvSatisfy without an adapter; later calls
	 * refresh this same instance with mCommentsList.
	 */
	QuestionSatisfyAdapter questionSatisfyAdapter;
	/**
	 * Satisfaction block; setCommentData and showCommentsList show it only when
	 * ivStarsContentVisiable is set, and setCommentData also requires the last reply page to be
	 * loaded.
	 */
	LinearLayout ll_satisfy;


	private long mId;

	private AudioAdapter<Attachment> mAudioAdapter;
	private Call<QuestionResultDetail> mCall;
	private ImageAdapter mImagesAdapter;
	/**
	 * Wraps mReplyList by reference, so the list is only mutated in place and then notified, never
	 * replaced.
	 */
	private PolicyAdviceAdapter mReplyAdapter;

	/**
	 * Cleared only by a refreshing fetch; the detail's first page and every later reply page are
	 * appended to it.
	 */
	List<QaBean> mReplyList = new ArrayList<>();
	List<QuestionBeanDetail.TracesBean> mTraceList = new ArrayList<>();
	List<CommentsBean> mCommentsList = new ArrayList<>();

	/**
	 * Optional argument; when true the turn-over button stays hidden even if the server grants
	 * assignable.
	 */
	boolean noAssign;
	/**
	 * Active tab: 0 shows replies, 1 shows traces. showCommentsList and showTrackList set it, and
	 * any other value makes pull-up finish at once.
	 */
	private int mCurrentIndex = 0;
	private int mReplyCount;
	/**
	 * Next-page offsets as returned by the server; 0 means no further page, which is how
	 * mReplyHasMore and mTraceHasMore are derived.
	 */
	private int mReplyOffset = 0;
	private int mTraceOffset = 0;
	private Call<QaReplyListResult> mReplyListCall;
	private Call<TraceQuestionListResult> mTraceListCall;
	private AtomicBoolean mIsOpening = new AtomicBoolean(false);
	private AtomicBoolean mIsClosing = new AtomicBoolean(false);
	private List<Attachment> mAttachments = new ArrayList<>();
	/**
	 * Server flags copied on each fetch: replyable nonzero shows rl_comment, assignable nonzero
	 * (without noAssign) shows rl_turn_over, and assigned equal to 1 allows rating the trace.
	 */
	private int replyable = 0;
	private int assigned = 0;
	private int assignable = 0;
	int assignedCount;
	/**
	 * Set by showCommentsAndStars: content needs both comments and replies to be present; icon
	 * needs the viewer to be the poster, at least one reply and commentPermit equal to 1.
	 */
	private boolean ivStarsContentVisiable = false;
	private boolean ivStarsIconVisiable = false;

	/**
	 * Returns the reduced copy built in fetch, so it is null until a fetch succeeds with data.
	 */
	public QaBean getBean() {
		return bean;
	}

	private QaBean bean;

	/**
	 * Runs after the annotated views are bound. It reads the arguments, sets up the three
	 * RecyclerViews and the pull layout, and keeps the turn-over button hidden until permissions
	 * arrive; the first data load comes from onResume, not from here.
	 */
	@AfterViews
	void onInit() {
		rl_turn_over.setVisibility(View.GONE);
		if(getArguments()!=null){
			if(getArguments().containsKey(K_ID)){
				mId = getArguments().getLong(K_ID);
			}
			if(getArguments().containsKey("noAssign")){
				noAssign = getArguments().getBoolean("noAssign");
			}
		}

		//回复列表
		LinearLayoutManager commentLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		// The manager refuses vertical scrolling and nested scrolling is off, so the list lays out
		// all its rows inside mScrollView and the outer ScrollView does all the scrolling.
		mRvReply.setLayoutManager(commentLinearLayoutManager);
		mRvReply.setNestedScrollingEnabled(false);
		mRvReply.setHasFixedSize(true);
		// Keeps the list from taking focus, which would otherwise scroll the ScrollView to it when
		// rows arrive.
		mRvReply.setFocusable(false);
		mReplyAdapter = new PolicyAdviceAdapter(getActivity(), mReplyList);
		mReplyAdapter.setType(PolicyAdviceAdapter.Type.Reply);//解答
		mRvReply.setAdapter(mReplyAdapter);

		//轨迹列表
		LinearLayoutManager trackLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		// Trace rows share the same outer scrolling; their adapter is attached later, in
		// setTraceRecycleAdapter.
		rv_trace.setLayoutManager(trackLinearLayoutManager);
		rv_trace.setNestedScrollingEnabled(false);
		rv_trace.setFocusable(false);

		//图片列表
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
		// Three-column image grid; the decoration adds only right and bottom spacing from dimens,
		// so the first column and row sit flush with the edges.
		mRvImages.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				outRect.set(0, 0,
						getResources().getDimensionPixelOffset(R.dimen.policy_advice_details_list_image_horizontal_spacing),
						getResources().getDimensionPixelOffset(R.dimen.policy_advice_details_list_image_vertical_spacing));
			}
		});
		mRvImages.setLayoutManager(layoutManager);
		// Backed by mAttachments, which fetch clears and updateData refills on every detail load.
		mImagesAdapter = new ImageAdapter<Attachment>(getActivity(), mAttachments);
		mRvImages.setAdapter(mImagesAdapter);
		// Opens the image browser at the tapped position over the whole attachment list.
		mImagesAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position, Object item) {
				browserImages(position, (ArrayList) mAttachments, false);
			}
		});
		tv_satisfy_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the full satisfaction list for this question; the inline list shows only
				// what the detail returned.
				GroupQuestionSatisfyListActivity_.intent(getContext()).id(mId).start();
			}
		});
		//下拉刷新
		initRefresh();
	}

	/**
	 * Wires pull-down to a full reload and pull-up to paging. Both edge checks test mScrollView
	 * rather than the frame's direct content, since that view is the one that actually scrolls.
	 */
	private void initRefresh() {
		Utils.initPtrFrame(mPtrFrame);
		mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
			@Override
			public boolean checkCanDoLoadMore(PtrFrameLayout frame, View header, View content) {
				// The scroll view is passed as the content whose bottom edge decides whether
				// pull-up may start.
				return super.checkCanDoLoadMore(frame, mScrollView, content);
			}

			@Override
			public void onLoadMoreBegin(PtrFrameLayout frame) {
				// Chooses the page source by tab. For example, on tab 0 with mReplyOffset 20,
				// mReplyHasMore is true and loadCommentData runs; with offset 0 the spinner is
				// simply closed.
				if (mCurrentIndex == 0) {
					if (mReplyHasMore) {
						loadCommentData();
					}else {
						loadComplete();
					}
				}else if (mCurrentIndex == 1) {
					if (mTraceHasMore) {
						loadTraceData();
					}else {
						loadComplete();
					}
				}else {
					loadComplete();
				}
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View header, View content) {
				// Pull-down is allowed only while the scroll view is at its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, content);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A full reload that clears the reply and trace lists before the first page is
				// appended again.
				fetch(true);
			}
		});
	}
	/**
	 * Recomputed from the offsets in updateData and after each page load.
	 */
	private boolean mReplyHasMore;
	private boolean mTraceHasMore;
	
	/**
	 * Ends the refresh or load-more animation; every success and failure callback in this class
	 * that pulls data calls it, so the spinner never stays open.
	 */
	private void loadComplete() {
		if (mPtrFrame != null) {
			mPtrFrame.refreshComplete();
		}
	}

	/**
	 * Re-fetches on every resume, so coming back from the reply editor or the satisfaction list
	 * shows fresh data.
	 */
	@Override
	public void onResume() {
		super.onResume();
		fetch(true);
	}

	/**
	 * Last detail received; setCommentData reads commentTotal from it.
	 */
	QaDetailData qaDetailData;
	/**
	 * Every caller passes true, so each fetch rebuilds the reply and trace lists from the detail's
	 * first page. Attachments are cleared whatever the flag is, because updateData adds all images
	 * again.
	 */
	private void fetch(final boolean refresh) {

		SessionAndIdParam requestObject = new SessionAndIdParam(mId,myPrefs.sessionId().get());
		Call<QaDetailResult>  mCall  = userBiz.qa_detail(requestObject);
		mCall.enqueue(new MyCallback<QaDetailResult>(this,mCall) {

			@Override
			public void afterRequest() {
			}

			@Override
			public void onSuccessRequest(QaDetailResult result) {
				// Status 1100 posts the whole result on the "object_delete" tag and leaves the
				// screen as it is; the spinner is still closed below.
				if(result.getStatus() == 1100) {
					EventBus.getDefault().post(result, "object_delete");
				} else {
					mAttachments.clear();
					if(refresh){
						mReplyList.clear();
						mTraceList.clear();
					}
					qaDetailData = result.getData();

					// Flags and offsets are stored before updateData because it and setCommentData
					// read these fields rather than the response.
					if(qaDetailData!=null) {
						assignable = qaDetailData.assignable;
						assigned = qaDetailData.assigned;
						replyable = qaDetailData.replyable;
						assignedCount = qaDetailData.assignedCount;
						mReplyOffset = qaDetailData.replyOffset;
						mTraceOffset = qaDetailData.tracesOffset;

						// Builds a reduced copy for getBean, taking the name from postUserName and
						// resetting newReplyCount to 0; the local name shadows the field, hence
						// the qualified assignment below.
						QaBean bean = qaDetailData.obj;
						QaBean bean1 = new QaBean();
						bean1.setId(bean.getId());
						bean1.setCreatedAt(bean.getCreatedAt());
						bean1.category = bean.category;
						bean1.setUserId(bean.getUserId());
						bean1.setIcon(bean.getIcon());
						bean1.name = bean.postUserName;
						bean1.replyTotal = bean.replyTotal;
						bean1.setContent(bean.getContent());
						bean1.anonymous = bean.anonymous;

						bean1.newReplyCount = 0;
						CommunityLegalQuestionDetailsFragment.this.bean = bean1;
					}

					// Runs even when data is null, which blanks the header text and hides the
					// satisfaction block.
					updateData(qaDetailData);
				}
				loadComplete();
			}
			@Override
			public void onFailureRequest(Call<QaDetailResult> call, Throwable t) {
				loadComplete();
			}

		});

		// Only the detail call is registered with NetworkTaskManager; the page and comment calls
		// are not.
		NetworkTaskManager.getInstance().addTask(getActivity(), mCall);

	}

	/**
	 * Requests the reply page starting at mReplyOffset. On success the server's offset replaces
	 * it: 10 becoming 20 keeps paging on, 0 ends it. The page is appended, and setReplyData
	 * re-checks the satisfaction block, which appears only once the offset is 0.
	 */
	private void loadCommentData() {

		QaReplyListRequestBean requestObject = new QaReplyListRequestBean(myPrefs.sessionId().get(), mReplyOffset);
		requestObject.id = mId;
		mReplyListCall = userBiz.qa_reply_list(requestObject);
		mReplyListCall.enqueue(new MyCallback<QaReplyListResult>(this,mCall) {

			@Override
			public void afterRequest() {
			}

			@Override
			public void onSuccessRequest(QaReplyListResult result) {
				QaReplyListData data = null;
				// When the response has no data, the offset and has-more flag keep their previous
				// values.
				if (result.getData() != null) {
					data = result.getData();
					mReplyOffset = data.offset;
					if (mReplyOffset == 0) {
						mReplyHasMore = false;
					} else {
						mReplyHasMore = true;
					}
				}

				if (data != null) {
					List<QaBean> listData = data.list;
					mReplyList.addAll(listData);
					setReplyData();

				}
				loadComplete();
			}
			@Override
			public void onFailureRequest(Call<QaReplyListResult> call, Throwable t) {
				loadComplete();
				Utils.showErrorToast(t);
			}

		});
	}

	/**
	 * Same paging as replies but for the trace list, keyed by the id narrowed to int and entity
	 * category 10, matching sendTraceStarsComment.
	 */
	private void loadTraceData() {
		TraceListParam requestObject = new TraceListParam(myPrefs.sessionId().get(), mTraceOffset);
		requestObject.setEntityId((int)mId);
		requestObject.setEntityCategory(10);
		mTraceListCall = userBiz.traceList(requestObject);
		mTraceListCall.enqueue(new MyCallback<TraceQuestionListResult>(this,mCall) {

			@Override
			public void afterRequest() {
			}

			@Override
			public void onSuccessRequest(TraceQuestionListResult result) {
				if (result.getData() != null) {
					TraceListData data = result.getData();
					mTraceOffset = data.getOffset();
					List<QuestionBeanDetail.TracesBean> listData = data.getList();
					mTraceList.addAll(listData);
					traceRecyclerAdapter.notifyDataSetChanged();
				}
				// Unlike the reply loader, this re-derives has-more even without data, using the
				// offset already stored.
				if (mTraceOffset == 0) {
					mTraceHasMore = false;
				} else {
					mTraceHasMore = true;
				}

				loadComplete();
			}
			@Override
			public void onFailureRequest(Call<TraceQuestionListResult> call, Throwable t) {
				loadComplete();
				Utils.showErrorToast(t);
			}

		});
	}

	/**
	 * Applies one detail response to the views. Permissions and has-more flags come from fields
	 * fetch just set, rows are appended to the shared lists, and the active tab is reopened last
	 * so that its visibility rules win.
	 */
	private void updateData(QaDetailData qaDetailData){
		String content="";
		String name="";
		String icon = null;
		boolean isMy = false;

		String createAt="";
		List<CommentsBean> comments = null;
		CommentsBean bean1 = null;
		if(qaDetailData!=null) {
			if (replyable == 0) {//答复权限=false
				//隐藏上方答复布局
				rl_comment.setVisibility(View.GONE);
			} else {

				rl_comment.setVisibility(View.VISIBLE);
			}
			// The turn-over button needs both the server flag and the absence of the noAssign
			// argument.
			if (assignable == 0 || noAssign) {//转交权限=false
				//隐藏下方转交按钮
				rl_turn_over.setVisibility(View.GONE);
			} else {
				//显示下方转交按钮
				rl_turn_over.setVisibility(View.VISIBLE);
			}
			mReplyHasMore = mReplyOffset != 0;
			mTraceHasMore = mTraceOffset != 0;
			comments = qaDetailData.comments;//评价列表
			// The poster is compared with the logged-in user's id; only the poster may see the
			// rating icon.
			isMy = qaDetailData.obj.getUserId() == myPrefs.id().get();//发表人是不是本人

			Attachments attachments = qaDetailData.obj.attachment;
			if (attachments != null && attachments.images != null) {
				mAttachments.addAll(attachments.images);
			}

			//如果包含回复,添加到回复列表里面
			if (qaDetailData.replies != null) {
				mReplyList.addAll(qaDetailData.replies);
			}

			if (qaDetailData.traces != null) {
				mTraceList.addAll(qaDetailData.traces);
			}
			//封装评论实体类集合
			mCommentsList.clear();
			// Comments are replaced rather than appended, so repeated fetches never duplicate
			// them.
			if (qaDetailData.comments != null) {
				mCommentsList.addAll(qaDetailData.comments);
			}
			// The header name comes from obj.name, while getBean's copy uses postUserName.
			content = qaDetailData.obj.content;
			icon = qaDetailData.obj.icon;
			name = qaDetailData.obj.name;
			createAt = DateUtils.getFormatTime(qaDetailData.obj.getCreatedAt());
		}
		//设置头布局数据
		showHeaderView(qaDetailData != null ? qaDetailData.obj : null, content, name, createAt, icon);
		//设置评论列表数据
		showCommentsAndStars(qaDetailData,comments, bean1, isMy);
		// Must follow showCommentsAndStars, because setCommentData reads the
		// ivStarsContentVisiable flag it computes.
		setReplyData();
		setTraceData(mTraceList);
		// Keeps the user on the tab they had open before the reload.
		if (mCurrentIndex == 1) {
			showTrackList();
		} else  {
			showCommentsList();
		}

	}

	/**
	 * Avatar opens the contact page unless the user id is 0 or the post is anonymous. The stars
	 * icon rates the question. tv_reply rates the trace on tab 1, which needs assigned equal to 1,
	 * and opens the reply editor on tab 0.
	 */
	@Click({R.id.rl_turn_over,R.id.iv_stars_comment,R.id.iv_avatar,R.id.tv_reply})
	void onClickView(View v){
		int id = v.getId();
		if (id == R.id.iv_avatar) {
			if (bean != null) {

				long uid = bean.getUserId();
				int isAnonymous = bean.anonymous;
				if (uid == 0 || isAnonymous == 1) {
					return;
				}
				// Reads the current user id from the host activity, which must be a BaseActivity.
				UiUtils.jumpToContactDetail(getActivity(),
						   uid, ((BaseActivity) getActivity()).myPrefs.id().get());
			}
		} else if (id == R.id.iv_stars_comment) {
			showCommentDialog(getActivity(), 0);
		} else if (id == R.id.tv_reply) {
			//解答
			if(mCurrentIndex==1) {
				if(assigned==1) {
					showCommentDialog(getActivity(), 1);
				}else {
					MyToastUtils.showToast("您未转交此事件，不可评价");
				}
			}else {
				QaReplyCreateActivity_.intent(this).id(mId).start();
			}
		}
	}
	/**
	 * Bottom sheet for a star rating: type 0 sends a question comment, type 1 a trace comment, and
	 * any other type only dismisses. The window is stretched to the screen width after show, once
	 * it exists.
	 */
	public void showCommentDialog(Context context, final int type) {
		final Dialog dialog = new Dialog(context, R.style.AnimateDialog);
		//填充对话框的布局
		View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_conflict_comment_editor02, null);

		TextView tv_count = (TextView) inflate.findViewById(R.id.tv_count);
		final TextView tvSubmit = (TextView) inflate.findViewById(R.id.tv_submit);
		final EditText etComment = (EditText) inflate.findViewById(R.id.et_comment);
		etComment.setText("");
		final LinearLayout ll_solved = (LinearLayout) inflate.findViewById(R.id.ll_solved);
		final LinearLayout ll_satisfaction = (LinearLayout) inflate.findViewById(R.id.ll_satisfaction);
		dialog.setContentView(inflate);
		dialog.show();
		//获得dialog的window窗口
		Window window = dialog.getWindow();
		//获得window窗口的属性
		WindowManager.LayoutParams a = window.getAttributes();
		//设置dialog的位置为底部
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		//设置窗口宽度为充满全屏
		a.width = context.getResources().getDisplayMetrics().widthPixels;
		//设置窗口高度为包裹内容
		a.height = WindowManager.LayoutParams.WRAP_CONTENT;
		//设置窗口显示动画效果
		window.setWindowAnimations(R.style.AnimateDialogStyle);
		//将属性设置给窗口
		dialog.getWindow().setAttributes(a);

		//设置输入框的监听器
		UiUtils.setTextChangedListenner(etComment, 300,tv_count);
		// Makes the children of ll_satisfaction act as one choice: a tap selects that child and
		// clears every other.
		for(int i=0;i<ll_satisfaction.getChildCount();i++){
			ll_satisfaction.getChildAt(i).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					for(int i=0;i<ll_satisfaction.getChildCount();i++){
						View view = ll_satisfaction.getChildAt(i);
						if(v==view) {
							view.setSelected(true);
						}else{
							view.setSelected(false);
						}
					}
				}
			});
		}
		// Same single-choice behaviour for the ll_solved row.
		for(int i=0;i<ll_solved.getChildCount();i++){
			ll_solved.getChildAt(i).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					for(int i=0;i<ll_solved.getChildCount();i++){
						View view = ll_solved.getChildAt(i);
						if(v==view) {
							view.setSelected(true);
						}else{
							view.setSelected(false);
						}
					}
				}
			});
		}
		tvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//提交问题评论
				if(tvSubmit==view) {
					// A rating of 0 or less means nothing was chosen, so the dialog stays open and
					// a toast asks for a choice. Anonymous is always sent as 0.
					int selectionStar = getRating(ll_satisfaction);
					if(selectionStar<=0) {
						MyToastUtils.showToast("请选择满意度");
						return;
					}
					if(type==0) {
						sendStarsComment(etComment.getText().toString(), 0,selectionStar);
					}else if(type==1) {
						sendTraceStarsComment(etComment.getText().toString(), 0,selectionStar);
					}
					dialog.dismiss();
				}
			}
		});

		dialog.show();
	}

	/**
	 * Maps the first selected child through {2,2,1}: index 0 or 1 gives 2, index 2 gives 1. With
	 * nothing selected it returns -1. The table has three entries, one per expected child.
	 */
	private int getRating(LinearLayout layout) {
		int [] start = {2,2,1};
		int position=-1;
		for(int i=0;i<layout.getChildCount();i++){
			if(layout.getChildAt(i).isSelected()){
				position=i;
				break;
			}
		}
		if(position>=0) {
			return start[position];
		}
		return -1;
	}

	/**
	 * Posts the rating and text for this question; on success it reloads the detail so the new
	 * comment and the changed permissions show, and on failure it shows an error toast.
	 */
	private void sendStarsComment(final String content, int anonymous,int starts) {
		CommentsParam requestObject = new CommentsParam(myPrefs.sessionId().get());
		requestObject.setContent(content);
		requestObject.setQuestionId(mId);
		requestObject.setStars(starts);
		Call<EmptyResult> mCall = userBiz.starsComment(requestObject);
		mCall.enqueue(new MyCallback<EmptyResult>(this,mCall) {
			@Override
			public void onSuccessRequest(EmptyResult result) {
				fetch(true);
			}

			@Override
			public void afterRequest() {

			}

			@Override
			public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
				Utils.showErrorToast(t);
			}

		});
	}

	/**
	 * Trace variant of the rating call, sent with the same int id and category 10 that
	 * loadTraceData uses.
	 */
	private void sendTraceStarsComment(final String content, int anonymous,int starts) {
		TraceCommentParam requestObject = new TraceCommentParam(myPrefs.sessionId().get());
		requestObject.setContent(content);
		requestObject.setEntityId((int)mId);
		requestObject.setEntityCategory(10);
		requestObject.setStars(starts);

		Call<EmptyResult> mCall = userBiz.traceComment(requestObject);
		mCall.enqueue(new MyCallback<EmptyResult>(this,mCall) {
			@Override
			public void onSuccessRequest(EmptyResult result) {
				fetch(true);
			}

			@Override
			public void afterRequest() {

			}

			@Override
			public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
				Utils.showErrorToast(t);
			}
		});
	}

	/**
	 * The comment and bean arguments are used only as this code shows. qaDetailData is read only
	 * when isMy is true, which updateData sets only for non-null data. Example: the poster, with
	 * two replies and commentPermit 1, sees the icon.
	 */
	private void showCommentsAndStars(QaDetailData qaDetailData,List<CommentsBean> comments, CommentsBean bean, boolean isMy) {
		if (comments != null && comments.size() > 0 && mReplyList!=null&&mReplyList.size()>0) {
			ivStarsContentVisiable = true;
		}
		else{
			ivStarsContentVisiable = false;
		}
		ivStarsIconVisiable = false;
		if (isMy) {
			if (qaDetailData.replies != null&&qaDetailData.replies.size()>0&&qaDetailData.commentPermit==1) {
				ivStarsIconVisiable = true;
			}

		}
		iv_stars_comment.setVisibility(ivStarsIconVisiable?View.VISIBLE:View.GONE);
	}

	/**
	 * Fills the header from values updateData prepared and refreshes the image grid, whose list
	 * updateData has just refilled; a blank icon loads the default avatar directly.
	 */
	private void showHeaderView(QaBean qaBean, String content, String name, String createAt, String icon){
		//设置头布局,显示一些数据
		tvContent.setText(content);
		tvName.setText(UiUtils.subStringWithEnd(name, 15));
		tvTime.setText(createAt);
		mImagesAdapter.notifyDataSetChanged();

		if (TextUtils.isEmpty(icon)) {
			Glide.with(this).load(R.drawable.ic_avatar).into(iv_avatar);
		} else {
			Glide.with(this).load(icon).dontAnimate().placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar).into(iv_avatar);
		}
		int replyTotal = qaBean != null ? qaBean.replyTotal : 0;
		//无图时不显示 RecyclerView
		mRvImages.setVisibility(mAttachments.isEmpty() ? View.GONE : View.VISIBLE);
	}

	/**
	 * Refreshes the reply rows, then re-evaluates the satisfaction block below them.
	 */
	private void setReplyData(){
		mReplyAdapter.notifyDataSetChanged();
		setCommentData();
	}
	/**
	 * Shows satisfaction comments only after the last reply page has loaded (offset 0) and when
	 * ivStarsContentVisiable is set.
	 */
	private void setCommentData(){
		if(mReplyOffset==0&&ivStarsContentVisiable) {
			ll_satisfy.setVisibility(View.VISIBLE);
			if(mLvSatisfy.getAdapter()==null) {
				questionSatisfyAdapter = new QuestionSatisfyAdapter(getContext(), mCommentsList);
				// The "more" link needs more than three comments in total: 4 shows it, 3 hides it.
				if (qaDetailData.commentTotal > 3) {
					tv_satisfy_more.setVisibility(View.VISIBLE);
				} else {
					tv_satisfy_more.setVisibility(View.GONE);
				}
				mLvSatisfy.setAdapter(questionSatisfyAdapter);
			}else{
				questionSatisfyAdapter.refresh(mCommentsList);
				questionSatisfyAdapter.notifyDataSetChanged();
				if (qaDetailData.commentTotal > 3) {
					tv_satisfy_more.setVisibility(View.VISIBLE);
				} else {
					tv_satisfy_more.setVisibility(View.GONE);
				}
			}
		} else {
			ll_satisfy.setVisibility(View.GONE);
		}
	}


	/**
	 * Read back from rv_trace on each update; it wraps mTraceList, which loadTraceData notifies
	 * after appending.
	 */
	private TraceRecyclerAdapter traceRecyclerAdapter;
	private void setTraceData(List<QuestionBeanDetail.TracesBean> list) {
		setTraceRecycleAdapter(list);
	}

	/**
	 * With rows, it reuses the attached adapter or attaches a new one, but leaves visibility to
	 * showTrackList. Without rows, it hides the list and shows the empty view only on the trace
	 * tab.
	 */
	private void setTraceRecycleAdapter(List<QuestionBeanDetail.TracesBean> list) {
		if (list != null && list.size() > 0) {
			hideEmptyView();


			traceRecyclerAdapter =(TraceRecyclerAdapter) rv_trace.getAdapter();
			if(traceRecyclerAdapter == null) {
				traceRecyclerAdapter = new TraceRecyclerAdapter(getActivity(), list);
				rv_trace.setAdapter(traceRecyclerAdapter);
			}else{
				traceRecyclerAdapter.notifyDataSetChanged();
			}



		} else {
			rv_trace.setVisibility(View.GONE);
			if (mCurrentIndex== 1) {
				showEmptyView();
			}
		}
	}


	/**
	 * Switches to the trace tab: hides the reply input, reply rows and satisfaction block, turns
	 * tv_reply into the trace-rating action, and shows either the rows or the empty view.
	 */
	private void showTrackList(){
		//轨迹布局
		rl_comment.setVisibility(View.GONE);
		iv_stars_comment.setVisibility(ivStarsIconVisiable?View.VISIBLE:View.GONE);
		mCurrentIndex = 1;
		tv_reply.setText("处理过程评价");
		mRvReply.setVisibility(View.GONE);
		ll_satisfy.setVisibility(View.GONE);
		if (mTraceList==null||mTraceList.size()<1) {
			showEmptyView();
			rv_trace.setVisibility(View.GONE);
		}else{
			hideEmptyView();
			rv_trace.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Switches to the replies tab, restoring the reply input from replyable and the satisfaction
	 * block from its flag; the empty view replaces the rows when there are no replies.
	 */
	private void showCommentsList(){
		if (replyable == 0) {//答复权限=false
			//隐藏上方答复布局
			rl_comment.setVisibility(View.GONE);
		} else {
			rl_comment.setVisibility(View.VISIBLE);
		}
		iv_stars_comment.setVisibility(ivStarsIconVisiable?View.VISIBLE:View.GONE);
		ll_satisfy.setVisibility(ivStarsContentVisiable?View.VISIBLE:View.GONE);
		hideEmptyView();
		mCurrentIndex = 0;
		tv_reply.setText("写回复");

		rv_trace.setVisibility(View.GONE);
		if (mReplyList==null||mReplyList.size()<1) {
			showEmptyView();
			mRvReply.setVisibility(View.GONE);
		}else{
			mRvReply.setVisibility(View.VISIBLE);
		}
	}
	private void showEmptyView() {
		emptyView_comments_list.setVisibility(View.VISIBLE);
	}

	private void hideEmptyView() {
		emptyView_comments_list.setVisibility(View.GONE);
	}

	/**
	 * Any request code that returns RESULT_OK triggers a full reload.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			fetch(true);
		}
	}


	/**
	 * Both EventBus subscribers ignore their payload and simply reload the detail.
	 */
	@Subscriber(tag = "recall_resign_refresh")
	private void recall_resign_refresh(String id){
		fetch(true);
	}
	@Subscriber(tag = "refresh_event_deal")
	private void refresh_event_deal(String event){
		fetch(true);
	}
}

/*
 * Shows one activity's details (organizer, title, time, address, text, images, audio) and lets the
 * user sign up, comment, delete replies and logs, collect the activity or delete it. Three tabs
 * share one content area: index 0 shows members in a grid, index 1 shows replies and index 2 shows
 * logs, the last two in one list whose adapter is swapped. Every load goes through loadData, which
 * first fetches group details when groupId is positive and then fetches the activity, and setData
 * stores the result in mEventObj and the three lists before redrawing the selected tab. Actions
 * that change server state set dataChange and reload, and back() hands the outcome to the caller
 * through the result intent, chosen by eventType.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AudioAdapter;
import com.renrevia.app.folk.common.adapter.EventLogListAdapter;
import com.renrevia.app.folk.common.adapter.GroupMemberAdapter;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.adapter.SimpleCommentAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.BaseData;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanFinishTopActivity;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanActivityRecordPosted;
import com.renrevia.app.folk.common.bean.group.event.EventLogItem;
import com.renrevia.app.folk.common.bean.group.event.EventReplyBean;
import com.renrevia.app.folk.common.bean.group.event.GroupEventObject;
import com.renrevia.app.folk.common.bean.group.question.QuestionList;
import com.renrevia.app.folk.common.bean.group.question.QuestionReplyBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.moment.MomentOption;
import com.renrevia.app.folk.common.common.GlobalDataSet;
import com.renrevia.app.folk.common.common.OnDataCallback;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.event.EventCollectParam;
import com.renrevia.app.folk.common.net.param.event.EventCommentParam;
import com.renrevia.app.folk.common.net.param.event.EventLogParam;
import com.renrevia.app.folk.common.net.param.event.EventParam;
import com.renrevia.app.folk.common.net.param.event.EventReplyParam;
import com.renrevia.app.folk.common.net.param.event.GroupEventDetailsResult;
import com.renrevia.app.folk.common.net.param.group.event.ActivityParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.GroupDetailResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class GroupEventsDetailsActivity extends BaseDetailsActivity {
    private static final String TAG = GroupEventsDetailsActivity.class.getSimpleName();
    /**
     * Length limit passed to CommonUtil.getText for the group name shown in mTvFrom; MAX_NAME_LEN
     * does the same for the organizer name in mTvName.
     */
    private static final int MAX_GROUP_NAME_LEN = 5;
    private static final int MAX_NAME_LEN = 6;
    /**
     * The three eventType values decide what back() returns: NORMAL_EVENT sends back the id and
     * collected flag, GROUP_EVENT sends back the object and dataChange, and RURAL_EVENT finishes
     * without setting a result.
     */
    public static final int NORMAL_EVENT = 0;
    public static final int GROUP_EVENT = 1;
    public static final int RURAL_EVENT = 2;

    /**
     * These views are never assigned in this class but are read from onInit onward, so they must
     * already be bound when onInit runs.
     */
    TextView mTvEventTitle;
    TextView mTvFrom;
    TextView mTvTime;
    TextView mTvAddress;
    TextView mTvContent;
    ScrollView mScrollView;
    GridView mGvMembers;
    ListView mListView;
    LinearLayout mTabLayout;
    TextView mTvApplyNum;
    TextView mTvCommentNum;
    TextView mTvLogNum;
    View mEmptyView;
    View mNoticeView;
    PtrClassicFrameLayout mPtrFrame;
    View mSubmitView;
    TextView mTvSubmit;
    ImageView mIvRightTitle;
    LinearLayout mCommentEditorLayout;
    EditText mCommentEditor;
    RelativeLayout mParent;
    TextView mTvName;
    TextView mTvCreatedTime;
    ImageView mIvAvatar;
    GridView mGvImage;
    GridView mAudioGrid;

    /**
     * Id of the activity sent in every activity request: load, sign-up, reply, collect, delete.
     */
    long questionId;
    /**
     * When positive, loadData fetches group details before the activity. setData overwrites it
     * with the loaded object's group id, so after the first load the server decides which path is
     * taken.
     */
    long groupId;
    /**
     * Compared by isGroupMgr to show the write-record button on the log tab and passed to the
     * options dialog. It is filled by loadGroupDetails and setData, and showOption sets it to 0
     * when editToggle is false.
     */
    long groupUserId;
    /**
     * Only showOption reads this; false zeroes groupUserId before the options dialog opens.
     */
    boolean editToggle = true;
    int eventType = NORMAL_EVENT;

    /**
     * These lists stay null until a load succeeds. setData then assigns the server's lists
     * directly, so the adapters and deleteLog work on those same list objects.
     */
    private List<Attachment> mImages;
    private List<GroupEventObject.Member> mMembers;
    private List<EventReplyBean> mReplies;
    private List<EventLogItem> mLogs;
    private List<QuestionList.QuestionAttachment> mAudios;
    private GroupMemberAdapter mMemberAdapter;
    private GroupEventObject mEventObj = new GroupEventObject();

    private EventLogListAdapter mLogsAdapter;
    private SimpleCommentAdapter mCommentAdapter;
    private AudioAdapter<QuestionList.QuestionAttachment> mAudioAdapter;
    private ImageAddAdapter mImageAdapter;
    private String mReplyContent;
    /**
     * Selected tab index 0..2. It decides which list is shown, how setStatusData configures the
     * submit button and what handleSubmitView does.
     */
    private int mCurrentIndex;
    /**
     * setData shows images only while this is true. loadComplete clears it after setData has run,
     * so the first successful response still sets the images. A failed request leaves it true.
     */
    private boolean mIsFirstLoad = true;
    /**
     * Set by every action that changes the activity on the server. onChangeCallback returns it as
     * "object_change" so the caller knows whether to refresh.
     */
    private volatile boolean dataChange = false;

    /**
     * Called once after the views are bound. It builds both list adapters with lists that are
     * still null, attaches the comment adapter, then starts the first load.
     */
    void onInit() {
        // Paired with unregister in onDestroy. Registering here makes both subscribers below
        // active for the whole life of the screen.
        EventBus.getDefault().register(this);
        mTvSubmit.setText("报名");
        mIvRightTitle.setVisibility(View.VISIBLE);
        // Selects the first tab, which matches mCurrentIndex starting at 0.
        initTab();
        // The grid and the list share one empty view, so whichever of them is visible shows it
        // when it has no items.
        mGvMembers.setEmptyView(mEmptyView);
        mListView.setEmptyView(mEmptyView);
        mCommentAdapter = new SimpleCommentAdapter<EventReplyBean>(this, mReplies);
        mCommentAdapter.setShowComments(false);
        mCommentAdapter.setBackgroundDrawable(R.drawable.base_bg_round);
        mCommentAdapter.setOnActionListener(new SimpleCommentAdapter.OnActionListener() {
            @Override
            public void onDelete(int position, Object object) {
                // Ignores anything that is not an EventReplyBean; the instanceof test is also
                // false for null.
                if (object == null || !(object instanceof EventReplyBean)) {
                    return;
                }
                final EventReplyBean bean = (EventReplyBean) object;
                final int type = 0;
                showDeleteDialog(bean, type, new OnDataCallback<EventReplyBean>() {
                    @Override
                    public void onDelete(EventReplyBean object) {
                        // Deletes the bean captured from the row, not the callback's argument.
                        deleteEventsReply(bean);
                    }
                });
            }

            @Override
            public void onCollect(int position, Object object) {

            }

            @Override
            public void onAdopt(int position, QuestionReplyBean object) {

            }

            @Override
            public void onComment(int position, Object object) {

            }

            @Override
            public void onLike(int position, Object object) {

            }
        });
        mLogsAdapter = new EventLogListAdapter<EventLogItem>(this, mLogs);
        // Gives the log adapter the logged-in user's id, the same id updateReplies compares reply
        // authors against.
        mLogsAdapter.setLoginUserId(myPrefs.id().get());
        mLogsAdapter.setBackgroundDrawable(R.drawable.base_bg_round);
        mLogsAdapter.setOnActionListener(new EventLogListAdapter.OnActionListener<EventLogItem>() {
            @Override
            public void onDelete(final int position, EventLogItem baseData) {
                final int type = 0;
                showDeleteDialog(baseData, type, new OnDataCallback<EventLogItem>() {
                    @Override
                    public void onDelete(EventLogItem object) {
                        // Passes the adapter position captured when delete was tapped; deleteLog
                        // removes by that index.
                        deleteLog(position, object);
                    }
                });
            }
        });
        // The comment adapter is attached first, but tab 0 shows the member grid and hides this
        // list until another tab is chosen.
        mListView.setAdapter(mCommentAdapter);
        initRefresh();
        initCommentEditor();
        // enqueue returns at once, so the spinner shown next appears before any response, and the
        // response handlers close it.
        loadData(true);
        showLoading("");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters before releasing audio, so no event-driven reload can start while playback
        // and pending tasks are being torn down.
        EventBus.getDefault().unregister(this);
        stopPlaying();
        removeDojob();
        unregisterAudioService();
    }

    /**
     * Removes the log from the local list and updates its count without reloading, unlike reply
     * deletion, which reloads everything.
     */
    private void deleteLog(final int position, final EventLogItem item) {
        EventLogParam param = new EventLogParam(myPrefs.sessionId().get());
        param.setLogId(item.getId());

        Call<EmptyResult> call = userBiz.activityLogDel(param);
        showLoading("正在删除");
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult data) {
                hideDialog();
                MyToastUtils.showToast("删除成功");
                // Removes by index, so mLogs must still be the list the adapter showed when the
                // row was tapped. A worked case: deleting position 1 of three logs leaves two and
                // the label reads "(2)".
                mLogs.remove(position);
                mLogsAdapter.refresh(mLogs);
                int count = mLogs.size();
                dataChange = true;
                mTvLogNum.setText(count > 0 ? String.format("(%d)", count) : String.valueOf(count));
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                closeLoading();
                MyToastUtils.showToast("删除失败");
            }
        });
        addTask(call);
    }

    /**
     * Deletes a reply, then reloads the whole activity so setData recomputes the reply count and
     * each reply's edit flag.
     */
    private void deleteEventsReply(EventReplyBean item) {
        EventReplyParam param = new EventReplyParam(myPrefs.sessionId().get());
        param.setReplyId(item.getId());

        Call<EmptyResult> call = userBiz.activityReplyDel(param);
        showLoading("正在删除");
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult data) {
                dataChange = true;
                loadData(true);
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                closeLoading();
            }
        });
        addTask(call);
    }

    /**
     * Sets up pull-down refresh and pull-up load-more. Both re-fetch the whole activity; only the
     * isRefresh flag differs.
     */
    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Both checks test mScrollView instead of the content view passed in, so pulling
                // depends on the scroll view's position.
                return super.checkCanDoLoadMore(frame, mScrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // loadData(false) reloads everything; isRefresh false makes setMemberData scroll
                // to the bottom afterward.
                loadData(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });
    }

    /**
     * Ends the pull indicator and clears the first-load flag. Only a response handled by
     * loadActivityDetails reaches it, not a network failure.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        if (mIsFirstLoad) {
            mIsFirstLoad = false;
        }
    }


    /**
     * The text watcher does nothing. Sending happens only through the keyboard's send action.
     */
    private void initCommentEditor() {
        mCommentEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mCommentEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles only IME_ACTION_SEND. Returning false for other actions lets the editor
                // apply its default handling.
                if(EditorInfo.IME_ACTION_SEND != actionId){
                    return  false;
                }
                if (isEmptyText(mCommentEditor)) {
                    MyToastUtils.showToast(R.string.please_enter_comment_content);
                    return false;
                }
                mReplyContent = mCommentEditor.getText().toString();

                // Sends the text with the recorded audio list. The editor and mReplyContent are
                // cleared right away, without waiting for the request's outcome.
                sendComment(mReplyContent, getAttachment(null, mAudioList));
                mCommentEditor.setText("");
                mReplyContent = "";
                hideInputMethod();
                return true;
            }
        });
    }


    /**
     * Posts a reply to the activity. On success it reloads and marks dataChange. The activity id
     * is cast to int, so it is sent unchanged only up to Integer.MAX_VALUE.
     */
    private void sendComment(String content, AttachmentData attachmentData) {
        EventCommentParam param = new EventCommentParam(myPrefs.sessionId().get());
        param.setActivityId((int) questionId);
        param.setContent(content);
        param.setAttachment(attachmentData);
        Call<EmptyResult> call = userBiz.activityReplyAdd(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult data) {
                loadData(true);
                MyToastUtils.showToast(R.string.success_comment_reply);
                dataChange = true;
            }

            @Override
            public void afterRequest() {
                // Shows no spinner itself; this closes the one started by onUploadStart when the
                // comment went through the upload path.
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                closeLoading();
            }
        });
        addTask(call);
    }

    /**
     * Each child's index becomes mCurrentIndex, so the tab views must be laid out in the order
     * members, replies, logs to match switchContent and setStatusData.
     */
    private void initTab() {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            View view = mTabLayout.getChildAt(i);
            if (i == 0) {
                view.setSelected(true);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Walks all children so that exactly the clicked tab ends up selected and
                    // every other tab is deselected.
                    for (int j = 0; j < mTabLayout.getChildCount(); j++) {
                        View view = mTabLayout.getChildAt(j);
                        if (view == v) {
                            mCurrentIndex = j;
                            view.setSelected(true);
                            switchContent(mCurrentIndex);
                        } else {
                            view.setSelected(false);
                        }
                    }

                }
            });
        }

    }

    /**
     * Redraws from cached lists without a network call. setStatusData runs first because it reads
     * mCurrentIndex, which the click handler has already updated.
     */
    private void switchContent(int currentIndex) {
        if (mEventObj != null) {
            setStatusData(mEventObj.getDeadStatus(), mEventObj.getSignUp());
        }
        switch (currentIndex) {
            case 0:
                setMemberData(mMembers, false);
                break;
            case 1:
                setReplyData(mReplies);
                break;
            case 2:
                setLogsData(mLogs);
                break;
            default:
                break;
        }
    }

    /**
     * Picks the load path: with a known group, group details come first so groupUserId is set
     * before the activity is shown.
     */
    private void loadData(boolean isRefresh) {
        if (groupId > 0) {
            loadGroupDetails(isRefresh);
        } else {
            loadActivityDetails(isRefresh);
        }
    }

    /**
     * Reads the group owner's id into groupUserId and then always loads the activity. On failure
     * groupUserId is left unchanged and the activity load is forced to refresh mode.
     */
    private void loadGroupDetails(final boolean isRefresh) {
        Call<GroupDetailResult> call = userBiz.groupDetail(new SessionAndIdParam(groupId, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<GroupDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupDetailResult data) {
                if (data.getData() != null) {
                    GroupDetailBean.ObjectBean object = data.getData().getObject();
                    if (object != null) {
                        groupUserId = object.getUserId();
                    }
                }
                loadActivityDetails(isRefresh);
            }

            @Override
            public void onFailureRequest(Call<GroupDetailResult> call, Throwable t) {
                loadActivityDetails(true);
            }

            @Override
            public void afterRequest() {
            }
        });
        addTask(call);
    }

    /**
     * Fetches the activity and routes the result. Status 1100 shows an error and an alert whose
     * button closes the screen as if the activity were deleted. Any other status goes to setData.
     */
    private void loadActivityDetails(final boolean isRefresh) {
        ActivityParam param = new ActivityParam(myPrefs.sessionId().get());
        param.setActivityId(questionId);

        Call<GroupEventDetailsResult> call = userBiz.activityFindOne(param);
        call.enqueue(new MyCallback<GroupEventDetailsResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupEventDetailsResult data) {
                if (data.getStatus() == 1100) {
                    showError(mParent, data.getStatus());

                    String msg = data.getMsg();
                    showAlertDialog(msg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRemoveCallback();
                        }
                    });
                } else {
                    // A missing data object yields null, and setData then keeps the previous
                    // lists.
                    GroupEventObject object = data.getData() != null ? data.getData().getObject() : null;
                    setData(object, isRefresh);
                }
                loadComplete();
                closeLoading();
            }

            @Override
            public void afterRequest() {

            }

            // Failure closes the spinner and the pull indicator but skips loadComplete, so
            // mIsFirstLoad stays true and a later success still fills the images.
            @Override
            public void onFailureRequest(Call<GroupEventDetailsResult> call, Throwable t) {
                closeLoading();
                if (mPtrFrame != null) {
                    mPtrFrame.refreshComplete();
                }
            }
        });
        addTask(call);
    }

    /**
     * Copies a loaded activity into the views and fields, then redraws the current tab. With a
     * null object mEventObj becomes null while the previous image, audio and member lists are
     * reused.
     */
    private void setData(GroupEventObject object, boolean isRefresh) {
        mEventObj = object;
        if (object != null) {

            mTvName.setText(CommonUtil.getText(object.getUsername(), MAX_NAME_LEN, true));
            int icAvatar = R.drawable.ic_avatar;
            if (TextUtils.isEmpty(object.getIcon())) {
                mIvAvatar.setImageResource(icAvatar);
            } else {
                Glide.with(BesafeApplication.applicationDialogContext)
                        .load(object.getIcon())
                        .placeholder(icAvatar)
                        .error(icAvatar)
                        .into(mIvAvatar);
            }
            mTvCreatedTime.setText(DateUtils.getFormatTime(object.getCreatedAt()));
            // Overwrites groupId and groupUserId from the activity, which replaces the value
            // loadGroupDetails stored earlier.
            groupId = object.getGroupId();
            groupUserId = object.getGroupUserId();
            mTvEventTitle.setText(object.getTitle());
            mTvFrom.setText(CommonUtil.getText(object.getGroupName(), MAX_GROUP_NAME_LEN, true));
            mTvTime.setText(object.getStartTime() + " -- " + object.getDeadline());
            mTvAddress.setText(object.getAddress());
            mTvContent.setText(object.getContent());
            mMembers = object.getMembers();
            mReplies = object.getReplies();
            mLogs = object.getLogs();

            int memberCount = mMembers == null ? 0 : mMembers.size();
            int replyCount = mReplies == null ? 0 : mReplies.size();
            int logCount = mLogs == null ? 0 : mLogs.size();

            // Counts show as "(n)" only when positive. For example, 3 members gives "(3)" and 0
            // members leaves the label empty.
            mTvApplyNum.setText(memberCount > 0 ? String.format("(%d)", memberCount) : "");
            mTvCommentNum.setText(replyCount > 0 ? String.format("(%d)", replyCount) : "");
            mTvLogNum.setText(logCount > 0 ? String.format("(%d)", logCount) : "");

            mAudios = object.getAttachmentMp3();
            mImages = object.getAttachmentPic();
            mReplies = object.getReplies();
            // Marks which replies the current user may edit before the reply list is drawn.
            updateReplies(mReplies);
            setStatusData(object.getDeadStatus(), object.getSignUp());
        }
        // Images are set only on the first successful load, so refreshes leave the image grid as
        // it was; audio is refreshed on every load.
        if (mIsFirstLoad) {
            setImageData(mImages);
        }
        setAudioData(mAudios);
        if (mCurrentIndex == 0) {
            setMemberData(mMembers, isRefresh);
        } else if (mCurrentIndex == 1) {
            setReplyData(mReplies);
        } else {
            setLogsData(mLogs);
        }
        // Audio playback support is registered only when the activity has audio attachments.
        if (mAudios != null && !mAudios.isEmpty()) {
            registerAudioService();
        }
    }

    /**
     * Sets each reply's edit flag to whether its poster's id equals the logged-in user's id.
     */
    private void updateReplies(List<EventReplyBean> data) {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setEdit(data.get(i).getPostUserId() == myPrefs.id().get());
            }
        }
    }

    /**
     * Shows the log list in place of the member grid, swapping the list's adapter only when the
     * comment adapter is attached.
     */
    private void setLogsData(List<EventLogItem> logs) {
        mScrollView.requestFocus();
        if (mLogsAdapter != mListView.getAdapter()) {
            mListView.setAdapter(mLogsAdapter);
        }
        mLogsAdapter.refresh(logs);
        mGvMembers.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    /**
     * Reuses the grid's adapter when present. The click listener captures this call's list, so
     * taps browse the images from the load that set them.
     */
    private void setImageData(final List<Attachment> attachments) {
        mImageAdapter = (ImageAddAdapter) mGvImage.getAdapter();
        if (mImageAdapter == null) {
            mImageAdapter = new ImageAddAdapter(this, attachments);
            mImageAdapter.setEdit(false);
            mGvImage.setAdapter(mImageAdapter);

        } else {
            mImageAdapter.refresh(attachments);
        }
        boolean hasAttachment = attachments != null && attachments.size() > 0;
        mGvImage.setVisibility(hasAttachment ? View.VISIBLE : View.GONE);
        // Sizes the grid to its adapter's content after the data changes.
        updateGridViewSize(mGvImage, mImageAdapter);
        mGvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                browseImage(attachments, position);
            }
        });
    }

    /**
     * Builds a new list holding only each attachment's URL and opens the viewer at the tapped
     * position.
     */
    private void browseImage(List<Attachment> attachments, int position) {
        ArrayList<Attachment> images = new ArrayList<>();
        if (attachments != null) {
            for (int i = 0; i < attachments.size(); i++) {
                String url = attachments.get(i).getUrl();
                Attachment image = new Attachment();
                image.setUrl(url);
                images.add(image);
            }
        }

        browseImages(position, images);
    }


    /**
     * Creates the audio adapter and its listener once, then only refreshes its data. The grid is
     * hidden when there is no audio.
     */
    private void setAudioData(final List<QuestionList.QuestionAttachment> voices) {
        mAudioAdapter = (AudioAdapter<QuestionList.QuestionAttachment>) mAudioGrid.getAdapter();
        if (mAudioAdapter == null) {
            mAudioAdapter = new AudioAdapter<QuestionList.QuestionAttachment>(this, voices);
            mAudioAdapter.setSize(mAudioBtnWidth, mAudioBtnHeight);
            mAudioAdapter.setEdit(false);
            mAudioGrid.setAdapter(mAudioAdapter);
            mAudioAdapter.setOnAudioListener(new AudioAdapter.OnAudioListener() {
                @Override
                public void onRemove(int position) {

                }

                @Override
                public void onPlay(int position) {
                    // Reads from mAudios rather than the parameter, so the index refers to the
                    // latest loaded list.
                    QuestionList.QuestionAttachment audio = mAudios.get(position);
                    startPlaying(audio.getUrl(), position);
                }

                @Override
                public void onStop(int position) {
                    stopPlaying();
                }
            });
        } else {
            mAudioAdapter.refresh(voices);
        }
        boolean hasAttachment = voices != null && voices.size() > 0;
        mAudioGrid.setVisibility(hasAttachment ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the member grid and hides the list, creating the adapter on first use.
     */
    private void setMemberData(List<GroupEventObject.Member> members, boolean isRefresh) {
        mGvMembers.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mMemberAdapter = (GroupMemberAdapter) mGvMembers.getAdapter();
        if (mMemberAdapter == null) {
            mMemberAdapter = new GroupMemberAdapter(this, members);
            mMemberAdapter.setShowGroiupIndentify(false);
            mGvMembers.setAdapter(mMemberAdapter);

        } else {
            mMemberAdapter.refresh(members);
        }
        updateGridViewSize(mGvMembers, mMemberAdapter);
        if (!isRefresh) {
            // Posting waits until the refreshed grid has been laid out, so fullScroll sees the new
            // height. This happens only after load-more or event-driven loads.
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }

    private void setReplyData(List<EventReplyBean> replies) {
        mScrollView.requestFocus();
        mListView.setVisibility(View.VISIBLE);
        mGvMembers.setVisibility(View.GONE);
        if (mCommentAdapter != mListView.getAdapter()) {
            mCommentAdapter.setBackgroundDrawable(R.drawable.base_bg_round);
            mListView.setAdapter(mCommentAdapter);
        }
        mCommentAdapter.refresh(replies);
    }

    /**
     * Configures the bottom button for the current tab. For example, on tab 0 with status 1 and
     * current 0, it shows the sign-up drawable and is clickable. Status 0 shows the finished
     * state, and current 1 shows the signed-up state, both not clickable.
     */
    private void setStatusData(int status, int current) {
        if (mCurrentIndex == 0) {
            if (status == 0) {
                mTvSubmit.setBackgroundResource(R.drawable.activity_finished);
                mTvSubmit.setText("已结束");
                mTvSubmit.setClickable(false);
            } else {
                if (current == 1) {
                    mTvSubmit.setBackgroundResource(R.drawable.activity_signed_up);
                    mTvSubmit.setClickable(false);
                    mTvSubmit.setText("已报名");
                } else {
                    mTvSubmit.setBackgroundResource(R.drawable.activity_sign_up);
                    mTvSubmit.setClickable(true);
                    mTvSubmit.setText("报名");
                }
            }
            mTvSubmit.setVisibility(View.VISIBLE);
            mCommentEditorLayout.setVisibility(View.GONE);
        } else if (mCurrentIndex == 1) {
            mTvSubmit.setVisibility(View.GONE);
            mCommentEditorLayout.setVisibility(View.VISIBLE);
        } else {
            // On the log tab only the group manager sees the write-record button.
            if (isGroupMgr(groupUserId)) {
                mTvSubmit.setVisibility(View.VISIBLE);
            } else {
                mTvSubmit.setVisibility(View.GONE);
            }
            mTvSubmit.setBackgroundResource(R.drawable.activity_write_record);
            mTvSubmit.setText("写记录");
            mTvSubmit.setClickable(true);
            mCommentEditorLayout.setVisibility(View.GONE);
        }
    }


    /**
     * The sticky subscription makes EventBus deliver the last posted DataBeanActivityRecordPosted as soon as onInit
     * registers. This handler does not remove the sticky event, so every newly opened instance
     * reloads once on registration, in addition to the load started in onInit.
     */
    @Subscribe(priority = 90, sticky = true, threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(DataBeanActivityRecordPosted object) {
        // isRefresh false here makes the member tab scroll to the bottom after the reload.
        loadData(false);
    }

    /**
     * Signs the user up. Only a response with data and status 1 counts as success: the button
     * turns to the signed-up state at once, then a reload follows. Any other status shows nothing.
     */
    private void applyEvent() {
        ActivityParam param = new ActivityParam(myPrefs.sessionId().get());
        param.setActivityId(questionId);
        Call<BaseResult<BaseData>> call = userBiz.activityMember(param);
        call.enqueue(new MyCallback<BaseResult<BaseData>>(this, call) {
            @Override
            public void onSuccessRequest(BaseResult<BaseData> result) {
                if (result.getData() != null && result.getStatus() == 1) {
                    if (mEventObj != null) {
                        mEventObj.setSignUp(1);
                        setStatusData(mEventObj.getDeadStatus(), mEventObj.getSignUp());
                    }
                   // Shows the points dialog only when the response reports a non-zero points
                   // change.
                   if(result.getData().getBonusExchange()!=null&&result.getData().getBonusExchange().getChange()!=0)
                       Utils.showPointsChangeDialogByDataResult(GroupEventsDetailsActivity.this,result.getData(),false);

                    dataChange = true;
                    loadData(false);
                }
            }

            @Override
            public void onFailureRequest(Call<BaseResult<BaseData>> call, Throwable t) {
                MyToastUtils.showToast("报名失败");
                if (!isFinishing()) {
                    closeLoading();
                }
            }

            @Override
            public void afterRequest() {
                if (!isFinishing()) {
                    closeLoading();
                }
            }
        });
        addTask(call);
    }


    /**
     * Dispatches clicks by view id. The comment icon hides the keyboard before opening the
     * recording dialog.
     */
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {
            handleSubmitView();
        } else if (id == R.id.iv_right_title) {
            showOption();
        } else if (id == R.id.iv_comment) {
            hideSoftKeyBoard(mCommentEditor);
            showRecordingDialog();
        }
    }

    /**
     * Opens the options dialog only after a load has produced mEventObj. The dialog gets the group
     * owner id, the creator id and whether the activity is collected.
     */
    private void showOption() {
        if (mEventObj != null) {
            long createdId = mEventObj.getUserId();
            if (!editToggle) {
                // The zero stays in groupUserId until the next load refills it, so it also affects
                // isGroupMgr on the log tab.
                groupUserId = 0;
            }

            // A collected value of 0 means not collected; any other value means collected.
            showEventsOptionsDialog(groupUserId, createdId, mEventObj.getCollected() != 0, new OptionCallback() {
                @Override
                public void onCallback(int position, MomentOption option) {
                    MomentOption.OptionType optionType = option.getOptionType();
                    if (MomentOption.OptionType.Collect == optionType) {
                        collectMoment(1);
                    } else if (MomentOption.OptionType.Uncollected == optionType) {
                        collectMoment(0);
                    } else if (MomentOption.OptionType.Delete == optionType) {
                        showDeleteDialog(mEventObj, 0, new OnDataCallback<GroupEventObject>() {
                            @Override
                            public void onDelete(GroupEventObject object) {
                                deleteEvent();
                            }
                        });
                    }
                }
            });
        }
    }

    private List<Object> getOptionList(long communityId) {
        return null;
    }

    /**
     * Collects the activity when value is 1 and uncollects it when value is 0. Success marks
     * dataChange and reloads so the collected flag returned by back() is current.
     */
    public void collectMoment(final int value) {
        EventCollectParam param = new EventCollectParam(myPrefs.sessionId().get());
        param.setValue(value);
        param.setActivityId(questionId);
        Call<EmptyResult> call = userBiz.activityCollected(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult data) {
                if (value == 0) {
                    MyToastUtils.showToast("取消收藏");
                } else {
                    MyToastUtils.showToast("收藏成功");
                }
                dataChange = true;
                loadData(true);
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                if (value == 0) {
                    MyToastUtils.showToast("取消收藏失败");
                } else {
                    MyToastUtils.showToast("收藏失败");
                }
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Deletes the activity. On success the id is recorded in GlobalDataSet and the screen closes
     * with "object_deleted" set.
     */
    public void deleteEvent() {
        EventParam param = new EventParam(myPrefs.sessionId().get());
        param.setActivityId(questionId);

        Call<EmptyResult> call = userBiz.activityDel(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult data) {
                MyToastUtils.showToast("删除成功");
                GlobalDataSet.insertRemovedActivityId(questionId);
                onRemoveCallback();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                MyToastUtils.showToast("删除失败");
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Routes the bottom button by tab: sign-up dialog, comment editor or new log.
     */
    private void handleSubmitView() {
        if (mCurrentIndex == 0) {
            showApplyDialog();
        } else if (mCurrentIndex == 1) {
            showDiscussEditor();
        } else if (mCurrentIndex == 2) {
            writeNote();
        }
    }

    private void writeNote() {
        if (mEventObj == null) {
            return;
        }
        long id = mEventObj.getId();
        long groupId = mEventObj.getGroupId();
        // Opens the log editor for this activity and group. The local groupId hides the field and
        // comes from the loaded object.
        GroupNoticeCreateActivity_.intent(this).groupId(groupId).id(id).createType(4).start();

    }

    /**
     * Sign-up confirmation. The window size is applied after show(), and both buttons dismiss the
     * dialog, but only confirm calls applyEvent.
     */
    private void showApplyDialog() {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_apply);
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        lp.width = getResources().getDimensionPixelOffset(R.dimen.event_dialog_width);
        lp.height = getResources().getDimensionPixelOffset(R.dimen.event_dialog_height);
        dialog.getWindow().setAttributes(lp);
        TextView tvCancel = (TextView) dialog.getCustomView().findViewById(R.id.tv_cancel);
        final TextView tvConfirm = (TextView) dialog.getCustomView().findViewById(R.id.tv_confirm);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (v == tvConfirm) {
                    applyEvent();
                }
            }
        };
        tvCancel.setOnClickListener(listener);
        tvConfirm.setOnClickListener(listener);
    }

    /**
     * Shows the comment editor, focuses it and forces the soft keyboard open.
     */
    private void showDiscussEditor() {
        mCommentEditorLayout.setVisibility(View.VISIBLE);
        mCommentEditor.setFocusable(true);
        mCommentEditor.setFocusableInTouchMode(true);
        mCommentEditor.requestFocus();
        mCommentEditor.findFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(mCommentEditor, InputMethodManager.SHOW_FORCED);
    }


    /**
     * Clears and hides the comment editor along with the keyboard.
     */
    private void closeDiscussEditor() {
        mCommentEditor.setText("");
        hideSoftKeyBoard(mCommentEditor);
        mCommentEditorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onUploadStart() {
        // Shows the spinner that sendComment's handlers later close.
        showLoading("正在发送评论");
    }

    @Override
    public void onUploadFinishAll() {
        // Sends the comment with mReplyContent once every attachment upload has finished.
        sendComment(mReplyContent, getAttachment(null, mAudioList));
    }

    @Override
    public void onUploadFailed() {
        closeLoading();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Closes an open comment editor, then returns a result chosen by eventType. Any other
     * eventType value leaves the screen open. The incoming intent is reused as the result, so its
     * extras go back along with the new ones.
     */
    @Override
    public void back() {
        if (mCommentEditorLayout.getVisibility() == View.VISIBLE) {
            closeDiscussEditor();
        }
        if (eventType == NORMAL_EVENT) {
            // Without a loaded object the collected flag is returned as 0.
            int collected = mEventObj != null ? mEventObj.getCollected() : 0;
            Intent intent = getIntent();
            intent.putExtra("id", questionId);
            intent.putExtra("k_collected", collected);
            setResult(RESULT_OK, intent);
            finish();
        } else if (eventType == GROUP_EVENT) {
            onChangeCallback();
        } else if (eventType == RURAL_EVENT) {
            finish();
        }
    }

    @Override
    public void onPlayCompletion(int position) {
        if (mAudioAdapter != null) {
            mAudioAdapter.onPlayCompletion(position, 0);
        }
    }

    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanFinishTopActivity object) {
        // Only the activity last in ActivityCollector finishes, so among stacked screens one event
        // closes just the topmost.
        if (ActivityCollector.getLast() == this) {
            finish();
        }
    }


    /**
     * Returns the current object, which may be null, and whether anything changed, then finishes.
     */
    private void onChangeCallback() {
        Intent intent = getIntent();
        intent.putExtra("OBJECT", mEventObj);
        intent.putExtra("object_change", dataChange);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns the object with "object_deleted" true. It is used both after a deletion and for the
     * status-1100 alert.
     */
    private void onRemoveCallback() {
        Intent intent = getIntent();
        intent.putExtra("OBJECT", mEventObj);
        intent.putExtra("object_deleted", true);
        setResult(RESULT_OK, intent);
        finish();
    }
}

/*
 * Keyword search over a group's or a village's content, shown in one ListView with
 * pull-to-refresh, load-more and per-item actions such as like, collect, pin, block and delete.
 * Four index slots (0 moments, 1 questions, 2 events, 3 surveys) share the parallel arrays mOffset
 * and mHasMore, and each slot has its own data list and adapter. loadData picks a request from
 * searchType and the index. Each load callback appends to the list, stores the server's next
 * offset and rebinds through a setXxxList helper, which also switches the empty view and the
 * history panel. Item actions call the server, then either re-fetch that one item through
 * updateView or drop it from the list. init must run first, because it builds the adapters that
 * every later call uses.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.adapter.QuestionListAdapter;
import com.renrevia.app.folk.common.adapter.SimpleEventListAdapter;
import com.renrevia.app.folk.common.adapter.SimpleMomentListAdapter;
import com.renrevia.app.folk.common.adapter.SimpleSurveyListAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.OnMomentOptionListener;
import com.renrevia.app.folk.common.bean.SurveyListBean;
import com.renrevia.app.folk.common.bean.group.GroupEventBean;
import com.renrevia.app.folk.common.bean.group.event.GroupEventData;
import com.renrevia.app.folk.common.bean.group.event.GroupEventList;
import com.renrevia.app.folk.common.bean.group.event.GroupEventObject;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionList;
import com.renrevia.app.folk.common.bean.group.vote.SurveyObject;
import com.renrevia.app.folk.common.bean.moment.MomentBean;
import com.renrevia.app.folk.common.bean.moment.MomentData;
import com.renrevia.app.folk.common.bean.moment.MomentItem;
import com.renrevia.app.folk.common.bean.moment.MomentListData;
import com.renrevia.app.folk.common.bean.moment.MomentOption;
import com.renrevia.app.folk.common.common.OnDataCallback;
import com.renrevia.app.folk.common.listenner.moment.OnMomentActionListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.GroupIdParam;
import com.renrevia.app.folk.common.net.param.GroupOffsetParam;
import com.renrevia.app.folk.common.net.param.MomentParam;
import com.renrevia.app.folk.common.net.param.QuestionParam;
import com.renrevia.app.folk.common.net.param.SearchParam;
import com.renrevia.app.folk.common.net.param.event.EventCollectParam;
import com.renrevia.app.folk.common.net.param.event.EventParam;
import com.renrevia.app.folk.common.net.param.event.GroupEventDetailsResult;
import com.renrevia.app.folk.common.net.param.group.event.ActivityParam;
import com.renrevia.app.folk.common.net.param.moment.MomentBlockParam;
import com.renrevia.app.folk.common.net.param.moment.MomentCollectParam;
import com.renrevia.app.folk.common.net.param.vote.SurveyCollectParam;
import com.renrevia.app.folk.common.net.param.vote.SurveyParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.SurveyListResult;
import com.renrevia.app.folk.common.net.result.group.event.GroupEventResult;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionResult;
import com.renrevia.app.folk.common.net.result.group.vote.SurveyData;
import com.renrevia.app.folk.common.net.result.group.vote.SurveyResult;
import com.renrevia.app.folk.common.net.result.moment.MomentFavourResult;
import com.renrevia.app.folk.common.net.result.moment.MomentListResult;
import com.renrevia.app.folk.common.net.result.moment.MomentResult;
import com.renrevia.app.folk.common.net.result.village.VillageMomentsResult;
import com.renrevia.app.folk.common.ui.view.flowlayout.FlowLayout;
import com.renrevia.app.folk.common.ui.view.flowlayout.TagAdapter;
import com.renrevia.app.folk.common.ui.view.flowlayout.TagFlowLayout;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import retrofit2.Call;

/**
 * The session id (myPrefs), the request service (userBiz), the option and delete dialogs, the
 * loading overlay and isEmptyText are not declared in this class, so they come from
 * BaseDetailsActivity. Every request here runs through enqueue, and its result is handled in the
 * MyCallback hooks.
 */
public class GroupMomentsSearchActivity extends BaseDetailsActivity {

    /**
     * Request codes passed to startForResult by the four show*Details methods. onActivityResult
     * does not tell them apart: any return reloads the current index from offset 0.
     */
    public static final int FROM_MOMENTDETAILSACTIVITY = 101;
    public static final int FROM_GROUPQUESTIONDETAILSACTIVITY = 102;
    public static final int FROM_GROUPEVENTSDETAILSACTIVITY = 103;
    public static final int FROM_GROUPSURVEYDETAILSACTIVITY = 104;

    /**
     * When searchType equals this value the screen runs in village mode. Loading goes through
     * villageMomentsMore, the editable level sets the pin and delete rights, and history is stored
     * under the village key. Any other value runs group mode, which uses groupId and the per-index
     * loaders.
     */
    public static final int SEARCH_TYPE_VILLAGE = 1;

    EditText mEditSearch;
    ImageView mIvClear;
    View mSearchParent;
    LinearLayout mTabLayout;
    ListView mListView;
    PtrClassicFrameLayout mPtrFrame;
    TagFlowLayout mFlowLayout;
    View mEmptyView;
    /**
     * Boxed Long. blockMoment compares it with 1 and so unboxes it, which means it must be
     * non-null before a group moment can be blocked.
     */
    Long groupId;
    /**
     * Compared with the current user's id from myPrefs. When the two match and are nonzero, the
     * moment option dialog offers block on other users' moments. A value of 0 never offers block.
     */
    long groupUserId;
    int searchType;
    /**
     * Used only in village mode. A value of 2 or more offers pin and delete on every moment. Below
     * 2, the user may delete only their own moments. The value is also forwarded to the moment
     * details screen.
     */
    int editable;

    /**
     * Next page offset for each index slot, where 0 means the first page. Load callbacks replace
     * it with the offset the server returns. A returned offset of 0 sets the matching mHasMore
     * entry to false instead of storing the offset.
     */
    private int[] mOffset = new int[]{0, 0, 0, 0};
    /**
     * Whether load-more may request another page for each slot. A refresh resets the slot to true,
     * and a server offset of 0 sets it to false.
     */
    private boolean[] mHasMore = new boolean[]{true, true, true, true};

    /**
     * Selects the slot, list and adapter for loads, rebinding and updateView. Only a tab click
     * changes it, so it starts at 0.
     */
    private int mCurrIndex;
    private LayoutInflater mInflater;
    private TagAdapter<String> tagAdapter;

    private SimpleMomentListAdapter mMomentListAdapter;
    private QuestionListAdapter mQuestionListAdapter;
    private SimpleEventListAdapter mEventListAdapter;
    private SimpleSurveyListAdapter mSurveyListAdapter;

    private List<MomentItem> mMomentList = new ArrayList<>();
    private List<QuestionBean> mQuestionList = new ArrayList<>();
    private List<GroupEventBean> mEventList = new ArrayList<>();
    private List<SurveyListBean.ListBean> mSurveyList = new ArrayList<>();
    /**
     * Backing list for the history tags. The tag adapter is built on this same instance, so any
     * change here must be followed by tagAdapter.notifyDataChanged. The most recent keyword is
     * kept at the end.
     */
    private List<String> mSearchHistories = new ArrayList<>();


    /**
     * The order of steps matters. The adapters must exist before their listeners are attached, and
     * initFlowAdapter must create tagAdapter before updateView calls notifyDataChanged on it.
     */
    void init() {
        afterViews();

        mInflater = LayoutInflater.from(this);
        mMomentListAdapter = new SimpleMomentListAdapter(this, mMomentList);
        mQuestionListAdapter = new QuestionListAdapter(this, mQuestionList);
        mEventListAdapter = new SimpleEventListAdapter(this, mEventList);
        mSurveyListAdapter = new SimpleSurveyListAdapter(this, mSurveyList);

        // Builds the history tag adapter over mSearchHistories and wires tag clicks to run a
        // search.
        initFlowAdapter();

        // The tab strip stays hidden, so no tab can be tapped while it is gone and searches run
        // against mCurrIndex as it starts, which is 0.
        mTabLayout.setVisibility(View.GONE);

        // Loads the saved history for the current mode and shows or hides the history panel before
        // any search runs.
        updateView();
        initTab();

        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon appears only while the box holds text, and hides again when
                // iv_clear empties it.
                mIvClear.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);

            }
        });

        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search, and an empty box is ignored.
                // clearAll resets all four slots first so that stale pages from an earlier keyword
                // are not mixed in. The keyword is then saved to history before the current index
                // loads from offset 0.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!isEmptyText(mEditSearch)) {
                        clearAll();
                        updateKeyword();
                        loadData(mCurrIndex, true);
                    }
                }
                // Returning false leaves the action unconsumed, so the default IME handling still
                // runs.
                return false;
            }
        });
        initMomentAdapter();

        initQuestionAdapter();

        initActivityAdapter();

        initVoteAdapter();

        initRefresh();
    }

    private void initRefresh() {
        // PtrDefaultHandler2 handles both pull-down refresh and pull-up load-more on the same
        // frame.
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Passes mListView instead of the frame's content view, so the bottom-edge test
                // uses the list's own scroll position.
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Every early exit calls loadComplete. Without it the footer indicator would stay
                // in its loading state.
                if (!CommonUtil.isNetworkAvailable(GroupMomentsSearchActivity.this)) {
                    MyToastUtils.showToast(R.string.network_unavailable);
                    loadComplete();
                    return;
                }
                // mHasMore is false once the last response for this slot returned offset 0.
                // Pulling up then only closes the footer.
                if (mHasMore[mCurrIndex]) {
                    loadData(mCurrIndex, false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when mListView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // With an empty search box a refresh sends no request and only closes the header.
                if (isEmptyText(mEditSearch)) {
                    loadComplete();
                    return;
                }
                if (!CommonUtil.isNetworkAvailable(GroupMomentsSearchActivity.this)) {
                    MyToastUtils.showToast(R.string.network_unavailable);
                    loadComplete();
                    return;
                }
                // A refresh reloads only the current slot from offset 0. The other slots keep
                // their lists.
                loadData(mCurrIndex, true);
            }
        });
    }

    /**
     * Ends both the header and footer animations. Load callbacks and the early exits in the
     * refresh handler call it so the indicator never stays stuck.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    /**
     * Wires the moment rows. Row and content taps open details, like toggles the favour, the
     * discuss tap opens details with the comment box focused, and the option button opens the
     * action dialog.
     */
    private void initMomentAdapter() {
        mMomentListAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                MomentItem moment = (MomentItem) getItem(mMomentListAdapter, position);
                showMomentDetails(position, moment, false);
            }
        });

        mMomentListAdapter.setOnMomentActionListener(new OnMomentActionListener() {
            @Override
            public void onDiscuss(long momentId, long commentId) {


            }

            @Override
            public void onContentClick(int position) {
                MomentItem moment = (MomentItem) getItem(mMomentListAdapter, position);
                showMomentDetails(position, moment, false);
            }

            @Override
            public void onLiked(int position) {
                toggleLike(position);
            }

            @Override
            public void onDiscuss(int position) {
                MomentItem moment = (MomentItem) getItem(mMomentListAdapter, position);
                showMomentDetails(position, moment, true);
            }

            @Override
            public void onDelete(long momentId) {


            }
        });

        mMomentListAdapter.setOnMomentOptionListener(new OnMomentOptionListener() {
            @Override
            public void onOption(final int position) {
                // getMomentItem returns null when the adapter's item at this position is not a
                // MomentItem, and the option tap is then ignored.
                final MomentItem item = getMomentItem(position);

                if (item == null) {
                    return;
                }

                // These defaults are overwritten in both branches below. For example, in village
                // mode with editable 1 and a moment written by the current user (id 42), isTop
                // ends false and isDelete true.
                boolean isDelete = true;
                boolean isTop = true;
                boolean isBlcok = false;
                // In village mode only a value of exactly 1 counts as collected or pinned. The
                // group branch recomputes both with != 0 and > 0, so a collected value of 2 shows
                // as not collected in village mode but collected in group mode.
                boolean isCollection = item.getCollected() == 1;
                boolean isStickTop = item.getIsTop() == 1;

                if (SEARCH_TYPE_VILLAGE == searchType) {
                    isTop = editable >= 2;
                    // Unboxes the stored user id. Delete is offered to users at editable level 2
                    // or above, or to the author of the moment.
                    isDelete = editable >= 2 || item.getUserId() == myPrefs.id().get().longValue();
                } else {
                    long id = myPrefs.id().get();
                    long userId = item.getUserId();
                    // Block is offered only when groupUserId is nonzero and equals the current
                    // user, and the moment was written by someone else. For example, with
                    // groupUserId 7, current id 7 and author 9, isBlcok becomes true.
                    isBlcok = false;
                    // the current user owns the group and the moment belongs to someone else
                    if (groupUserId != 0 && groupUserId == id) {
                        if (userId != id) {
                            isBlcok = true;
                        }
                    }
                    isCollection = item.getCollected() != 0;
                    isStickTop = item.getIsTop() > 0;
                    // Pinning is never offered in group mode, whatever the user's role.
                    isTop = false;
                    // Delete is offered when isGroupMgr accepts the group owner and user pair, or
                    // when the current user wrote the moment.
                    isDelete = isGroupMgr(groupUserId, myPrefs.id().get())
                            || (myPrefs.id().get().longValue() == item.getUserId());
                }

                // Given to showDeleteDialog as its int argument: R.string.block_hint when
                // blocking, otherwise 0.
                final int find = isBlcok ? R.string.block_hint : 0;
                // A final copy so the nested callback can read the block decision.
                final boolean block = isBlcok;
                showRuralOptionDialog(isTop,
                        isDelete,
                        isBlcok,
                        isCollection,
                        isStickTop,
                        new OptionCallback() {
                            @Override
                            public void onCallback(int which, MomentOption option) {
                                MomentOption.OptionType optionType = option.getOptionType();
                                // Collect and Uncollected send 1 and 0, Top and UnTop send 1 and
                                // 0. Delete first asks for confirmation, and any other option type
                                // is ignored.
                                if (MomentOption.OptionType.Collect == optionType) {
                                    collectMoment(position, item, 1);
                                } else if (MomentOption.OptionType.Uncollected == optionType) {
                                    collectMoment(position, item, 0);
                                } else if (MomentOption.OptionType.Top == optionType) {
                                    stickTop(position, item, 1);
                                } else if (MomentOption.OptionType.UnTop == optionType) {
                                    stickTop(position, item, 0);
                                } else if (MomentOption.OptionType.Delete == optionType) {


                                    showDeleteDialog(item, find, new OnDataCallback<MomentItem>() {
                                        @Override
                                        public void onDelete(MomentItem data) {
                                            // When block was offered, confirming the Delete option
                                            // blocks the moment in the group instead of deleting
                                            // it.
                                            if (block) {
                                                blockMoment(position, item);
                                            } else {
                                                deleteMoment(position, item);
                                            }

                                        }
                                    });
                                }
                            }
                        });
            }
        });

    }

    /**
     * Reads the moment straight from mMomentList and sends the opposite of its favourStatus. For
     * example, status 1 with a favour count of 5 sends 0, and on success the count becomes 4 and
     * the status 0. Afterwards the current slot reloads from offset 0, so the server's copy
     * replaces the local edit.
     */
    private void toggleLike(final int pos) {
        final MomentItem momentItem = mMomentList.get(pos);
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(momentItem.getId());
        param.setValue(momentItem.getFavourStatus() == 1 ? 0: 1);
        Call<MomentFavourResult> call = userBiz.momentFavour(param);
        call.enqueue(new MyCallback<MomentFavourResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentFavourResult result) {
                // Status 1 means success. Any other status shows the server's message, and status
                // 1100 also removes the row.
                if(result.getStatus() == 1){

                    // The count is adjusted before the status flips, because this branch has to
                    // read the old status.
                    if(momentItem.getFavourStatus() == 1){
                        //显示提示
                        MyToastUtils.showToast("取消点赞", 0);
                        momentItem.setFavour(momentItem.getFavour()-1);
                    }else{
                        MyToastUtils.showToast("点赞成功", 0);
                        momentItem.setFavour(momentItem.getFavour()+1);
                    }

                    //更新列表
                    //改变值
                    momentItem.setFavourStatus(momentItem.getFavourStatus() == 0 ? 1 : 0);

                    //改变视图
                    mMomentList.set(pos, momentItem);
                    // Rebinds the list so the row shows the new count before the reload below
                    // arrives.
                    setMomentList(mMomentList);

                    // Resets the current slot's offset and fetches the first page again.
                    loadData(mCurrIndex,true);
                }else {
                    MyToastUtils.showToast(result.getMsg());
                    if(result.getStatus() == 1100){

                        removeMoment(pos);
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<MomentFavourResult> call, Throwable t) {
                // A network or parse failure only shows an error toast; the row and its counts
                // stay as they were.
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Uses the adapter's item rather than mMomentList and checks its type, so a non-moment item
     * gives null instead of a ClassCastException.
     */
    private MomentItem getMomentItem(int position) {
        Object object = mMomentListAdapter.getItem(position);
        MomentItem item = null;
        if (object instanceof MomentItem) {
            item = (MomentItem) object;
        }

        return item;
    }

    private void initQuestionAdapter() {
        mQuestionListAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Opens the question's details using ids taken from the question itself.
                QuestionBean question = (QuestionBean) getItem(mQuestionListAdapter, position);
                showQuestionDetails(question);
            }
        });

        mQuestionListAdapter.setOnOptionListener(new MyBaseAdapter.OnOptionListener() {
            @Override
            public void onOptionClick(final int position) {
                final QuestionBean item = (QuestionBean) getItem(mQuestionListAdapter, position);
                if (item == null) {
                    return;
                }
                // The dialog gets the question's own groupUserId rather than this screen's field,
                // plus a collected flag that is true only for a value of 1. Only Delete is acted
                // on here, and collect options do nothing for questions.
                showQuestionOptionsDialog(item.getGroupUserId(), item.getUserId(), item.getCollected() == 1, new OptionCallback() {
                    @Override
                    public void onCallback(final int which, final MomentOption option) {
                        MomentOption.OptionType optionType = option.getOptionType();
                        if (MomentOption.OptionType.Delete == optionType) {
                            showDeleteDialog(item, 0, new OnDataCallback<QuestionBean>() {
                                @Override
                                public void onDelete(QuestionBean data) {
                                    // Uses the position captured at tap time, so the row removed
                                    // is the one at that index when the request returns.
                                    deleteQuestion(position, item);
                                }
                            });
                        }
                    }
                });

            }
        });
    }

    private void initActivityAdapter() {
        mEventListAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                GroupEventBean data = (GroupEventBean) getItem(mEventListAdapter, position);
                // Opens the event's details using the group and owner ids carried by the event.
                showEventDetails(data);
            }
        });
        mEventListAdapter.setOnOptionListener(new MyBaseAdapter.OnOptionListener() {
            @Override
            public void onOptionClick(final int position) {
                final GroupEventBean item = (GroupEventBean) getItem(mEventListAdapter, position);
                // Rights come from this screen's groupUserId together with the event's author. The
                // collected flag is true only for a value of 1.
                showEventsOptionsDialog(groupUserId, item.getUserId(), item.getCollected() == 1, new OptionCallback() {
                    @Override
                    public void onCallback(int which, MomentOption option) {
                        MomentOption.OptionType optionType = option.getOptionType();
                        if (MomentOption.OptionType.Collect == optionType) {
                            collectEvent(position, item, 1);
                        } else if (MomentOption.OptionType.Uncollected == optionType) {
                            collectEvent(position, item, 0);
                        } else if (MomentOption.OptionType.Delete == optionType) {
                            showDeleteDialog(item, 0, new OnDataCallback<GroupEventBean>() {
                                @Override
                                public void onDelete(GroupEventBean data) {
                                    // Deletes using the bean handed back by the dialog callback,
                                    // at the position captured when the option was tapped.
                                    deleteEvent(position, data);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    private void initVoteAdapter() {
        // Survey rows hide vote counts and show at most 3 options each.
        mSurveyListAdapter.setVoteNumberVisibility(false);
        mSurveyListAdapter.setMaxVisibleOptions(3);
        mSurveyListAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                SurveyListBean.ListBean vote = (SurveyListBean.ListBean) getItem(mSurveyListAdapter, position);
                // Opens survey details for the tapped survey.
                showVoteDetails(vote);
            }
        });
        mSurveyListAdapter.setOnOptionListener(new MyBaseAdapter.OnOptionListener() {
            @Override
            public void onOptionClick(final int position) {
                final SurveyListBean.ListBean item = (SurveyListBean.ListBean) getItem(mSurveyListAdapter, position);
                if (item == null) {
                    return;
                }

                // Like the event handler, rights come from this screen's groupUserId and the
                // survey's author.
                showVoteOptionsDialog(groupUserId, item.getUserId(), item.getCollected() == 1, new OptionCallback() {
                    @Override
                    public void onCallback(int which, MomentOption option) {
                        MomentOption.OptionType optionType = option.getOptionType();
                        if (MomentOption.OptionType.Collect == optionType) {
                            collectVote(position, item, 1);
                        } else if (MomentOption.OptionType.Uncollected == optionType) {
                            collectVote(position, item, 0);
                        } else if (MomentOption.OptionType.Delete == optionType) {
                            showDeleteDialog(item, 0, new OnDataCallback<SurveyListBean.ListBean>() {
                                @Override
                                public void onDelete(SurveyListBean.ListBean data) {
                                    deleteVote(position, data);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Unchecked cast to whatever type the caller assigns the result to. A mismatch throws
     * ClassCastException at the caller's assignment, not in here. A null item from the adapter
     * comes back as null.
     */
    private <T> T getItem(MyBaseAdapter adapter, int position) {
        Object object = adapter.getItem(position);
        if (object != null) {
            return (T) object;
        }

        return null;
    }

    // view Details
    private void showMomentDetails(int position, MomentItem moment, boolean focusComment) {
        // Village moments open with momentType 2 and the editable level, without the comment focus
        // flag. Group moments open with momentType 1, groupId, groupUserId and focusComment.
        // Either way the result comes back through onActivityResult.
        if (SEARCH_TYPE_VILLAGE == searchType) {
            MomentDetailsActivity_.intent(this)
                    .momentId(moment.getId())
                    .momentType(2)
                    .editable(editable)
                    .startForResult(FROM_MOMENTDETAILSACTIVITY);
        } else {
            // 普通圈子动态
            MomentDetailsActivity_.intent(this).groupId(groupId).groupUserId(groupUserId)
                    .momentId(moment.getId()).momentType(1)
                    .comment(focusComment).startForResult(FROM_MOMENTDETAILSACTIVITY);

        }

    }

    private void showQuestionDetails(QuestionBean question) {
        // Takes groupId and groupUserId from the question rather than from this screen's fields.
        GroupQuestionDetailsActivity_.intent(this)
                .questionId(question.getId())
                .groupUserId(question.getGroupUserId())
                .groupId(question.getGroupId()).startForResult(FROM_GROUPQUESTIONDETAILSACTIVITY);
    }

    private void showEventDetails(GroupEventBean item) {
        // The event's id travels through the builder's questionId setter, along with the event's
        // own group and owner ids.
        GroupEventsDetailsActivity_.intent(this)
                .questionId(item.getId()).groupId(item.getGroupId())
                .groupUserId(item.getGroupUserId()).startForResult(FROM_GROUPEVENTSDETAILSACTIVITY);
    }

    private void showVoteDetails(SurveyListBean.ListBean bean) {
        // Opens the survey with surveyType 1 and this screen's groupId rather than one taken from
        // the bean.
        GroupSurveyDetailsActivity_.intent(this)
                .surveyId(bean.getId())
                .surveyType(1)
                .groupId(groupId).startForResult(FROM_GROUPSURVEYDETAILSACTIVITY);
    }

    /**
     * Pins (topValue 1) or unpins (topValue 0) a moment under the "Moment" category. On success it
     * shows the matching toast, then re-fetches the item so the row shows the server's isTop
     * value.
     */
    private void stickTop(final int position, final MomentItem item, final int topValue) {
        MomentCollectParam param = new MomentCollectParam(myPrefs.sessionId().get());
        param.setCategory("Moment");
        param.setMomentId(item.getId());
        param.setValue(topValue);

        Call<EmptyResult> call = userBiz.momentSticky(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (1 == result.getStatus()) {
                    showTopToast(topValue);
                    updateView(position, item);
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    // Status 1100 drops the row from mMomentList and rebinds, and other failure
                    // statuses only show the message.
                    switch (result.getStatus()) {
                        case 1100:
                            removeMoment(position);
                            break;
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        });
    }

    private void showTopToast(int topValue) {
        // 1 shows the pinned message, and any other value shows the unpinned one.
        MyToastUtils.showToast(topValue == 1 ? R.string.top_success : R.string.cancel_top);
    }

    /**
     * Collects (1) or uncollects (0) a moment. On success the item is re-fetched instead of being
     * edited locally.
     */
    private void collectMoment(final int position, final MomentItem item, final int collectValue) {
        MomentCollectParam param = new MomentCollectParam(myPrefs.sessionId().get());
        param.setMomentId(item.getId());
        param.setValue(collectValue);
        param.setCategory("Moment");
        Call<EmptyResult> call = userBiz.momentCollected(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getStatus() == 1) {
                    showCollectToast(collectValue);
                    updateView(position, item);
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    if (result.getStatus() == 1100) {
                        // Removes the row and refreshes the adapter directly, without the
                        // empty-view and history handling that removeMoment adds through
                        // setMomentList.
                        mMomentList.remove(position);
                        mMomentListAdapter.refresh(mMomentList);
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Sends only the event id. collectStatus just picks the toast text, and the row's real
     * collected state comes from the re-fetch in updateView.
     */
    private void collectEvent(final int position, final GroupEventBean item, final int collectStatus) {
        EventCollectParam param = new EventCollectParam(myPrefs.sessionId().get());
        param.setActivityId(item.getId());
        Call<EmptyResult> call = userBiz.activityCollected(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getStatus() == 1) {
                    showCollectToast(collectStatus);
                    updateView(position, item);
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    if (result.getStatus() == 1100) {
                        // removeEvent removes the row through the adapter.
                        removeEvent(position);
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }


        });
    }

    /**
     * Unlike events, the survey request carries the wanted value, 1 to collect and 0 to uncollect.
     */
    private void collectVote(final int position, final SurveyListBean.ListBean item, final int collectStatus) {
        SurveyCollectParam param = new SurveyCollectParam(myPrefs.sessionId().get());
        param.setValue(collectStatus);
        param.setSurveyId(item.getId());
        Call<EmptyResult> call = userBiz.surveyCollected(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getStatus() == 1) {
                    showCollectToast(collectStatus);
                    updateView(position, item);
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    if (result.getStatus() == 1100) {
                        removeVote(position);
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }


        });
    }

    /**
     * Returns without a request or a toast when groupId is below 1. Success needs status 1 and
     * data reporting exactly 1 affected row. Status 1 with any other count shows the block-failed
     * toast and keeps the row.
     */
    private void blockMoment(int position, MomentItem item) {

        if(groupId < 1){
            return;
        }

        MomentBlockParam param = new MomentBlockParam(myPrefs.sessionId().get(), item.getId(), groupId);
        Call<EmptyResult> call = userBiz.momentBlock(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getStatus() == 1) {
                    if (result.getData() != null &&
                            result.getData().getAffected() == 1) {

                        MyToastUtils.showToast("屏蔽成功");
                        // The local row is removed only after the server confirms one affected
                        // row.
                        mMomentList.remove(position);
                        setMomentList(mMomentList);
                    } else {
                        MyToastUtils.showToast("屏蔽失败");
                    }
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    switch (result.getStatus()) {

                        case 1100: {
                            removeMoment(position);
                        }
                        break;
                    }
                }

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                // Shows the throwable's raw message, unlike most other failures here, which go
                // through Utils.showErrorToast.
                MyToastUtils.showToast(t.getMessage());
            }
        });
    }

    /**
     * Shows a loading overlay while the delete runs. afterRequest closes it on every response, and
     * the failure path closes it as well.
     */
    private void deleteMoment(final int position, MomentItem item) {
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(item.getId());
        Call<StatusResult> call = userBiz.momentDelete(param);

        // Started before enqueue so the overlay is up before any callback can close it.
        showLoading("正在删除");

        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onSuccessRequest(StatusResult result) {
                if (result.getStatus() == 1) {
                    showDeleteToast();

                    // Removes by the position captured when the dialog opened, then rebinds so the
                    // empty view and history panel are updated.
                    mMomentList.remove(position);
                    setMomentList(mMomentList);
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    switch (result.getStatus()) {

                        case 1100:
                            removeMoment(position);
                            break;
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                MyToastUtils.showToast(t.getMessage());
                closeLoading();
            }
        });
    }

    /**
     * Deletes a question. The failure callback is empty, so a network error shows nothing and the
     * row stays.
     */
    private void deleteQuestion(final int position, QuestionBean data) {
        QuestionParam param = new QuestionParam(myPrefs.sessionId().get());
        param.setQuestionId(data.getId());
        Call<StatusResult> call = userBiz.questionDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(StatusResult result) {
                if (1 == result.getStatus()) {
                    showDeleteToast();
                    mQuestionList.remove(position);
                    setQuestionList(mQuestionList);
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    switch (result.getStatus()) {

                        case 1100:
                            // Removes through the question adapter rather than mQuestionList.
                            removeQuestion(position);
                            break;
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {

            }

        });
    }

    /**
     * Deletes an event with the same status handling as questions. The failure callback is empty
     * here too.
     */
    private void deleteEvent(final int position, GroupEventBean data) {
        EventParam param = new EventParam(myPrefs.sessionId().get());
        param.setActivityId(data.getId());
        Call<EmptyResult> call = userBiz.activityDel(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (1 == result.getStatus()) {
                    showDeleteToast();
                    mEventList.remove(position);
                    setEventList(mEventList);
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    switch (result.getStatus()) {
                        case 1100:
                            removeEvent(position);
                            break;
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }

        });
    }

    /**
     * Deletes a survey. Unlike the question and event deletes, a failure shows an error toast.
     */
    private void deleteVote(final int position, SurveyListBean.ListBean bean) {
        SurveyParam param = new SurveyParam(myPrefs.sessionId().get(), bean.getId());
        Call<StatusResult> call = userBiz.surveyDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(StatusResult result) {
                if (1 == result.getStatus()) {
                    showDeleteToast();
                    mSurveyList.remove(position);
                    setSurveyList(mSurveyList);
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    switch (result.getStatus()) {

                        case 1100:
                            removeVote(position);
                            break;
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }


        });
    }

    private void showCollectToast(int collectValue) {
        // 1 shows the collected message, and any other value shows the uncollected one.
        MyToastUtils.showToast(collectValue == 1 ? R.string.collection_success : R.string.unfavorite);
    }

    private void showDeleteToast() {
        MyToastUtils.showToast(R.string.delete_successful);
    }

    /**
     * Re-fetches one item after an action, choosing by mode and by mCurrIndex, and also checking
     * the object's type. In village mode only moments are handled. In group mode slot 1
     * (questions) does nothing, and a type that does not match the current slot is ignored. For
     * example, a MomentItem while mCurrIndex is 2 is not re-fetched.
     */
    private <T> void updateView(final int position, T t) {
        if (SEARCH_TYPE_VILLAGE == searchType) {
            if (t instanceof MomentItem) {
                updateMoment(position, (MomentItem) t);
            }
        } else {
            switch (mCurrIndex) {
                case 0: // 动态
                    if (t instanceof MomentItem) {
                        updateMoment(position, (MomentItem) t);
                    }
                    break;
                case 1: // 提问
                    break;
                case 2: // 活动
                    if (t instanceof GroupEventBean) {
                        updateEvent(position, (GroupEventBean) t);
                    }
                    break;
                case 3: // 投票
                    if (t instanceof SurveyListBean.ListBean) {
                        updateVote(position, (SurveyListBean.ListBean) t);
                    }
                    break;
            }

        }
    }

    /**
     * Copies reply, collected, favour status, favour count and pin state from the server's copy
     * into the existing item at the same position, then rebinds. Fields the server copy does not
     * provide stay untouched.
     */
    private void updateMoment(final int position, final MomentItem item) {
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(item.getId());
        Call<MomentResult> call = userBiz.momentFindOne(param);
        call.enqueue(new MyCallback<MomentResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(MomentResult result) {
                if (result.getStatus() == 1) {
                    MomentData data = result.getData();
                    if (data != null) {
                        MomentBean momentBean = data.getObject();
                        if (momentBean != null) {
                            item.setReply(momentBean.getReply());
                            item.setCollected(momentBean.getCollected());

                            item.setFavourStatus(momentBean.getFavourStatus());
                            item.setFavour(momentBean.getFavour());

                            item.setIsTop(momentBean.getIsTop()); // 置顶状态

                            mMomentList.set(position, item);
                            setMomentList(mMomentList);
                        }
                    }
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    switch (result.getStatus()) {

                        case 1100:
                            removeMoment(position);
                            break;
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<MomentResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Copies only the collected flag from the server's copy of the event.
     */
    private void updateEvent(final int position, final GroupEventBean item) {
        ActivityParam param = new ActivityParam(myPrefs.sessionId().get());
        param.setActivityId(item.getId());
        Call<GroupEventDetailsResult> call = userBiz.activityFindOne(param);
        call.enqueue(new MyCallback<GroupEventDetailsResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(GroupEventDetailsResult result) {
                if (result.getStatus() == 1) {
                    GroupEventData data = result.getData();
                    if (data != null) {
                        GroupEventObject event = data.getObject();
                        if (event != null) {
                            item.setCollected(event.getCollected());

                            mEventList.set(position, item);
                            setEventList(mEventList);
                        }
                    }
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    if (result.getStatus() == 1100) {
                        removeEvent(position);
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<GroupEventDetailsResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Copies only the collected flag from the server's copy of the survey.
     */
    private void updateVote(final int position, final SurveyListBean.ListBean item) {
        SurveyParam param = new SurveyParam(myPrefs.sessionId().get(), item.getId());
        Call<SurveyResult> call = userBiz.surveyFindOne(param);
        call.enqueue(new MyCallback<SurveyResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(SurveyResult result) {
                if (result.getStatus() == 1) {
                    SurveyData data = result.getData();
                    if (data != null) {
                        SurveyObject object = data.getObject();
                        if (object != null) {

                            item.setCollected(object.getCollected());

                            mSurveyList.set(position, item);
                            setSurveyList(mSurveyList);
                        }
                    }
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    if (result.getStatus() == 1100) {
                        removeVote(position);
                    }

                }
            }

            @Override
            public void onFailureRequest(Call<SurveyResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        });
    }

    private void initFlowAdapter() {
        // The adapter keeps the mSearchHistories instance, so updateView and updateKeyword change
        // that list and then call notifyDataChanged.
        tagAdapter = new TagAdapter<String>(mSearchHistories) {
            @Override
            public View getView(FlowLayout parent, int position, String stringTagVO) {
                // Inflated with attachToRoot false so that TagFlowLayout adds the view itself.
                LinearLayout itemView = (LinearLayout) mInflater.inflate(R.layout.capable_search_item, mFlowLayout, false);
                TextView textView = (TextView) itemView.findViewById(R.id.name);
                textView.setText(stringTagVO);
                return itemView;
            }
        };
        mFlowLayout.setAdapter(tagAdapter);
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Setting the text also fires the TextWatcher, which shows the clear icon. Unlike
                // the keyboard search, this skips clearAll and updateKeyword, so the other slots
                // keep their data and the order of the history is unchanged.
                mEditSearch.setText(mSearchHistories.get(position));
                loadData(mCurrIndex, true);
                return true;
            }
        });
        // Selecting tags has no effect, since only clicks run a search.
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {

            }
        });
    }

    /**
     * Refills the history from preferences. Only village mode reads it back and shows the panel,
     * and only when at least one entry exists. Every other mode hides the panel, even though
     * updateKeyword still saves keywords for it.
     */
    private void updateView() {
        mSearchHistories.clear();
        switch (searchType) {
            case SEARCH_TYPE_VILLAGE:
                String villageMomentSearch = myPrefs.villageMomentSearchHistory().get();
                mSearchHistories.addAll(getSearchHistories(villageMomentSearch));
                mSearchParent.setVisibility(mSearchHistories.isEmpty() ? View.GONE : View.VISIBLE);
                tagAdapter.notifyDataChanged();
                break;
            default:
                mSearchParent.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Moves a repeated keyword to the end rather than adding it twice. For example, ["a","b","c"]
     * with "a" becomes ["b","c","a"]. There is no size limit, and the list is saved right away.
     */
    private void updateKeyword() {
        String keyword = mEditSearch.getText().toString();
        int index = mSearchHistories.indexOf(keyword);
        if (index != -1) {
            mSearchHistories.remove(index);
        }
        mSearchHistories.add(keyword);
        putSearchHistories(mSearchHistories);
    }

    /**
     * Parses a stored JSON string array. An empty or null string gives an empty list without
     * parsing, and a null result from parseArray also gives an empty list.
     */
    private ArrayList<String> getSearchHistories(String history) {
        ArrayList<String> histories = new ArrayList<>();
        if (!TextUtils.isEmpty(history)) {
            List<String> temp = JSON.parseArray(history, String.class);
            if (temp != null) {
                histories.addAll(temp);
            }
        }
        return histories;
    }

    /**
     * Saves the list as a JSON array string, or an empty string when the list is null, under the
     * key for the current mode.
     */
    public void putSearchHistories(List<String> stringList) {
        String values = "";
        if (stringList != null) {
            values = JSON.toJSONString(stringList);
        }
        if (SEARCH_TYPE_VILLAGE == searchType) {
            myPrefs.villageMomentSearchHistory().put(values);
        } else {
            myPrefs.momentSearchHistory().put(values);
        }

    }


    /**
     * Removes the stored key for the current mode. updateView then clears the in-memory list, and
     * in village mode it hides the panel because nothing is left.
     */
    private void deleteSearchHistory() {
        if (SEARCH_TYPE_VILLAGE == searchType) {
            myPrefs.villageMomentSearchHistory().remove();
        } else {
            myPrefs.momentSearchHistory().remove();
        }
        updateView();
    }


    /**
     * Resets every slot to offset 0 with more pages available and empties all four lists. It does
     * not rebind any adapter; the next load's callback does that.
     */
    private void clearAll() {
        for (int i = 0; i < mOffset.length; i++) {
            mOffset[i] = 0;
        }

        for (int i = 0; i < mHasMore.length; i++) {
            mHasMore[i] = true;
        }
        mMomentList.clear();
        mEventList.clear();
        mQuestionList.clear();
        mSurveyList.clear();
    }

    /**
     * Builds one tab per title, each weighted equally, with the first one selected. A tab tap
     * selects it, takes its child index as mCurrIndex, shows that slot's cached list at once, then
     * reloads it from offset 0.
     */
    private void initTab() {
        String[] titles = null;

        // A single title, so only slot 0 gets a tab.
        titles = new String[]{"动态"};

        int currIndex = 0;
        for (String title : titles) {
            View tabItemView = View.inflate(this, R.layout.base_moment_tab_item, null);
            TextView textView = (TextView) tabItemView.findViewById(R.id.tv_tab_title);
            textView.setText(title);
            // See getLayoutParams: wrap width, full height and weight 1, so the tabs share the
            // strip's width equally.
            LinearLayout.LayoutParams params = getLayoutParams();
            tabItemView.setLayoutParams(params);

            if (currIndex == 0) {
                tabItemView.setSelected(true);
            }

            mTabLayout.addView(tabItemView);
            tabItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < mTabLayout.getChildCount(); i++) {
                        View tab = mTabLayout.getChildAt(i);
                        if (tab == v) {
                            tab.setSelected(true);
                            mCurrIndex = i;
                            switchContent(mCurrIndex);
                            loadData(mCurrIndex, true);
                        } else {
                            tab.setSelected(false);
                        }
                    }
                }
            });

            currIndex++;
        }
    }

    /**
     * Binds the cached list for the chosen slot so it shows at once while the reload is in flight.
     * Indexes outside 0 to 3 do nothing.
     */
    private void switchContent(int currIndex) {
        switch (currIndex) {
            case 0:
                setMomentList(mMomentList);
                break;
            case 1:
                setQuestionList(mQuestionList);
                break;
            case 2:
                setEventList(mEventList);
                break;
            case 3:
                setSurveyList(mSurveyList);
                break;
        }
    }

    /**
     * A refresh resets the slot even when the box is empty. With an empty keyword it then only
     * closes the indicators and sends nothing. Village mode loads moments whatever index is given,
     * and group mode dispatches on the index, where values outside 0 to 3 send nothing.
     */
    private void loadData(int currIndex, boolean isRefresh) {
        if (isRefresh) {
            // 刷新offset
            mOffset[currIndex] = 0;
            mHasMore[currIndex] = true;
        }

        if (isEmptyText(mEditSearch)) {
            loadComplete();
            return;
        }

        if (SEARCH_TYPE_VILLAGE == searchType) {
            loadVillageMoments(isRefresh);
        } else {
            switch (currIndex) {
                case 0:
                    loadGroupMoments(currIndex, isRefresh);
                    break;
                case 1: // 问题
                    loadQuestions(currIndex, isRefresh);
                    break;
                case 2: // 活动
                    loadEvents(currIndex, isRefresh);
                    break;
                case 3: // 投票
                    loadSurveyList(currIndex, isRefresh);
                    break;
            }
        }


    }

    private void loadVillageMoments(final boolean isRefresh) {
        // The request reads offset slot 0, while the callback writes the slot for mCurrIndex.
        // These are the same slot while mCurrIndex is 0.
        SearchParam param = new SearchParam(myPrefs.sessionId().get(), mOffset[0]);
        param.setKeyword(mEditSearch.getText().toString());
        Call<VillageMomentsResult> call = userBiz.villageMomentsMore(param);
        call.enqueue(new MyCallback<VillageMomentsResult>(this, call) {
            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onSuccessRequest(VillageMomentsResult result) {
                // The list is cleared inside the callback, so the old results stay visible until
                // the new page arrives.
                if(isRefresh){
                    mMomentList.clear();
                }

                // A null result or null data leaves the list and the view as they were, and
                // afterRequest still closes the indicator.
                if (result != null && result.getData() != null) {
                    int offset = result.getData().getOffset();
                    // For example, a returned offset of 20 makes the next load-more send 20. A
                    // returned offset of 0 marks the end, and pulling up afterwards only closes
                    // the footer.
                    if (offset == 0) {
                        mHasMore[mCurrIndex] = false;
                    } else {
                        mHasMore[mCurrIndex] = true;
                        mOffset[mCurrIndex] = offset;
                    }

                    List<MomentItem> tList = result.getData().getMoments();
                    if (tList != null && tList.size() > 0) {
                        mMomentList.addAll(tList);
                    }
                    setMomentList(mMomentList);
                }
            }

            @Override
            public void onFailureRequest(Call<VillageMomentsResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    private void loadGroupMoments(final int currIndex, final boolean isRefresh) {
        // Performs the same reset that loadData makes before calling here.
        if (isRefresh) {
            // 刷新offset
            mOffset[currIndex] = 0;
            mHasMore[currIndex] = true;
        }
        GroupOffsetParam param = new GroupOffsetParam(myPrefs.sessionId().get());
        param.setKeyword(mEditSearch.getText().toString());
        param.setGroupId(groupId);
        param.setOffset(mOffset[currIndex]);
        Call<MomentListResult> call = userBiz.momentList(param);
        call.enqueue(new MyCallback<MomentListResult>(this, call) {
            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onSuccessRequest(MomentListResult result) {
                if (isRefresh) {
                    mMomentList.clear();
                }
                // Unlike the village loader, this assumes result itself is non-null.
                MomentListData data = result.getData();
                if (data != null) {
                    if (data.getList() != null) {
                        mMomentList.addAll(data.getList());
                    }

                    // Writes slot 0 directly instead of currIndex. A nonzero offset leaves
                    // mHasMore as it was, and only a refresh resets it to true.
                    if (data.getOffset() == 0) {
                        mHasMore[0] = false;
                    } else {
                        mOffset[0] = data.getOffset();
                    }
                }

                // Generic form of setMomentList, with the same empty-view and history-panel
                // handling.
                setData(mMomentList, mListView, mMomentListAdapter);
            }

            @Override
            public void onFailureRequest(Call<MomentListResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    private void loadQuestions(final int currIndex, final boolean isRefresh) {
        GroupIdParam param = new GroupIdParam(myPrefs.sessionId().get(), groupId);
        param.setOffset(mOffset[currIndex]);
        param.setKeyword(mEditSearch.getText().toString());
        Call<GroupQuestionResult> call = userBiz.questionList(param);
        call.enqueue(new MyCallback<GroupQuestionResult>(this, call) {
            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onSuccessRequest(GroupQuestionResult result) {
                if (isRefresh) {
                    mQuestionList.clear();
                }
                QuestionList data = result.getData();
                if (data != null) {
                    if (data.getList() != null) {
                        mQuestionList.addAll(data.getList());
                    }
                    if (data.getOffset() != 0) {
                        // Writes slot 1, the question slot, directly.
                        mOffset[1] = data.getOffset();
                    } else {
                        mHasMore[1] = false;
                    }
                }
                // 更新问题列表
                setQuestionList(mQuestionList);
            }

            @Override
            public void onFailureRequest(Call<GroupQuestionResult> call, Throwable t) {
                loadComplete();
            }

        });
    }

    /**
     * Loads a page of the group's events matching the keyword into slot currIndex, with the same
     * offset rules as the other loaders.
     */
    private void loadEvents(final int currIndex, final boolean isRefresh) {
        // 活动
        int offset = mOffset[currIndex];
        GroupIdParam param = new GroupIdParam(myPrefs.sessionId().get(), groupId);
        param.setOffset(offset);
        param.setKeyword(mEditSearch.getText().toString());
        Call<GroupEventResult> call = userBiz.activityList(param);
        call.enqueue(new MyCallback<GroupEventResult>(this, call) {
            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onSuccessRequest(GroupEventResult result) {
                if (isRefresh) {
                    mEventList.clear();
                }
                GroupEventList data = result.getData();
                if (data != null) {
                    if (data.getList() != null) {
                        mEventList.addAll(data.getList());
                    }
                    if (data.getOffset() == 0) {
                        // Uses the captured currIndex, so a tab change while the request runs
                        // still updates the event slot.
                        mHasMore[currIndex] = false;
                    } else {
                        mOffset[currIndex] = data.getOffset();
                    }
                }
                setEventList(mEventList);
            }

            @Override
            public void onFailureRequest(Call<GroupEventResult> call, Throwable t) {
                loadComplete();
            }

        });
    }

    /**
     * Loads a page of the group's surveys matching the keyword, with the same offset rules as the
     * other loaders.
     */
    private void loadSurveyList(final int currIndex, final boolean isRefresh) {

        int offset = mOffset[currIndex];
        GroupOffsetParam param = new GroupOffsetParam(myPrefs.sessionId().get());
        param.setGroupId(groupId);
        param.setKeyword(mEditSearch.getText().toString());
        param.setOffset(offset);
        Call<SurveyListResult> call = userBiz.surveyList(param);

        call.enqueue(new MyCallback<SurveyListResult>(this, call) {
            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onSuccessRequest(SurveyListResult result) {
                if (isRefresh) {
                    mSurveyList.clear();
                }
                SurveyListBean data = result.getData();
                if (data != null) {
                    if (data.getList() != null) {
                        mSurveyList.addAll(data.getList());
                    }

                    if (data.getOffset() == 0) {
                        mHasMore[currIndex] = false;
                    } else {
                        mOffset[currIndex] = data.getOffset();
                    }
                }
                setSurveyList(mSurveyList);
            }

            @Override
            public void onFailureRequest(Call<SurveyListResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    /**
     * Attaches the adapter only when the list holds a different one, then refreshes it. The
     * history panel is hidden unless the list is empty. In that case it is shown and updateView
     * decides again: in group mode updateView hides the panel, so an empty result shows only the
     * empty view.
     */
    private <T> void setData(List<T> datas, ListView listView, MyBaseAdapter adapter) {
        if (listView.getAdapter() == null || adapter != listView.getAdapter()) {
            listView.setAdapter(adapter);
        }
        adapter.refresh(datas);
        mSearchParent.setVisibility(View.GONE);
        if (datas.size() < 1) {
            setEmptyView();
            mSearchParent.setVisibility(View.VISIBLE);
            updateView();
        } else {
            removeEmptyView();
        }
    }

    /**
     * Same steps as setData, but fixed to the moment adapter.
     */
    private void setMomentList(List<MomentItem> items) {
        if (mMomentListAdapter != mListView.getAdapter()) {
            mListView.setAdapter(mMomentListAdapter);
        }
        mMomentListAdapter.refresh(items);
        mSearchParent.setVisibility(View.GONE);
        if (items.size() < 1) {
            setEmptyView();
            mSearchParent.setVisibility(View.VISIBLE);
            updateView();
        } else {
            removeEmptyView();
        }
    }

    private void setQuestionList(List<QuestionBean> questions) {
        // When already attached the adapter refreshes here and again just below. After a switch it
        // is attached first and then refreshed once.
        if (mListView.getAdapter() == mQuestionListAdapter) {
            mQuestionListAdapter.refresh(questions);
        } else {
            mListView.setAdapter(mQuestionListAdapter);
        }

        mQuestionListAdapter.refresh(questions);
        mSearchParent.setVisibility(View.GONE);
        if (questions.size() < 1) {
            setEmptyView();
            mSearchParent.setVisibility(View.VISIBLE);
            updateView();
        } else {
            removeEmptyView();
        }
    }

    private void setEventList(List<GroupEventBean> events) {
        // The event adapter refreshes only when it is already attached. On a switch it is attached
        // without a refresh call.
        if (mListView.getAdapter() == mEventListAdapter) {
            mEventListAdapter.refresh(events);
        } else {
            mListView.setAdapter(mEventListAdapter);
        }

        mSearchParent.setVisibility(View.GONE);
        if (events.size() < 1) {
            setEmptyView();
            mSearchParent.setVisibility(View.VISIBLE);
            updateView();
        } else {
            removeEmptyView();
        }
    }

    /**
     * Attaches the shared empty view once. It stays hidden while the search box is empty, so "no
     * results" shows only after a keyword has been entered.
     */
    private void setEmptyView() {
        if (mListView.getEmptyView() == null) {
            mListView.setEmptyView(mEmptyView);
        }

        if (isEmptyText(mEditSearch)) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the empty view but leaves it attached, so setEmptyView can show it again later.
     */
    private void removeEmptyView() {
        View emptyView = mListView.getEmptyView();
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void setSurveyList(List<SurveyListBean.ListBean> surveyList) {
        // Checks by type rather than identity, so any SimpleSurveyListAdapter already on the list
        // is kept.
        if (!(mListView.getAdapter() instanceof SimpleSurveyListAdapter)) {
            mListView.setAdapter(mSurveyListAdapter);
        }
        mSurveyListAdapter.refresh(surveyList);
        mSearchParent.setVisibility(View.GONE);
        if (surveyList.size() < 1) {
            setEmptyView();
            mSearchParent.setVisibility(View.VISIBLE);
            updateView();
        } else {
            removeEmptyView();
        }
    }

    private LinearLayout.LayoutParams getLayoutParams() {
        // -2 and -1 are WRAP_CONTENT width and MATCH_PARENT height. With weight 1, the leftover
        // width is shared among the tabs.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -1);
        params.weight = 1;
        return params;
    }


    /**
     * Cancel closes the screen. Clear empties the box, which also hides the clear icon through the
     * TextWatcher, and hides the empty view without touching the list. Delete history removes the
     * stored history.
     */
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.iv_clear) {
            mEditSearch.setText("");
            removeEmptyView();
        } else if (id == R.id.iv_delete_history) {
            deleteSearchHistory();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores the request code, result code and data. Returning from any details screen
        // reloads the current slot from offset 0, so changes made there show up in the list.
        loadData(mCurrIndex, true);
    }

    /**
     * Goes through mMomentList and setMomentList, so the empty view and history panel update. The
     * question, event and survey removals below go through their adapters without that step.
     */
    private void removeMoment(int position) {
        mMomentList.remove(position);
        setMomentList(mMomentList);
    }

    private void removeQuestion(int position) {
        mQuestionListAdapter.remove(position);
    }

    private void removeEvent(int position) {
        mEventListAdapter.remove(position);
    }

    private void removeVote(int position) {
        mSurveyListAdapter.remove(position);
    }

}

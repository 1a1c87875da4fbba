/*
 * Shows one village's moment feed: a header with the village icon, blurred title and toolbar
 * images and a two-line description, an optional list of pinned posts, and a paged list of moments
 * with like, pin, collect, delete and comment actions. onInit wires the option handler, the
 * comment editor, the scroll listener and the pull-to-refresh frame, then calls loadData(true) for
 * the first page. Replies flow through setData into mMomentList and on to setMomentData, which
 * creates the list adapter once and afterwards only refreshes it. mMomentList is the shared store:
 * loadMore appends to it, delete and onActivityResult edit it in place, and doLike updates entries
 * by id, while mOffset and mHasMore carry paging state between requests.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.adapter.SimpleMomentListAdapter;
import com.renrevia.app.folk.common.adapter.StickyTopAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.OnMomentOptionListener;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.moment.MomentBean;
import com.renrevia.app.folk.common.bean.moment.MomentItem;
import com.renrevia.app.folk.common.bean.village.VillageMoment;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.listenner.moment.OnMomentActionListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.MomentParam;
import com.renrevia.app.folk.common.net.param.MomentReplyParam;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.param.SearchParam;
import com.renrevia.app.folk.common.net.param.moment.MomentCollectParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.moment.MomentFavourResult;
import com.renrevia.app.folk.common.net.result.moment.MomentSaveReplyResult;
import com.renrevia.app.folk.common.net.result.village.VillageMomentsResult;
import com.renrevia.app.folk.common.utils.BlurTransformation;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class VillageMomentsActivity1dot5 extends BaseDetailsActivity {
    private static final String TAG = VillageMomentsActivity1dot5.class.getSimpleName();

    FrameLayout mAvatarFrame;
    NestedScrollView mScrollView;
    RelativeLayout emptyView;
    ImageView mIconView, mTitleBarImage;
    TextView mTvMomentTitle, mContentView;

    View mPublishView;

    ViewGroup mParent;
    ListView mLvStickyTop;

    ListView mLvMoment;

    /**
     * Baseline avatar size, set in initContainer from a dimension resource and from the avatar
     * frame's starting top margin; updateAvatar measures every change against these two values.
     */
    private int mAvatarHeight, mAvatarTopMargin;
    private VillageMoment mData;
    /**
     * Permission level read by onInit, getOptions and isEditable and passed on to the detail and
     * search screens: 1 or more shows the publish entry, 2 or more adds the pin option to every
     * moment.
     */
    int editable;

    PtrClassicFrameLayout mPtrFrame;
    private PtrClassicDefaultFooter mPtrClassicFooter;
    /**
     * Paging cursor taken from the server reply; a reply offset of 0 marks the last page, so
     * mHasMore turns false and mOffset keeps its last nonzero value.
     */
    private int mOffset;
    private boolean mHasMore = true;

    private String mContent;
    private List<MomentItem> mMomentList = new ArrayList<>();
    private DisplayMetrics mDisplayMetrics;

    ImageView mToolbarImage;
    View mCommentLayout;

    private String mSubContent;
    private SimpleMomentListAdapter mMomentAdapter;
    private View mEmptyView;
    private StickyTopAdapter mStickyAdapter;
    /**
     * Labels from the most recent getOptions call; onSelected indexes this list by the dialog
     * position, so it must be the list the dialog was built from.
     */
    private List<InfoItem> mOptionsList;
    private static final int TITLE_VISIBLE_TOP = 116;
    private Bitmap mToolbarBitmap;
    private int mToolbarHeight;
    EditText mCommentEditor;
    private String mCommentContent;
    /**
     * Moment that a comment is sent to; set in onDiscuss and read by the editor's send action and
     * by onUploadFinishAll.
     */
    private long mCommentMomentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Expects the view fields to be non-null when it runs; every init step below dereferences
     * them.
     */
    void onInit() {
        afterViews();
        mTvMomentTitle.setText("我的家乡");
        // Picks the action by label text rather than by position, because getOptions builds lists
        // of one, two or three entries depending on editable and ownership. Each toggle takes its
        // direction from the item's current state, not from the label that was shown.
        setOnOptionListener(new OnOptionListener<MomentItem>() {
            @Override
            public void onSelected(final int which, final MomentItem item) {
                // No label list exists until getOptions has run at least once.
                if (mOptionsList == null) return;
                InfoItem infoItem = mOptionsList.get(which);

                if ("置顶".equals(infoItem.label) || "取消置顶".equals(infoItem.label)) {
                    toggleTopOrDown(item);
                }
                if ("加入收藏".equals(infoItem.label) || "取消收藏".equals(infoItem.label)) {
                    toggleCollect(item);
                }

                if ("删除".equals(infoItem.label)) {
                    showDeleteDialog(item);
                }
            }
        });
        if (editable >= 1) {
            mPublishView.setVisibility(View.VISIBLE);
        } else {
            mPublishView.setVisibility(View.GONE);
        }
        initEditor();
        initEmptyView();
        initContainer();
        // Assigned after initContainer registers its scroll listener; that listener reads the
        // density only when a scroll event arrives.
        mDisplayMetrics = getResources().getDisplayMetrics();
        initRefresh();
        // The first load is a refresh, so the list is cleared and offset 0 is requested.
        loadData(true);
    }

    /**
     * Closes the keyboard and the comment bar when the screen leaves view, so neither is still
     * open when the user comes back.
     */
    @Override
    protected void onStop() {
        super.onStop();
        hideInputMethod();
        if (mCommentLayout.getVisibility() == View.VISIBLE) {
            mCommentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The library's own content view is ignored: both pull checks test mScrollView, because the
     * lists sit inside that scroll view and only its scroll position decides whether a pull may
     * start.
     */
    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);

        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mScrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no further pages, loadComplete still runs so the footer leaves its loading
                // state instead of spinning.
                if (mHasMore) {
                    loadMore();
                } else {
                    loadComplete();
                }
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
        // The footer is registered as a UI handler so it can draw load-more progress at the
        // bottom.
        mPtrClassicFooter = new PtrClassicDefaultFooter(this);
        mPtrFrame.addPtrUIHandler(mPtrClassicFooter);

    }

    /**
     * Inflated once with no parent and centred when its root is a LinearLayout; any other root is
     * kept as inflated.
     */
    private void initEmptyView() {
        mEmptyView = View.inflate(this, R.layout.listview_emptyview, null);
        if (mEmptyView instanceof LinearLayout) {
            ((LinearLayout) mEmptyView).setGravity(Gravity.CENTER);
        }
    }

    /**
     * Only the IME send action is handled; returning true consumes it, and any other action
     * returns false for default handling. The listener's parameter shadows the field, so the field
     * is reached through the qualified this.
     */
    private void initEditor() {
        mCommentEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView mCommentEditor, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // Blank input shows a toast and still consumes the action, so no request is
                    // sent.
                    if (isEmptyText(VillageMomentsActivity1dot5.this.mCommentEditor)) {
                        MyToastUtils.showToast("请输入评论内容");
                        return true;
                    }
                    mCommentContent = VillageMomentsActivity1dot5.this.mCommentEditor.getText().toString();
                    // A null attachment makes this a text-only comment; comments with audio go
                    // through onUploadFinishAll.
                    sendComment(mCommentContent, mCommentMomentId, null);

                    return true;
                }
                return false;
            }
        });
    }

    private void initContainer() {
        mAvatarHeight = getResources().getDimensionPixelOffset(R.dimen.village_moment_avatar_height);
        // The cast throws a ClassCastException if the avatar frame's parent is not a
        // RelativeLayout.
        mAvatarTopMargin = ((RelativeLayout.LayoutParams) mAvatarFrame.getLayoutParams()).topMargin;
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Log.e(TAG, "scrollY===>" + scrollY + ", scrollY //mDisplayMetrics==>" + scrollY
                        / mDisplayMetrics.density);
                // Any scroll closes an open comment bar and its keyboard.
                if (mCommentLayout.getVisibility() != View.GONE) {
                    mCommentLayout.setVisibility(View.GONE);
                    hideInputMethod();
                }
                // The 12 dp threshold is converted to pixels: at density 3.0 the toolbar image
                // appears once scrollY reaches 36 px and hides again below that.
                if (scrollY >= 12 * mDisplayMetrics.density) {//显示标题
                    mToolbarImage.setVisibility(View.VISIBLE);
                } else {
                    mToolbarImage.setVisibility(View.GONE);

                }
            }
        });
    }

    /**
     * Changes the avatar height by dy and moves its top margin by the same amount the other way,
     * so topMargin plus height stays equal to the baseline sum and the bottom edge stays fixed.
     * Example: baseline height 200 and top margin 40, dy -30 gives height 170, mlp 30 and
     * topMargin 70, so the bottom stays at 240.
     */
    private void updateAvatar(int dy) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAvatarFrame.getLayoutParams();
        params.height += dy;
        final int mlp = mAvatarHeight - params.height;
        params.topMargin = mAvatarTopMargin + mlp;
        mAvatarFrame.setLayoutParams(params);
        // A negative height hides the frame; zero or more keeps it visible.
        if (params.height < 0) {
            mAvatarFrame.setVisibility(View.GONE);
        } else {
            mAvatarFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The cancel button only dismisses the dialog; confirm dismisses it first and then starts the
     * delete request.
     */
    private void showDeleteDialog(final MomentItem item) {
        final DialogManager dialogManager = new DialogManager(this);
        dialogManager.setTitle("提示");
        dialogManager.setContent("请确认是否删除？");
        String cancel = getResources().getString(R.string.cancel);
        dialogManager.setLeftLabel(cancel);
        dialogManager.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManager.dismiss();
            }
        });
        String delete = getResources().getString(R.string.confirm);
        dialogManager.setRightLabel(delete);
        dialogManager.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManager.dismiss();
                delete(item);
            }
        });
        dialogManager.show();
    }

    /**
     * Sends the opposite of the current pin flag: 1 sends 0, and any other value sends 1. isTop is
     * captured before the request, so the success toast matches the request that was actually
     * sent.
     */
    private void toggleTopOrDown(final MomentItem item) {
        MomentCollectParam param = new MomentCollectParam(myPrefs.sessionId().get());
        final int isTop = item.getIsTop();
        param.setValue(isTop == 1 ? 0 : 1);
        param.setMomentId(item.getId());

        Call<EmptyResult> call = userBiz.momentSticky(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (isTop == 1) {
                    MyToastUtils.showToast("取消置顶成功", Toast.LENGTH_SHORT);
                } else {
                    MyToastUtils.showToast("置顶成功", Toast.LENGTH_SHORT);
                }
                // Reloads from offset 0 so that both the pinned list and the moment list come back
                // from the server in their new state.
                loadData(true);
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable e) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Same pattern as toggleTopOrDown, using the collected flag and the collect endpoint: 1 sends
     * 0, and any other value sends 1.
     */
    private void toggleCollect(final MomentItem item) {
        MomentCollectParam param = new MomentCollectParam(myPrefs.sessionId().get());
        final int collected = item.getCollected();
        param.setValue(collected == 1 ? 0 : 1);
        param.setMomentId(item.getId());

        Call<EmptyResult> call = userBiz.momentCollected(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (collected == 1) {
                    MyToastUtils.showToast("取消收藏成功", Toast.LENGTH_SHORT);
                } else {
                    MyToastUtils.showToast("收藏成功", Toast.LENGTH_SHORT);
                }
                loadData(true);
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable e) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Shows a loading dialog, which is closed in both afterRequest and onFailureRequest.
     */
    private void delete(final MomentItem item) {
        showLoading("正在删除...");
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(item.getId());
        Call<StatusResult> call = userBiz.momentDelete(param);

        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                // The item is found again by id rather than by position, since the list may have
                // changed while the request ran; if it is no longer present, nothing is removed or
                // redrawn.
                int position = -1;
                for (int i = 0; i < mMomentList.size(); i++) {
                    if (mMomentList.get(i).getId() == item.getId()) {
                        position = i;
                        break;
                    }
                }
                if (position != -1) {
                    mMomentList.remove(position);
                    setMomentData(mMomentList, false);
                }
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable e) {
                closeLoading();
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Posts its work to the UI thread so any callback can call it. It closes the loading dialog,
     * moves focus to the scroll view and ends the pull frame's refresh, which stops the header or
     * footer animation.
     */
    private void loadComplete() {

        VillageMomentsActivity1dot5.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeLoading();

                mScrollView.requestFocus();
                mScrollView.requestFocusFromTouch();
                if (mPtrFrame != null) {
                    mPtrFrame.refreshComplete();
                }
            }
        });
    }

    private void loadData(final boolean refresh) {
        // A refresh requests offset 0; the paging state changes only when the reply arrives.
        Call<VillageMomentsResult> call = userBiz.villageMoments(new OffsetParam(myPrefs.sessionId().get(), refresh ? 0 : mOffset));

        call.enqueue(new MyCallback<VillageMomentsResult>(this, call) {
            @Override
            public void onSuccessRequest(VillageMomentsResult result) {
                // Status 1 is success; any other status shows the error view over mParent, with
                // tv_reload wired to retry.
                if (result.getStatus() == 1) {
                    VillageMoment data = result.getData();
                    if (data != null) {
                        // Example: a reply offset of 20 stores mOffset 20, so the next loadMore
                        // requests offset 20; a reply offset of 0 ends paging. setData applies the
                        // same rule again and sets mHasMore back to true for nonzero offsets.
                        int offset = data.getOffset();
                        if (offset == 0) {
                            mHasMore = false;
                        } else {
                            mOffset = offset;
                        }
                    }
                    if (data != null) {
                        setData(data, refresh);
                    }
                } else {
                    showError(mParent, result.getStatus());
                }
            }

            @Override
            public void onFailureRequest(Call<VillageMomentsResult> call, Throwable e) {
                // Both the failure path and afterRequest end the pull animation, so a failed load
                // does not leave the header spinning.
                loadComplete();
                Utils.showErrorToast(e);
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }
        });

    }

    /**
     * Uses the separate more-moments endpoint with a SearchParam that carries mOffset.
     */
    private void loadMore() {

        Call<VillageMomentsResult> call = userBiz.villageMomentsMore(new SearchParam(myPrefs.sessionId().get(), mOffset));

        call.enqueue(new MyCallback<VillageMomentsResult>(this, call) {
            @Override
            public void onSuccessRequest(VillageMomentsResult result) {
                // New moments are appended without checking ids. If the reply has no data or no
                // moments, the offset and mHasMore stay unchanged, so the next pull requests the
                // same offset again.
                if (result.getData() != null && result.getData().getMoments() != null) {
                    mMomentList.addAll(result.getData().getMoments());
                    int offset = result.getData().getOffset();
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                }
                // The list is redrawn without resetting the scroll position, and the footer is
                // stopped on the success path as well.
                setMomentData(mMomentList, false);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<VillageMomentsResult> call, Throwable e) {

                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });

    }

    /**
     * Stores the reply, updates paging, fills the header images and description, then the pinned
     * list and the moment list.
     */
    private void setData(VillageMoment data, boolean isRefresh) {
        mData = data;
        final int offset = data.getOffset();
        if (offset == 0) {
            mHasMore = false;
        } else {
            mHasMore = true;
            mOffset = offset;
        }

        // With an icon URL, three loads use the same URL: a rounded centre-crop icon, a blurred
        // title-bar image and a blurred toolbar image. Without one, the built-in hometown drawable
        // goes into the icon and toolbar only, and mTitleBarImage keeps its current content.
        String imgUrl = data.getIcon();
        if (!TextUtils.isEmpty(imgUrl)) {
            //设置图标
            Glide.with(this).load(data.getIcon()).placeholder(R.drawable.ic_slideshow_default).error(R.drawable.ic_hometown).bitmapTransform(new GlideRoundTransformCenterCrop(this)).into(mIconView);
            //设置标题背景图
            Glide.with(this).load(data.getIcon()).placeholder(R.drawable.ic_slideshow_default).error(R.drawable.ic_hometown).bitmapTransform(new BlurTransformation(this, 50, 1)).listener(new RequestListener<String, GlideDrawable>() {
                // Both listener methods return false, so Glide still applies the loaded image or
                // the error drawable itself.
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable drawable, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    return false;
                }
            }).into(mTitleBarImage);
            Glide.with(this).load(data.getIcon()).placeholder(R.drawable.ic_slideshow_default).error(R.drawable.ic_hometown).bitmapTransform(new BlurTransformation(this, 50, 1)).into(mToolbarImage);
        } else {
            //设置图标
            Glide.with(this).load(R.drawable.ic_hometown).bitmapTransform(new GlideRoundTransformCenterCrop(this)).into(mIconView);
            Glide.with(this).load(R.drawable.ic_hometown).bitmapTransform(new BlurTransformation(this, 50, 1)).into(mToolbarImage);
        }
        mContent = data.getContent();
        // The description is shown limited to 2 lines; the full text is kept in mContent for
        // showBrief.
        Utils.setMaxEcplise(mContentView, 2, data.getContent());
        final List<VillageMoment.StickyPost> stickies = data.getStickyPosts();
        // A null or empty pinned list hides the view. Otherwise the adapter already on the
        // ListView is reused and refreshed, and a new one is created only on the first fill.
        if (stickies == null || stickies.size() < 1) {
            mLvStickyTop.setVisibility(View.GONE);
        } else {
            mLvStickyTop.setVisibility(View.VISIBLE);
            mStickyAdapter = (StickyTopAdapter) mLvStickyTop.getAdapter();

            if (mStickyAdapter == null) {
                mStickyAdapter = new StickyTopAdapter<VillageMoment.StickyPost>(this, stickies);
                mLvStickyTop.setAdapter(mStickyAdapter);

            } else {
                mStickyAdapter.refresh(stickies);
            }
            // The click listener is replaced on each call so it reads the current stickies list,
            // which is the list that the click position indexes.
            mLvStickyTop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    VillageMoment.StickyPost item = stickies.get(position);
                    showMomentDetails(item.getId(), false);
                }
            });
        }
        final List<MomentItem> moments = data.getMoments();
        // Only a refresh clears the old moments; otherwise the reply's moments are appended to
        // those already held.
        if (isRefresh) {
            mMomentList.clear();
        }
        if (moments != null) {
            mMomentList.addAll(moments);
        }
        setMomentData(mMomentList, isRefresh);
    }

    /**
     * Opens the detail screen for result with request code 1004 and moment type 2, passing
     * editable and whether to open directly into commenting; onActivityResult handles what comes
     * back.
     */
    private void showMomentDetails(long item, boolean isDiscuss) {
        MomentDetailsActivity_.intent(VillageMomentsActivity1dot5.this).momentId(item).momentType(2).editable(editable).comment(isDiscuss).startForResult(1004);

    }

    /**
     * Every caller here passes mMomentList, and the listeners created on first use capture that
     * same list. In-place edits followed by refresh therefore keep the adapter's positions aligned
     * with the indices the listeners use.
     */
    private void setMomentData(final List<MomentItem> moments, boolean isRefresh) {
        // A null or empty list shows the emptyView from the layout; mEmptyView is not used here.
        if (moments == null || moments.size() < 1) {
            mLvMoment.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            mLvMoment.setVisibility(View.VISIBLE);
            mMomentAdapter = (SimpleMomentListAdapter) mLvMoment.getAdapter();
            if (mMomentAdapter == null) {
                mMomentAdapter = new SimpleMomentListAdapter<MomentItem>(this, moments);
                mLvMoment.setAdapter(mMomentAdapter);

                mMomentAdapter.setOnMomentActionListener(new OnMomentActionListener() {
                    @Override
                    public void onLiked(int pos) {
                        doLike(moments.get(pos), pos);
                    }

                    @Override
                    public void onDiscuss(int pos) {
                        mCommentMomentId = moments.get(pos).getId();

                        showMomentDetails(mCommentMomentId, true);
                    }

                    @Override
                    public void onContentClick(int pos) {
                        long id = moments.get(pos).getId();
                        showMomentDetails(id, false);
                    }

                    @Override
                    public void onDelete(long momentId) {

                    }

                    @Override
                    public void onDiscuss(long momentId, long replyId) {

                    }
                });
                mMomentAdapter.setOnMomentOptionListener(new OnMomentOptionListener() {
                    @Override
                    public void onOption(int pos) {
                        showOptionDialog(getOptions(moments.get(pos)), moments.get(pos));
                    }
                });
                mMomentAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
                    @Override
                    public void onClick(int pos) {
                        long id = moments.get(pos).getId();
                        showMomentDetails(id, false);
                    }
                });

            } else {
                mMomentAdapter.refresh(moments);
                // Only a refresh jumps back to the top; likes, deletes and appended pages keep the
                // current position.
                if (isRefresh) {
                    mLvMoment.setSelection(0);
                    mScrollView.scrollTo(0, 0);
                }
            }
        }
    }

    /**
     * Dispatches clicks by view id; ids not listed are ignored.
     */
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.ll_publish) {
            publishMoments();
        } else if (id == R.id.iv_comment) {
            showRecordingDialog();
        } else if (id == R.id.iv_search) {
            searchMoments();
        } else if (id == R.id.content_container) {
            showBrief();
        } else if (id == R.id.tv_reload) {
            // Retry starts a fresh load and removes the error overlay that showError added.
            loadData(true);
            hideError(mParent);
        }
    }

    private void searchMoments() {
        GroupMomentsSearchActivity_.intent(this).searchType(1).editable(editable).start();
    }

    /**
     * Acts only when the visibility would actually change. On open, the keyboard is shown 100 ms
     * after the bar becomes visible; on close, the keyboard is hidden before the bar is removed.
     */
    private void toggleCommentEditor(final boolean open) {
        if (open) {
            if (mCommentLayout.getVisibility() != View.VISIBLE) {
                mCommentLayout.setVisibility(View.VISIBLE);
                mCommentLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSoftKeyboard(mCommentEditor);
                    }
                }, 100);

            }
        } else {
            if (mCommentLayout.getVisibility() == View.VISIBLE) {
                hideSoftKeyBoard(mCommentEditor);
                mCommentLayout.setVisibility(View.GONE);
            }
        }
    }

    private void publishMoments() {
        VillageMomentCreateActivity_.intent(this).type(1).start();
    }

    /**
     * Passes the full description kept by setData, and whether the brief screen may edit it.
     */
    private void showBrief() {
        String brief = mContent;
        VillageBriefActivity_.intent(this).brief(brief).editable(isEditable()).start();
    }

    /**
     * Requires level 2 or more and also one of the two roles checked by the base class; level
     * alone is not enough.
     */
    private boolean isEditable() {
        return editable >= 2 && (isLeader() || isGridManager());
    }

    /**
     * Example: favour 5 with status 0 sends 1; on success the stored item becomes status 1 with
     * favour 6. Status 1 sends 0 and lowers the count by one.
     */
    private void doLike(final MomentItem momentItem, final int pos) {
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(momentItem.getId());
        param.setValue(momentItem.getFavourStatus() == 1 ? 0 : 1);//点赞状态，0：取消点赞；1：点赞

        Call<MomentFavourResult> call = userBiz.momentFavour(param);

        call.enqueue(new MyCallback<MomentFavourResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentFavourResult result) {
                // The toast and the direction of the change are chosen from the item's state when
                // the reply arrives, not when the request was sent.
                if (momentItem.getFavourStatus() == 1) {
                    MyToastUtils.showToast("取消点赞", Toast.LENGTH_SHORT);
                    if (mMomentList != null && momentItem != null) {
                        // The item is looked up by id in mMomentList, so a refresh or deletion
                        // meanwhile cannot shift the update to another moment.
                        MomentItem done = findMomentById(momentItem.getId());
                        if (done != null) {
                            int size = done.getFavour() - 1;
                            done.setFavourStatus(0);
                            done.setFavour(size);
                        }
                    }

                } else {
                    MyToastUtils.showToast("点赞成功", Toast.LENGTH_SHORT);
                    if (mMomentList != null && momentItem != null) {
                        MomentItem done = findMomentById(momentItem.getId());
                        if (done != null) {
                            int size = done.getFavour() + 1;
                            done.setFavourStatus(1);
                            done.setFavour(size);
                        }
                    }
                }
                setMomentData(mMomentList, false);
            }

            @Override
            public void onFailureRequest(Call<MomentFavourResult> call, Throwable e) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Linear scan that returns the first moment with this id, or null when none is held.
     */
    private MomentItem findMomentById(long id) {
        for (MomentItem m : mMomentList) {
            if (m.getId() == id) {
                return m;
            }
        }
        return null;
    }

    /**
     * Builds the labels for one moment. Level 2 or more gets the pin toggle, the collect toggle
     * and delete; otherwise the moment's author gets the collect toggle and delete, and anyone
     * else gets only the collect toggle. Example: level 0, another user's moment, collected 1
     * gives a single uncollect label.
     */
    private List<InfoItem> getOptions(MomentItem momentItem) {
        String[] top = {"置顶", "取消置顶"};
        String[] collect = {"加入收藏", "取消收藏"};
        String d = "删除";
        String[] options;
        String status = collect[0];
        int collected = momentItem.getCollected();
        if (collected == 1) {
            status = collect[1];
        } else {
            status = collect[0];
        }
        String topStatus = top[0];
        if (momentItem.getIsTop() == 1) {
            topStatus = top[1];
        } else {
            topStatus = top[0];
        }
        if (editable >= 2) {
            options = new String[]{topStatus, status, d};
        } else {
            // Ownership means the moment's user id equals the signed-in id stored in preferences.
            if (momentItem.getUserId() == myPrefs.id().get()) {
                options = new String[]{status, d};
            } else {
                options = new String[]{status};
            }
        }

        List<InfoItem> infoItems = new ArrayList<InfoItem>();
        for (String option : options) {
            InfoItem infoItem = new InfoItem();
            infoItem.label = option;
            infoItems.add(infoItem);
        }
        // Saved so that onSelected can map the chosen index back to a label.
        mOptionsList = infoItems;
        return infoItems;
    }

    /**
     * Keeps the whole text when it is empty or shorter than 40 characters, otherwise its first 40
     * characters; the result is also stored in mSubContent.
     */
    private String getMinLineText(String content) {
        if (isEmptyText(content) || content.length() < 40) {
            mSubContent = content;
        } else {
            mSubContent = content.substring(0, 40);
        }
        return mSubContent;
    }

    /**
     * Shows the sending dialog while the base class uploads the recorded audio.
     */
    @Override
    public void onUploadStart() {
        showLoading("正在发送");
    }

    /**
     * Once every upload has finished, sends the editor text together with an attachment built from
     * mAudioList to mCommentMomentId.
     */
    @Override
    public void onUploadFinishAll() {
        mCommentContent = mCommentEditor.getText().toString();
        sendComment(mCommentContent, mCommentMomentId, getAttachment(null, mAudioList));
    }

    /**
     * The parameters shadow the fields of the same names, so this method uses only the values
     * passed in.
     */
    private void sendComment(final String mCommentContent, long mCommentMomentId, AttachmentData attachmentData) {
        MomentReplyParam param = new MomentReplyParam(myPrefs.sessionId().get());
        param.setContent(mCommentContent);
        param.setMomentId(mCommentMomentId);
        param.setAttachment(attachmentData);

        Call<MomentSaveReplyResult> call = userBiz.momentSaveReply(param);

        call.enqueue(new MyCallback<MomentSaveReplyResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentSaveReplyResult result) {
                // On success the page is reloaded from offset 0 so reply counts update, and that
                // load's loadComplete closes the loading dialog.
                loadData(true);
            }

            @Override
            public void onFailureRequest(Call<MomentSaveReplyResult> call, Throwable e) {
                closeLoading();
                toggleCommentEditor(false);
            }

            @Override
            public void afterRequest() {
                // The editor is closed after every reply; the failure path also closes the loading
                // dialog.
                toggleCommentEditor(false);
            }
        });
    }

    /**
     * Only the loading dialog is closed; the comment bar stays open and its text is kept.
     */
    @Override
    public void onUploadFailed() {
        closeLoading();
    }

    private void share() {

    }

    /**
     * view转Bitmap
     */
    public static Bitmap convertViewToBitmap(View listView, int top) {
        // Drops any earlier drawing cache first so the returned bitmap reflects the new measure
        // and layout.
        listView.destroyDrawingCache();
        listView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // UNSPECIFIED specs let the view take its full content size. Example: top 50 with a
        // measured height of 800 lays the view out from y 50 to y 750.
        listView.layout(0, top, listView.getMeasuredWidth(), listView.getMeasuredHeight() - top);
        listView.setDrawingCacheEnabled(true);

        // The bitmap comes from the view's drawing cache, which the enabled flag above turns on.
        Bitmap bitmap = listView.getDrawingCache(true);

        return bitmap;
    }

    /**
     * Handles only request code 1004 from the detail screen, which returns the moment under
     * "OBJECT" and a deletion flag; no data, another type or an unknown id leaves the list as it
     * is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1004) {
            if (data == null) return;
            Serializable object = data.getSerializableExtra("OBJECT");
            boolean isDeleted = data.getBooleanExtra("object_deleted", false);
            if (object instanceof MomentBean) {
                MomentBean returnedMomentBean = (MomentBean) object;
                int pos = -1;
                for (int i = 0; i < mMomentList.size(); i++) {
                    if (mMomentList.get(i).getId() == returnedMomentBean.getId()) {
                        pos = i;
                        break;
                    }
                }
                // A deleted moment is removed; otherwise the entry is replaced with a converted
                // copy, and the list is redrawn without scrolling.
                if (pos != -1) {
                    if (isDeleted) {
                        mMomentList.remove(pos);
                    } else {
                        MomentItem momentItem = changeMomentBean2MomentItem(returnedMomentBean);
                        mMomentList.set(pos, momentItem);
                    }
                    setMomentData(mMomentList, false);
                }
            }

        }
    }

    /**
     * Builds a new MomentItem so the list keeps one element type; only the fields set below are
     * carried over from the returned bean.
     */
    private MomentItem changeMomentBean2MomentItem(MomentBean momentBean) {
        MomentItem item = new MomentItem();

        item.setId(momentBean.getId());
        item.setCreatedAt(momentBean.getCreatedAt());
        item.setUpdatedAt(momentBean.getUpdatedAt());
        item.setContent(momentBean.getContent());
        item.setUserId(momentBean.getUserId());
        item.setUsername(momentBean.getUsername());
        item.setIcon(momentBean.getIcon());
        item.setFavour(momentBean.getFavour());//点赞
        item.setFavourStatus(momentBean.getFavourStatus());//点赞状态，0：取消点赞；1：点赞

        item.setCollected(momentBean.getCollected());//收藏状态，0：取消收藏；1：加入收藏
        item.setCollect(momentBean.getCollect());//加入收藏
        item.setReply(momentBean.getReply());
        item.setReplyMore(momentBean.getReplyMore());
        item.setAttachment(momentBean.getAttachment());
        item.setOffset(momentBean.getOffset());
        item.setTag(momentBean.getTag());//附带标签
        item.setIsTop(momentBean.getIsTop());//是否是置顶的动态
        item.setGroupId(momentBean.getGroupUserId());//村组织ID
        item.setGroupUserId(momentBean.getGroupUserId());//加入的组织ID
        item.setDeleteable(momentBean.getDeleteable());//是否可删除
        item.setBlockable(momentBean.getBlockable());//是否可屏蔽

        return item;
    }

}

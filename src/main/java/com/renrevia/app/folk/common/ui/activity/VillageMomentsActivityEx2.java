/*
 * Shows a village's moment feed: a header with the village icon and brief, a list of pinned posts,
 * and a paged list of moments inside a NestedScrollView with pull-to-refresh and load-more.
 * Requests go out through loadData (first page, or a full reload) and loadMore (next page). Their
 * results flow through setData and setMomentData into the two list adapters. Each action on a
 * moment (pin, collect, delete, like, comment) sends one request and, on success, reloads from
 * offset 0. The paging state mOffset/mHasMore, the single mMomentList shared with the adapter
 * callbacks, and mOptionsList are shared across these methods, and the editable extra decides
 * which controls and options appear.
 */
package com.renrevia.app.folk.common.ui.activity;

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

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@EActivity(R.layout.activity_village_moments_ex2)
public class VillageMomentsActivityEx2 extends BaseDetailsActivity {
    private static final String TAG = VillageMomentsActivityEx2.class.getSimpleName();

    @ViewById
    PtrClassicFrameLayout mPtrFrame;
    @ViewById
    TextView mTvMomentTitle;
    @ViewById
    FrameLayout mAvatarFrame;
    @ViewById
    ImageView mIconView;
    @ViewById
    TextView mContentView;
    @ViewById
    RelativeLayout emptyView;
    @ViewById
    ListView mLvStickyTop;
    @ViewById
    ListView mLvMoment;
    @ViewById
    ViewGroup mParent;
    @ViewById
    View mPublishView;
    @ViewById
    ImageView mTitleBarImage;
    @ViewById
    ImageView mToolbarImage;
    @ViewById
    View mCommentLayout;
    @ViewById
    NestedScrollView mScrollView;
    @ViewById
    EditText mCommentEditor;
    /**
     * Permission level passed in by the caller: 1 or more shows the publish button, and 2 or more
     * adds the pin option to every moment and is one of the conditions in isEditable.
     */
    @Extra
    int editable;

    private VillageMoment mData;
    private String mContent;
    /**
     * Cleared when a reply reports offset 0; onLoadMoreBegin then finishes the gesture without
     * sending a request.
     */
    private boolean mHasMore = true;
    /**
     * Server-supplied cursor for the next page; it is only replaced by a nonzero offset from a
     * reply, so the last nonzero value is kept once the end is reached.
     */
    private int mOffset;
    /**
     * The one list object passed to the moment adapter and captured by its callbacks, so positions
     * reported by the adapter index into it. A refresh clears it in place, and loadMore appends to
     * it.
     */
    private List<MomentItem> mMomentList = new ArrayList<>();
    private StickyTopAdapter mStickyAdapter;
    private SimpleMomentListAdapter mMomentAdapter;
    /**
     * Labels of the option dialog most recently built by getOptions; onSelected indexes this list
     * by the chosen position, so getOptions must run before the dialog is shown.
     */
    private List<InfoItem> mOptionsList;
    private View mEmptyView;

    /**
     * Moment that comments from the editor or from an audio upload are sent to; it is set when the
     * discuss action is tapped on a list item.
     */
    private long mCommentMomentId;
    private String mCommentContent;
    private int mAvatarTopMargin;
    private int mAvatarHeight;
    private Bitmap mToolbarBitmap;
    private int mToolbarHeight;
    private DisplayMetrics mDisplayMetrics;
    private static final int TITLE_VISIBLE_TOP = 116;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    void onInit() {
        // afterViews comes first so the base class setup is in place before the views are
        // configured.
        afterViews();
        mTvMomentTitle.setText("我的家乡");
        setOnOptionListener(new OnOptionListener<MomentItem>() {

            @Override
            public void onSelected(int pos, final MomentItem item) {
                // Without a built option list there is nothing to match the position against, so
                // the selection is ignored.
                if (mOptionsList == null) return;
                InfoItem optItem = mOptionsList.get(pos);
                // The checks are separate ifs rather than else-ifs, but all the labels differ, so
                // at most one action runs; matching by label keeps this working whatever subset
                // getOptions produced.
                if ("置顶".equals(optItem.label) || "取消置顶".equals(optItem.label)) {
                    toggleTopOrDown(item);
                }
                if ("加入收藏".equals(optItem.label) || "取消收藏".equals(optItem.label)) {
                    toggleCollect(item);
                }
                if ("删除".equals(optItem.label)) {
                    showDeleteDialog(item);
                }
            }

        });
        // For example, editable 0 hides the publish entry, and 1 or 2 shows it.
        if (editable >= 1) {
            mPublishView.setVisibility(View.VISIBLE);
        } else {
            mPublishView.setVisibility(View.GONE);
        }
        initEditor();
        initEmptyView();
        initContainer();
        // The scroll listener installed by initContainer reads these metrics, which is safe
        // because scroll events only arrive after onInit returns.
        mDisplayMetrics = getResources().getDisplayMetrics();
        initRefresh();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen closes the keyboard and the inline comment bar, so returning does not
        // show a stale editor.
        hideInputMethod();
        if (mCommentLayout.getVisibility() == View.VISIBLE) {
            mCommentLayout.setVisibility(View.GONE);
        }
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The scroll view is passed instead of the frame's own content view, so load-more
                // is judged by whether the NestedScrollView has reached its end.
                return super.checkCanDoLoadMore(frame, mScrollView, footer);
            }
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    loadMore();
                } else {
                    // With no pages left, the footer gesture still has to be completed, otherwise
                    // the frame would stay in its loading state.
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                // Pull-down is allowed only when the NestedScrollView is scrolled to its top,
                // because the lists sit inside it rather than being the frame's direct content.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                loadData(true);
            }
        });
    }

    private void initEmptyView() {
        mEmptyView = View.inflate(this, R.layout.listview_emptyview, null);
        if(mEmptyView instanceof LinearLayout){
            ((LinearLayout) mEmptyView).setGravity(Gravity.CENTER);
        }
    }

    private void initEditor() {
        mCommentEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // The send key with empty input shows a prompt and consumes the event, so no
                    // request is made; any other IME action returns false and falls through to
                    // default handling.
                    if (isEmptyText(mCommentEditor)) {
                        MyToastUtils.showToast("请输入评论内容");
                        return true;
                    }
                    mCommentContent = mCommentEditor.getText().toString();
                    sendComment(mCommentContent, mCommentMomentId, null);
                    return true;
                }
                return false;
            }
        });
    }

    private void initContainer() {
        mAvatarHeight = getResources().getDimensionPixelOffset(R.dimen.village_moment_avatar_height);
        mAvatarTopMargin = ((RelativeLayout.LayoutParams) mAvatarFrame.getLayoutParams()).topMargin;
        // Any scroll hides an open comment bar and its keyboard, so the editor never stays
        // attached to a moment that has moved off screen.
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Log.e(TAG, "scrollY===>" + scrollY + ", scrollY //mDisplayMetrics==>" + scrollY / mDisplayMetrics.density);
                if (mCommentLayout.getVisibility() != View.GONE) {
                    mCommentLayout.setVisibility(View.GONE);
                    hideInputMethod();
                }
                // The threshold is 12 dp converted to pixels; at density 3.0 the toolbar image
                // appears once scrollY reaches 36 px and hides again above that.
                if (scrollY >= 12 * mDisplayMetrics.density) {
                    mToolbarImage.setVisibility(View.VISIBLE);
                } else {
                    mToolbarImage.setVisibility(View.GONE);
                }
            }
        });
    }

    private void updateAvatar(int offY) {
        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) mAvatarFrame.getLayoutParams();
        para.height += offY;
        int marginOffs = mAvatarHeight - para.height;
        para.topMargin = mAvatarTopMargin + marginOffs;
        mAvatarFrame.setLayoutParams(para);
        if (para.height < 0) {
            mAvatarFrame.setVisibility(View.GONE);
        } else {
            mAvatarFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Deletion happens only from the confirm button, after the dialog is dismissed; cancel just
     * dismisses it.
     */
    private void showDeleteDialog(final MomentItem item) {
        final DialogManager mDialogManager = new DialogManager(this);
        mDialogManager.setTitle("提示");
        mDialogManager.setContent("请确认是否删除？");
        mDialogManager.setLeftLabel(getResources().getString(R.string.cancel));
        mDialogManager.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogManager.dismiss();
            }
        });
        mDialogManager.setRightLabel(getResources().getString(R.string.confirm));
        mDialogManager.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogManager.dismiss();
                delete(item);
            }
        });
        mDialogManager.show();
    }

    private void toggleTopOrDown(final MomentItem item) {
        // The new value is the inverse of the current pin state: isTop 1 sends 0, and any other
        // value sends 1. The toast is chosen from the state captured before the request.
        final MomentCollectParam param = new MomentCollectParam(myPrefs.sessionId().get());
        final int isTop = item.getIsTop();
        param.setValue(isTop == 1 ? 0 : 1);
        param.setMomentId(item.getId());
        Call<EmptyResult> call = userBiz.momentSticky(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
            }

            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (isTop == 1) {
                    MyToastUtils.showToast("取消置顶成功", Toast.LENGTH_SHORT);
                } else {
                    MyToastUtils.showToast("置顶成功", Toast.LENGTH_SHORT);
                }
                // Reloading from offset 0 picks up the new pin order and the changed sticky list
                // instead of patching the item locally.
                loadData(true);
            }
        });
    }

    private void toggleCollect(final MomentItem item) {
        final MomentCollectParam param = new MomentCollectParam(myPrefs.sessionId().get());
        // Same inverse-flag scheme as pinning: collected 1 sends 0, and anything else sends 1.
        final int collected = item.getCollected();
        param.setValue(collected == 1 ? 0 : 1);
        param.setMomentId(item.getId());
        Call<EmptyResult> call = userBiz.momentCollected(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
            }

            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (collected == 1) {
                    MyToastUtils.showToast("取消收藏成功", Toast.LENGTH_SHORT);
                } else {
                    MyToastUtils.showToast("收藏成功", Toast.LENGTH_SHORT);
                }
                loadData(true);
            }
        });
    }

    private void delete(MomentItem item) {
        // The loading indicator is closed in afterRequest and again on failure; on success the
        // reload's loadComplete also closes it.
        showLoading("正在删除...");
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(item.getId());
        Call<StatusResult> call = userBiz.momentDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();
            }

            @Override
            public void onSuccessRequest(StatusResult result) {
                loadData(true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground reloads the first page, so changes made on the detail,
        // publish or brief screens show up here.
        loadData(true);
    }

    /**
     * Ends both the loading dialog and any pull-to-refresh or load-more animation; the null check
     * covers calls made before the views are bound.
     */
    private void loadComplete() {
        closeLoading();
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    /**
     * refresh requests offset 0; the paging state changes only when the reply arrives.
     */
    private void loadData(final boolean refresh) {
        Call<VillageMomentsResult> call = userBiz.villageMoments(new OffsetParam(myPrefs.sessionId().get(), refresh ? 0 : mOffset));
        call.enqueue(new MyCallback<VillageMomentsResult>(this, call) {
            @Override
            public void onSuccessRequest(VillageMomentsResult result) {
                // Only status 1 is treated as success; any other status is passed to showError,
                // which draws over mParent and is cleared by the reload button.
                if (result.getStatus() == 1) {
                    VillageMoment data = result.getData();
                    if (data != null) {
                        int offset = data.getOffset();
                        // An offset of 0 in the reply marks the last page; setData applies the
                        // same rule again and also sets mHasMore back to true when the offset is
                        // nonzero.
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
            public void afterRequest() {
                // Runs loadComplete after the request so the refresh header and loading dialog
                // always close, whatever the result.
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<VillageMomentsResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
    }

    private void loadMore() {
        // Uses a separate endpoint and a SearchParam carrying the saved cursor, unlike loadData,
        // which sends an OffsetParam.
        Call<VillageMomentsResult> call = userBiz.villageMomentsMore(new SearchParam(myPrefs.sessionId().get(), mOffset));
        call.enqueue(new MyCallback<VillageMomentsResult>(this, call) {
            @Override
            public void onSuccessRequest(VillageMomentsResult result) {
                if (result.getData() != null) {
                    if ((result.getData()).getMoments() != null) {
                        // New moments are appended to the shared list. If the reply has no moment
                        // list, neither the list nor the paging state changes, but the view is
                        // still refreshed and the footer completed.
                        mMomentList.addAll(result.getData().getMoments());
                        int offset = result.getData().getOffset();
                        if (offset == 0) {
                            mHasMore = false;
                        } else {
                            mOffset = offset;
                        }
                    }
                }
                setMomentData(mMomentList);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<VillageMomentsResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Stores the latest header data and updates paging; unlike the reply handler, a nonzero offset
     * here also turns mHasMore back on, so a refresh re-enables load-more.
     */
    private void setData(VillageMoment data, final boolean refresh) {
        mData = data;
        int offset = data.getOffset();
        if (offset == 0) {
            mHasMore = false;
        } else {
            mHasMore = true;
            mOffset = offset;
        }

        if (!TextUtils.isEmpty(data.getIcon())) {
            // The same icon URL is loaded up to three times with different transforms: rounded
            // center-crop for the avatar, and a blur for each of the title bar and toolbar
            // backgrounds.
            Glide.with(this).load(data.getIcon()).placeholder(R.drawable.ic_slideshow_default).error(R.drawable.ic_hometown)
                    .bitmapTransform(new GlideRoundTransformCenterCrop(this))
                    .into(mIconView);
            Glide.with(this).load(data.getIcon()).placeholder(R.drawable.ic_slideshow_default).error(R.drawable.ic_hometown)
                    .bitmapTransform(new BlurTransformation(this, 50, 1)).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    return false;
                }
            }).into(mTitleBarImage);
            Glide.with(this).load(data.getIcon()).placeholder(R.drawable.ic_slideshow_default).error(R.drawable.ic_hometown)
                   .bitmapTransform(new BlurTransformation(this, 50, 1)).into(mToolbarImage);
        } else {
            // With no icon URL the bundled drawable is used, and only the avatar and toolbar views
            // are loaded.
            Glide.with(this).load(R.drawable.ic_hometown)
                    .bitmapTransform(new GlideRoundTransformCenterCrop(this)).into(mIconView);
            Glide.with(this).load(R.drawable.ic_hometown)
                    .bitmapTransform(new BlurTransformation(this, 50, 1)).into(mToolbarImage);
        }

        // The full text is kept so showBrief can pass the whole brief on, even if the view shows a
        // shortened form.
        mContent = data.getContent();
        Utils.setMaxEcplise(mContentView, 2, data.getContent());


        final List<VillageMoment.StickyPost> stickies = data.getStickyPosts();
        if (stickies != null && stickies.size() >= 1) {
            mLvStickyTop.setVisibility(View.VISIBLE);
            // The adapter is reused once attached, so later loads only call refresh with the new
            // list instead of building a new adapter.
            mStickyAdapter = (StickyTopAdapter) mLvStickyTop.getAdapter();
            if (mStickyAdapter == null) {
                mStickyAdapter = new StickyTopAdapter(this, stickies);
                mLvStickyTop.setAdapter(mStickyAdapter);
            } else {
                mStickyAdapter.refresh(stickies);
            }
            // The click listener is replaced on every load so it captures the current stickies
            // list; positions map straight to that list.
            mLvStickyTop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Go into sticky top detail.
                    long momentID = stickies.get(position).getId();

                    showMomentDetails(momentID, false);
                }
            });
        } else {
            mLvStickyTop.setVisibility(View.GONE);
        }


        final List<MomentItem> moments = data.getMoments();
        // A refresh empties the shared list before adding, so a pull-down replaces the feed; with
        // refresh false the page is appended to what is already there.
        if (refresh) {
            mMomentList.clear();
        }
        if (moments != null) {
            mMomentList.addAll(moments);
        }
        setMomentData(mMomentList);
    }

    private void showMomentDetails(long momentId, boolean isComment) {
        // Opens the detail screen, passing on this screen's editable level; isComment true asks it
        // to open in comment mode.
        MomentDetailsActivity_.intent(this).momentId(momentId).momentType(2).editable(editable).comment(isComment).start();
    }

    private void setMomentData(final List<MomentItem> moments) {
        // A null or empty list shows the empty layout in place of the moment list, so after a
        // delete that removes the last item the feed becomes the empty state.
        if (moments == null || moments.size() < 1) {
            mLvMoment.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            mLvMoment.setVisibility(View.VISIBLE);
            mMomentAdapter = (SimpleMomentListAdapter) mLvMoment.getAdapter();
            if (mMomentAdapter == null) {
                mMomentAdapter = new SimpleMomentListAdapter(this, moments);
                mLvMoment.setAdapter(mMomentAdapter);
                // The action listener is attached only when the adapter is first created; it
                // captures the list passed on that first call, which stays valid because every
                // call passes the same mMomentList.
                mMomentAdapter.setOnMomentActionListener(new OnMomentActionListener() {
                    @Override
                    public void onLiked(int pos) {
                        doLike(moments.get(pos));
                    }

                    @Override
                    public void onDelete(long momentId) {
                    }

                    @Override
                    public void onDiscuss(int pos) {
                        // The selected id is stored before opening the details so a later inline
                        // comment or audio upload targets the same moment.
                        mCommentMomentId = moments.get(pos).getId();
                        showMomentDetails(mCommentMomentId, true);
                    }

                    @Override
                    public void onDiscuss(long momentId, long userId) {

                    }

                    @Override
                    public void onContentClick(int pos) {
                        long momentId = moments.get(pos).getId();
                        showMomentDetails(momentId, false);
                    }

                });
            } else {
                mMomentAdapter.refresh(moments);
            }

            // The option and click listeners are replaced on each call, after both the create and
            // refresh paths.
            mMomentAdapter.setOnMomentOptionListener(new OnMomentOptionListener() {
                @Override
                public void onOption(int pos) {
                    // getOptions is called for the tapped moment right before the dialog opens,
                    // which also sets mOptionsList for onSelected to read.
                    showOptionDialog(getOptions(moments.get(pos)), moments.get(pos));
                }
            });

            mMomentAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
                @Override
                public void onClick(int pos) {
                    long momentId = moments.get(pos).getId();
                    showMomentDetails(momentId, false);
                }
            });
        }
    }

    private void toggleCommentEditor(boolean show) {

        if (show) {
            if (mCommentLayout.getVisibility() != View.VISIBLE) {
                mCommentLayout.setVisibility(View.VISIBLE);
                // The keyboard request is posted 100 ms after the layout is made visible rather
                // than called at once; hiding reverses the order and closes the keyboard before
                // the layout goes.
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

    private void doLike(final MomentItem momentItem) {
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(momentItem.getId());
        // Sends the inverse of the current favour status: 1 sends 0, and anything else sends 1.
        param.setValue(momentItem.getFavourStatus() == 1 ? 0 : 1);
        Call<MomentFavourResult> call = userBiz.momentFavour(param);
        call.enqueue(new MyCallback<MomentFavourResult>(this, call) {
            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<MomentFavourResult> call, Throwable t) {
            }

            @Override
            public void onSuccessRequest(MomentFavourResult result) {
                // The toast reads the item's favour status at success time, before the reload
                // replaces the list with fresh items.
                if (momentItem.getFavourStatus() == 1) {
                    MyToastUtils.showToast("取消点赞", Toast.LENGTH_SHORT);
                } else {
                    MyToastUtils.showToast("点赞成功", Toast.LENGTH_SHORT);
                }
                loadData(true);
            }
        });
    }

    /**
     * Builds labels from the moment's state and the permission level. With editable 2, collected 1
     * and isTop 0 the list is the first tops label, the second collects label and the delete
     * label. With editable 1 a moment of the current user gives collect and delete, and anyone
     * else's moment gives collect only.
     */
    private List<InfoItem> getOptions(MomentItem moment) {
        String[] tops = new String[]{"置顶", "取消置顶"};
        String[] collects = new String[]{"加入收藏", "取消收藏"};
        String[] items = null;
        String collectItem = collects[0];
        String topItem = tops[0];
        int collected = moment.getCollected();
        if (collected == 1) {
            collectItem = collects[1];
        }
        int istop = moment.getIsTop();
        if (istop == 1) {
            topItem = tops[1];
        }
        if (editable >= 2) {
            items = new String[]{
                    topItem,
                    collectItem,
                    "删除"};
        } else {
            // Compares the moment's author id with the logged-in user's id from preferences, so
            // only the author gets the delete entry below level 2.
            if (moment.getUserId() == myPrefs.id().get()) {
                items = new String[]{
                        collectItem,
                        "删除"};
            } else {
                items = new String[]{
                        collectItem};
            }
        }

        List<InfoItem> infos = new ArrayList<>();
        for (String label : items) {
            InfoItem info = new InfoItem();
            info.label = label;
            infos.add(info);
        }
        // Saved so the option callback in onInit can turn a selected position back into a label.
        mOptionsList = infos;
        return infos;
    }

    private String mSubContent;

    private String getMinLineText(String line) {
        if (isEmptyText(line))
            mSubContent = line;
        else if (line.length() < 40) {
            mSubContent = line;
        } else {
            mSubContent = line.substring(0, 40);
        }
        return mSubContent;
    }

    @Click
    void onClickView(View view) {
        int id = view.getId();
        // One handler covers every annotated click; the ids are compared in order, and ids not
        // listed are ignored.
        if (id == R.id.ll_publish) {
            publishMoments();
        } else if (id == R.id.iv_comment) {
            showRecordingDialog();
        } else if (id == R.id.iv_search) {
            searchMoments();
        } else if (id == R.id.content_container) {
            showBrief();
        } else if (id == R.id.tv_reload) {
            // The reload button sends the first-page request and removes the error overlay at
            // once, without waiting for the reply.
            loadData(true);
            hideError(mParent);
        }
    }

    private boolean isEditable() {
        // Both the level check and a role check from the base class must pass; editable 2 without
        // a leader or grid-manager role still returns false.
        if (editable >= 2 && (isLeader() || isGridManager())) {
            return true;
        }
        return false;
    }

    private void showBrief() {
        // Passes the cached full brief and the combined permission from isEditable.
        VillageBriefActivity_.intent(this).brief(mContent).editable(isEditable()).start();
    }

    private void share() {

    }

    private void searchMoments() {
        // Opens search with search type 1 and this screen's editable level.
        GroupMomentsSearchActivity_.intent(this).searchType(1).editable(editable).start();
    }

    private void publishMoments() {
        VillageMomentCreateActivity_.intent(this).type(1).start();
    }

    @Override
    public void onUploadStart() {
        // Audio upload callbacks from the base class: the loading dialog opens here and closes on
        // failure, or through the reload that follows a successful send.
        showLoading("正在发送");
    }

    @Override
    public void onUploadFinishAll() {
        // When all uploads finish, the editor text and the uploaded audio list are sent together
        // as one reply to the moment chosen via onDiscuss.
        mCommentContent = mCommentEditor.getText().toString();
        sendComment(mCommentContent, mCommentMomentId, getAttachment(null, mAudioList));
    }

    /**
     * 发表评论
     */
    private void sendComment(String content, long momentId, AttachmentData d) {
        MomentReplyParam param = new MomentReplyParam(myPrefs.sessionId().get());
        param.setContent(content);
        param.setMomentId(momentId);
        param.setAttachment(d);

        Call<MomentSaveReplyResult> call = userBiz.momentSaveReply(param);
        call.enqueue(new MyCallback<MomentSaveReplyResult>(this, call) {
            @Override
            public void afterRequest() {
                // The comment bar and keyboard close after every request; a failure also closes
                // the loading dialog, and a success closes it through the reload's loadComplete.
                toggleCommentEditor(false);
            }

            @Override
            public void onFailureRequest(Call<MomentSaveReplyResult> call, Throwable t) {
                toggleCommentEditor(false);
                closeLoading();
            }

            @Override
            public void onSuccessRequest(MomentSaveReplyResult result) {
                loadData(true);
            }
        });
    }


    @Override
    public void onUploadFailed() {
        closeLoading();
    }

    public static Bitmap convertViewToBitmap(View view, int offY) {
        view.destroyDrawingCache();
        // Measuring with UNSPECIFIED in both directions lets the view report its natural size.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        // The top edge moves down by offY and the bottom moves up by the same amount; with a
        // measured height of 500 and offY 100 the view is laid out from 100 to 400, leaving 300
        // px.
        view.layout(0, offY, view.getMeasuredWidth(), view.getMeasuredHeight() - offY);
        view.setDrawingCacheEnabled(true);
        // The drawing cache is dropped first and rebuilt after the new layout, so the returned
        // bitmap reflects this measure and layout; true asks for an auto-scaled cache.
        return view.getDrawingCache(true);
    }

}

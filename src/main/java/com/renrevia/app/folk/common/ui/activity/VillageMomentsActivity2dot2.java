/*
 * Shows a paged feed of village moments beneath a header holding the village icon, a two-line
 * description, pinned posts and an empty-state view, and handles likes, pinning, favourites,
 * deletion and comments on those moments. loadData fetches the first page (or a later one),
 * setData fills the header and merges moments into mMomentList, and setMomentData hands that list
 * to a single SimpleMomentListAdapter. mOffset and mHasMore carry the paging cursor between
 * loadData and loadMore, which the pull-to-refresh frame drives. Each write action sends a
 * Retrofit request and then either reloads from offset 0 or edits mMomentList in place and
 * re-renders it. The header must be built in onInit before the first response arrives, because
 * setMomentData attaches it to the list.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.adapter.SimpleMomentListAdapter;
import com.renrevia.app.folk.common.adapter.StickyTopAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.OnMomentOptionListener;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRefresh;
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
import com.renrevia.app.folk.common.utils.LogUtils;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class VillageMomentsActivity2dot2 extends BaseDetailsActivity implements View.OnClickListener {

    private static final String TAG = VillageMomentsActivity2dot2.class.getSimpleName();

    /**
     * Toolbar background that the scroll listener shows once the list has scrolled past a small
     * threshold; setData loads a blurred copy of the village icon into it.
     */
    ImageView mToolbarImage;

    ImageView mTitleBarImage;

    /**
     * Receives the village icon with a rounded centre-crop transform, or a local drawable when the
     * server sends no icon.
     */
    ImageView mIconView;
    private View header;

    /**
     * Its layout params supply the starting avatar height and top margin that initContainer
     * records and updateAvatar adjusts.
     */
    FrameLayout mAvatarFrame;

    /**
     * Header region whose click opens the full village description through onClick.
     */
    private LinearLayout content_container;

    TextView mContentView;

    ListView mLvMoment;

    /**
     * Pinned-post list inside the header; it is shown only when the server returns at least one
     * sticky post.
     */
    ListView mLvStickyTop;

    TextView mTvMomentTitle;

    /**
     * Container passed to showError and hideError, so error states cover this part of the screen.
     */
    ViewGroup mParent;

    PtrClassicFrameLayout mPtrFrame;
    private PtrClassicDefaultFooter mPtrClassicFooter;

    /**
     * Inline comment box; its IME send action posts the text as a reply to mCommentMomentId.
     */
    EditText mCommentEditor;

    View mCommentLayout;

    /**
     * Empty-state view inside the header; setMomentData shows it when there are no moments, and
     * ResizeEmptyView stretches it to fill the screen.
     */
    RelativeLayout mEmptyView;

    View mPublishView;

    /**
     * Permission level for this screen: 1 or more shows the publish button, 2 or more adds pin and
     * delete to every moment's menu and is needed for editing the description.
     */
    int editable;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Order matters: afterViews runs first, initHeader must come before initContainer because that
     * reads mAvatarFrame from the inflated header, and the refresh handler is wired before the
     * first loadData(true).
     */
    void onInit() {
        afterViews();
        // Registration here pairs with the unregister in onDestroy, so DataBeanRefresh events
        // reload the feed while the screen exists.
        EventBus.getDefault().register(this);

        mTvMomentTitle.setText("我的家乡");

        header = initHeader();

        // The menu rows are matched by label text, so these strings must stay identical to the
        // ones built in getOptions; a row such as "加入收藏" goes to toggleCollect.
        setOnOptionListener(new OnOptionListener<MomentItem>() {
            @Override
            public void onSelected(int position, MomentItem item) {
                // Guards against a selection arriving before getOptions has ever built the list
                // that the position indexes into.
                if (mOptionsList == null) {
                    return;
                }
                InfoItem info = mOptionsList.get(position);
                if ("置顶".equals(info.label) || "取消置顶".equals(info.label)) {
                    toggleTopOrDown(item);
                }
                if ("加入收藏".equals(info.label) || "取消收藏".equals(info.label)) {
                    toggleCollect(item);
                }
                if ("删除".equals(info.label)) {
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

        initContainer();

        // The density stored here sets the pixel threshold at which the scroll listener shows the
        // toolbar image.
        mDisplayMetrics = getResources().getDisplayMetrics();

        initRefresh();
        loadData(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen drops the keyboard and the inline comment box so neither is still
        // open when the user returns.
        hideInputMethod();
        if (mCommentLayout.getVisibility() == View.VISIBLE) {
            mCommentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the header with a null parent and caches its child views in fields; the view is
     * attached to the moment list later, in setMomentData.
     */
    private View initHeader() {
        mHeader = LayoutInflater.from(this).inflate(R.layout.village_moment_head_2dot2, null);
        mTitleBarImage = (ImageView) mHeader.findViewById(R.id.iv_title_bar);
        mIconView = (ImageView) mHeader.findViewById(R.id.iv_icon);
        mAvatarFrame = (FrameLayout) mHeader.findViewById(R.id.avatarFrame);
        content_container = (LinearLayout) mHeader.findViewById(R.id.content_container);
        mContentView = (TextView) mHeader.findViewById(R.id.tv_content);
        mLvStickyTop = (ListView) mHeader.findViewById(R.id.lv_top);
        mEmptyView = (RelativeLayout) mHeader.findViewById(R.id.empty_view);
        content_container.setOnClickListener(this);
        return mHeader;
    }

    /**
     * Runs on the main thread for any DataBeanRefresh event, whatever its type, and reloads the
     * feed from offset 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 90, sticky = false)// 在ui线程执行
    public void onShowMessageEvent(DataBeanRefresh dataBean) {
        dataBean.getType();
        loadData(true);
        LogUtils.e("+++", "走了 HomeFragment：onShowMessageEvent(DataBeanRedBallChangeInPage dataBean)调用HomeFragment refresh() 刷新:");
    }

    private static final int TITLE_VISIBLE_TOP = 116;
    private Bitmap mToolbarBitmap;

    /**
     * Backing list that the moment adapter displays; every call to setMomentData passes this same
     * list, so positions reported by the adapter index into it.
     */
    private List<MomentItem> mMomentList = new ArrayList<>();
    /**
     * Menu labels most recently built by getOptions; onSelected resolves a tapped position against
     * this list.
     */
    private List<InfoItem> mOptionsList;
    private VillageMoment mData;
    private DisplayMetrics mDisplayMetrics;
    private View mHeader;
    private int mToolbarHeight;
    private int mAvatarHeight;
    private int mAvatarTopMargin;
    /**
     * Cursor the server returns for the next page; it is sent by loadMore and by loadData when
     * refresh is false.
     */
    private int mOffset;
    /**
     * Set to false when a response's offset is 0; while false, a pull-to-load-more only ends the
     * footer animation.
     */
    private boolean mHasMore = true;
    private String mCommentContent;
    /**
     * Moment that a typed or recorded comment is sent to; onDiscuss sets it before opening the
     * details screen.
     */
    private long mCommentMomentId;
    private SimpleMomentListAdapter mMomentAdapter;
    private StickyTopAdapter mStickyAdapter;
    /**
     * Full village description, kept whole for the brief screen and for the empty-view height
     * check, while the header shows at most two lines of it.
     */
    private String mContent;
    private String mSubContent;

    /**
     * Both pull checks test mLvMoment rather than the frame's content view, so refresh starts only
     * when the list is at its top and load-more only when it is at its end.
     */
    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mLvMoment, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no further pages the request is skipped, but loadComplete still has to run
                // or the footer would stay in its loading state.
                if (mHasMore) {
                    loadMore();
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLvMoment, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });
    }

    /**
     * Only IME_ACTION_SEND is consumed; any other action returns false so the editor's default
     * handling still applies.
     */
    private void initEditor() {
        mCommentEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        // An empty box shows a toast and still returns true, so the keyboard stays
                        // open and nothing is sent.
                        if (isEmptyText(mCommentEditor)) {
                            MyToastUtils.showToast("请输入评论内容");
                            return true;
                        }
                        mCommentContent = mCommentEditor.getText().toString();
                        // Text-only replies pass a null attachment; recorded audio goes through
                        // onUploadFinishAll instead.
                        sendComment(mCommentContent, mCommentMomentId, null);
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Records the avatar's starting size and margin, then installs a scroll listener that rebuilds
     * an absolute scroll distance from per-row measurements, since ListView only reports which row
     * is first.
     */
    private void initContainer() {
        mAvatarHeight = getResources().getDimensionPixelOffset(R.dimen.village_moment_avatar_height);
        mAvatarTopMargin = ((RelativeLayout.LayoutParams) mAvatarFrame.getLayoutParams()).topMargin;

        mLvMoment.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Maps row position to its last measured height and top; entries stay as rows scroll
            // away so the offset above the first visible row can be summed.
            private SparseArray recordSp = new SparseArray(0);
            private int mCurrentfirstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Any scroll closes the inline comment box and the keyboard.
                if (mCommentLayout.getVisibility() != View.GONE) {
                    mCommentLayout.setVisibility(View.GONE);
                    hideInputMethod();
                }
                mCurrentfirstVisibleItem = firstVisibleItem;
                View firstView = view.getChildAt(0);
                if (null != firstView) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(firstVisibleItem);
                    if (null == itemRecod) {
                        itemRecod = new ItemRecod();
                    }
                    itemRecod.height = firstView.getHeight();
                    itemRecod.top = firstView.getTop();
                    recordSp.append(firstVisibleItem, itemRecod);
                    // Example: rows 0 and 1 recorded at 300 and 200 px with row 2 first at top -50
                    // give 550; at density 3 the threshold is 36 px, so the toolbar image is
                    // shown.
                    int scrollY = getScrollY();
                    if (scrollY >= (12 * mDisplayMetrics.density)) {
                        mToolbarImage.setVisibility(View.VISIBLE);
                    } else {
                        mToolbarImage.setVisibility(View.GONE);
                    }
                }
            }

            // Sums recorded heights of the rows above the first visible one and subtracts that
            // row's top; rows never measured count as 0, so the value can undercount after a jump.
            private int getScrollY() {
                int height = 0;
                for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
                    if (null != itemRecod) {
                        height += itemRecod.height;
                    }
                }
                ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
                if (null == itemRecod) {
                    itemRecod = new ItemRecod();
                }
                return height - itemRecod.top;
            }

            class ItemRecod {
                int height = 0;
                int top = 0;
            }
        });

    }

    /**
     * Grows the avatar by scrollY and shifts its top margin by how far the height now differs from
     * its starting size. Example: start height 200, scrollY -30 gives height 170 and a margin 30
     * px larger; once the height drops below 0 the frame is hidden.
     */
    private void updateAvatar(int scrollY) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mAvatarFrame.getLayoutParams();
        lp.height += scrollY;
        int minus = mAvatarHeight - lp.height;
        lp.topMargin = mAvatarTopMargin + minus;
        mAvatarFrame.setLayoutParams(lp);
        if (lp.height < 0) {
            mAvatarFrame.setVisibility(View.GONE);
        } else {
            mAvatarFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks for confirmation; only the right-hand confirm button calls delete, and both buttons
     * dismiss the dialog first.
     */
    private void showDeleteDialog(final MomentItem item) {
        final DialogManager dialogManager = new DialogManager(this);
        dialogManager.setTitle("提示");
        dialogManager.setContent("请确认是否删除？");
        dialogManager.setLeftLabel(getResources().getString(R.string.cancel));
        dialogManager.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManager.dismiss();
            }
        });
        dialogManager.setRightLabel(getResources().getString(R.string.confirm));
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
     * Sends the opposite of the item's current pin flag (1 becomes 0, anything else becomes 1);
     * the success toast is chosen from that pre-request value and the whole feed is then reloaded
     * from offset 0.
     */
    private void toggleTopOrDown(MomentItem item) {
        MomentCollectParam param = new MomentCollectParam(myPrefs.sessionId().get());
        int isTop = item.getIsTop();
        param.setValue(isTop == 1 ? 0 : 1);
        param.setMomentId(item.getId());
        Call<EmptyResult> call = userBiz.momentSticky(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult response) {
                if (isTop == 1) {
                    MyToastUtils.showToast("取消置顶成功", 0);
                } else {
                    MyToastUtils.showToast("置顶成功", 0);
                }
                loadData(true);
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }
        });
    }

    /**
     * Same flip as pinning but against the favourite endpoint: a collected value of 1 sends 0,
     * otherwise 1, followed by a full reload on success.
     */
    private void toggleCollect(MomentItem item) {
        MomentCollectParam param = new MomentCollectParam(myPrefs.sessionId().get());
        int collected = item.getCollected();
        param.setValue(collected == 1 ? 0 : 1);
        param.setMomentId(item.getId());
        Call<EmptyResult> call = userBiz.momentCollected(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult response) {
                if (collected == 1) {
                    MyToastUtils.showToast("取消收藏成功", 0);
                } else {
                    MyToastUtils.showToast("收藏成功", 0);
                }
                loadData(true);
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }
        });
    }

    /**
     * On success the moment is found again by id rather than by position, since the list may have
     * changed while the request ran; if it is no longer present nothing is removed.
     */
    private void delete(final MomentItem item) {
        showLoading("正在删除...");
        MomentParam param = new MomentParam(myPrefs.sessionId().get());
        param.setMomentId(item.getId());
        Call<StatusResult> call = userBiz.momentDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult response) {
                int pos = -1;
                for (int i = 0; i < mMomentList.size(); i++) {
                    MomentItem momentItem = mMomentList.get(i);
                    if (momentItem.getId() == item.getId()) {
                        pos = i;
                        break;
                    }
                }
                if (pos != -1) {
                    mMomentList.remove(pos);
                    setMomentData(mMomentList, false);
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Posted to the UI thread so it can be called from any callback; it closes the loading
     * indicator and ends both the refresh and load-more animations.
     */
    private void loadComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeLoading();
                if (mPtrFrame != null) {
                    mPtrFrame.refreshComplete();
                }
            }
        });
    }

    /**
     * refresh true requests offset 0 and resets paging and the list when the response arrives.
     * The loading indicator is always shown and is closed by loadComplete.
     */
    private void loadData(final boolean refresh) {
        showLoading("");
        // A non-refresh call continues from the stored mOffset instead of offset 0.
        OffsetParam param = new OffsetParam(myPrefs.sessionId().get(), refresh ? 0 : mOffset);
        final Call<VillageMomentsResult> call = userBiz.villageMoments(param);
        call.enqueue(new MyCallback<VillageMomentsResult>(this, call) {

            @Override
            public void onSuccessRequest(VillageMomentsResult response) {
                // Only status 1 counts as success; any other status is handed to showError on
                // mParent.
                if (response.getStatus() == 1) {
                    VillageMoment data = response.getData();
                    if (data != null) {
                        // An offset of 0 from the server means no further page exists; any other
                        // value becomes the cursor for the next request.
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
                    showError(mParent, response.getStatus());
                }
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<VillageMomentsResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Requests the page after mOffset from the separate "more" endpoint and appends it to
     * mMomentList without touching the header.
     */
    private void loadMore() {
        SearchParam param = new SearchParam(myPrefs.sessionId().get(), mOffset);
        final Call<VillageMomentsResult> call = userBiz.villageMomentsMore(param);
        call.enqueue(new MyCallback<VillageMomentsResult>(this, call) {

            @Override
            public void onSuccessRequest(VillageMomentsResult response) {
                // If the response holds no moment list, neither the list nor the cursor changes,
                // but the list is still re-rendered and the animations are ended.
                if (response.getData() != null) {
                    if (response.getData().getMoments() != null) {
                        mMomentList.addAll(response.getData().getMoments());

                        int offset = response.getData().getOffset();
                        if (offset == 0) {
                            mHasMore = false;
                        } else {
                            mOffset = offset;
                        }
                    }
                }
                setMomentData(mMomentList, false);
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<VillageMomentsResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    /**
     * Fills the header from the response and then merges its moments; unlike loadData it also sets
     * mHasMore back to true when the offset is non-zero, which re-enables load-more after a
     * refresh.
     */
    private void setData(VillageMoment villageMoment, boolean refresh) {
        this.mData = villageMoment;
        int offset = villageMoment.getOffset();
        if (offset == 0) {
            mHasMore = false;
        } else {
            mHasMore = true;
            mOffset = offset;
        }
        // The same icon URL feeds three targets: a rounded copy for the icon, and blurred copies
        // for the title-bar and toolbar images; without an icon only the icon and toolbar get the
        // local fallback drawable.
        if (!TextUtils.isEmpty(villageMoment.getIcon())) {
            Glide.with(this)
                    .load(villageMoment.getIcon())
                    .placeholder(R.drawable.ic_slideshow_default)
                    .error(R.drawable.ic_hometown)
                    .bitmapTransform(new GlideRoundTransformCenterCrop(this))
                    .into(mIconView);
            Glide.with(this)
                    .load(villageMoment.getIcon())
                    .placeholder(R.drawable.ic_slideshow_default)
                    .error(R.drawable.ic_hometown)
                    .bitmapTransform(new BlurTransformation(this, 50, 1))
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(mTitleBarImage);
            Glide.with(this)
                    .load(villageMoment.getIcon())
                    .placeholder(R.drawable.ic_slideshow_default)
                    .error(R.drawable.ic_hometown)
                    .bitmapTransform(new BlurTransformation(this, 50, 1))
                    .into(mToolbarImage);
        } else {
            Glide.with(this)
                    .load(R.drawable.ic_hometown)
                    .bitmapTransform(new GlideRoundTransformCenterCrop(this))
                    .into(mIconView);
            Glide.with(this)
                    .load(R.drawable.ic_hometown)
                    .bitmapTransform(new BlurTransformation(this, 50, 1))
                    .into(mToolbarImage);
        }

        mContent = villageMoment.getContent();
        Utils.setMaxEcplise(mContentView, 2, villageMoment.getContent());
        final List<VillageMoment.StickyPost> stickies = villageMoment.getStickyPosts();
        // The sticky adapter is created once and refreshed afterwards; the click listener is
        // replaced each time so it reads from the newest stickies list.
        if (stickies != null && stickies.size() >= 1) {// 置顶内容
            mLvStickyTop.setVisibility(View.VISIBLE);
            mStickyAdapter = (StickyTopAdapter) mLvStickyTop.getAdapter();
            if (mStickyAdapter == null) {
                mStickyAdapter = new StickyTopAdapter(VillageMomentsActivity2dot2.this, stickies);
                mLvStickyTop.setAdapter(mStickyAdapter);
            } else {
                mStickyAdapter.refresh(stickies);
            }
            mLvStickyTop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VillageMoment.StickyPost post = stickies.get(position);
                    showMomentDetails(post.getId(), false);
                }
            });
        } else {
            mLvStickyTop.setVisibility(View.GONE);
        }

        final List<MomentItem> moments = villageMoment.getMoments();
        // A refresh clears the old moments before the new page is appended; otherwise the page is
        // added to the end.
        if (refresh) {
            mMomentList.clear();
        }
        if (moments != null) {
            mMomentList.addAll(moments);
        }
        setMomentData(mMomentList, refresh);
    }

    /**
     * Request code 1004 sends the returned moment to onActivityResult, which updates or removes it
     * in place instead of reloading the feed.
     */
    private void showMomentDetails(long momentId, boolean showKeyBoard) {
        MomentDetailsActivity_.intent(VillageMomentsActivity2dot2.this)
                .momentId(momentId)
                .momentType(2)
                .editable(editable)
                .comment(showKeyBoard)
                .startForResult(1004);
    }

    /**
     * Attaches the header once, toggles the empty view, then creates the adapter on the first call
     * or refreshes it on later ones, and finally resizes the empty view.
     */
    private void setMomentData(final List<MomentItem> moments, boolean refresh) {
        // The count check keeps the header from being added a second time on later calls.
        if (mLvMoment.getHeaderViewsCount() < 1) {
            mLvMoment.addHeaderView(header);
        }
        if (moments == null || moments.size() < 1) {
            mLvMoment.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mLvMoment.setVisibility(View.VISIBLE);
        }

        ListAdapter adapter = mLvMoment.getAdapter();
        if (adapter instanceof SimpleMomentListAdapter) {
            mMomentAdapter = (SimpleMomentListAdapter) adapter;
        }
        // The field holds the adapter across calls, so construction and listener wiring happen
        // only once; the listeners capture this moments list, which is always mMomentList.
        if (mMomentAdapter == null) {
            mMomentAdapter = new SimpleMomentListAdapter(this, moments);
            mLvMoment.setAdapter(mMomentAdapter);

            mMomentAdapter.setBackgroundDrawable(R.color.window_background);
            mMomentAdapter.setOnMomentActionListener(new OnMomentActionListener() {

                @Override
                public void onContentClick(int position) {
                    MomentItem momentItem = moments.get(position);
                    long id = momentItem.getId();
                    showMomentDetails(id, false);
                }

                @Override
                public void onLiked(int position) {
                    doLike(moments.get(position), position);
                }

                // Stores the target id for later comment sends and opens the details screen with
                // the keyboard requested.
                @Override
                public void onDiscuss(int position) {
                    MomentItem momentItem = moments.get(position);
                    mCommentMomentId = momentItem.getId();
                    showMomentDetails(mCommentMomentId, true);
                }

                @Override
                public void onDelete(long momentReplyId) {

                }

                @Override
                public void onDiscuss(long replyId, long replyToReplyId) {
                }
            });
            mMomentAdapter.setOnMomentOptionListener(new OnMomentOptionListener() {
                @Override
                public void onOption(int position) {
                    showOptionDialog(getOptions(moments.get(position)), moments.get(position));
                }
            });
            mMomentAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
                @Override
                public void onClick(int position) {
                    MomentItem momentItem = moments.get(position);
                    long id = momentItem.getId();
                    showMomentDetails(id, false);
                }
            });
        } else {
            mMomentAdapter.setBackgroundDrawable(R.color.window_background);
            mMomentAdapter.refresh(moments);
            // Only a refresh jumps back to the first row; appends and in-place edits keep the
            // current scroll position.
            if (refresh) {
                mLvMoment.setSelection(0);
            }
        }

        ResizeEmptyView();
    }


    /**
     * Showing waits 100 ms before requesting the keyboard so the layout is visible before the
     * editor takes focus; each branch does nothing if the box is already in the requested state.
     */
    private void toggleCommentEditor(boolean show) {
        if (show) {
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

    /**
     * Sends the flipped like state; on success the row at pos gets the new status and its count
     * moves by one, e.g. status 0 with 5 likes becomes status 1 with 6, then the list is
     * re-rendered.
     */
    private void doLike(final MomentItem momentItem, final int pos) {
        MomentParam param = new MomentParam(myPrefs.sessionId().get());

        param.setMomentId(momentItem.getId());
        param.setValue(momentItem.getFavourStatus() == 1 ? 0 : 1);

        Call<MomentFavourResult> call = userBiz.momentFavour(param);
        call.enqueue(new MyCallback<MomentFavourResult>(this, call) {

            @Override
            public void onSuccessRequest(MomentFavourResult response) {
                // The branch is taken from momentItem's status before the request, matching the
                // value that was sent.
                if (momentItem.getFavourStatus() == 1) {// 取消点赞
                    MyToastUtils.showToast("取消点赞", 0);
                    if (mMomentList != null && momentItem != null) {
                        MomentItem item = mMomentList.get(pos);
                        if (item != null) {
                            item.setFavourStatus(0);
                            item.setFavour(item.getFavour() - 1);
                        }
                    }
                } else {// 点赞
                    MyToastUtils.showToast("点赞成功", 0);
                    if (mMomentList != null && momentItem != null) {
                        MomentItem item = mMomentList.get(pos);
                        if (item != null) {
                            item.setFavourStatus(1);
                            item.setFavour(item.getFavour() + 1);
                        }

                    }
                }
                setMomentData(mMomentList, false);
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<MomentFavourResult> call, Throwable t) {

            }
        });
    }

    /**
     * Builds the menu from the user's rights: editable 2 or more gives pin, favourite and delete;
     * the moment's author gives favourite and delete; anyone else gets only favourite. Each pin or
     * favourite label reflects the item's current state.
     */
    private List<InfoItem> getOptions(MomentItem item) {
        String[] options1 = {"置顶", "取消置顶"};
        String[] options2 = {"加入收藏", "取消收藏"};
        String[] options = null;
        String collectedOption = options2[0];
        if (item.getCollected() == 1) {
            collectedOption = options2[1];
        }

        String topOption = options1[0];
        if (item.getIsTop() == 1) {
            topOption = options1[1];
        }
        if (editable >= 2) {
            options = new String[]{topOption, collectedOption, "删除"};
        } else if (item.getUserId() == myPrefs.id().get()) {
            options = new String[]{collectedOption, "删除"};
        } else {
            options = new String[]{collectedOption};
        }

        List<InfoItem> list = new ArrayList<>();
        for (String label : options) {
            InfoItem infoItem = new InfoItem();
            infoItem.label = label;
            list.add(infoItem);
        }
        // Saved so onSelected can turn a tapped row back into its label.
        mOptionsList = list;
        return list;
    }

    /**
     * Handles only the header's description container, which initHeader registered with this
     * activity as its listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.content_container) {
            showBrief();
        }
    }

    /**
     * Reload also hides the error view in mParent, so the loading state is not covered by the
     * previous error.
     */
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.ll_publish) {
            publishMoments();
        } else if (id == R.id.iv_comment) {
            showRecordingDialog();
        } else if (id == R.id.iv_search) {
            searchMoments();
        } else if (id == R.id.tv_reload) {
            loadData(true);
            hideError(mParent);
        }
    }

    private void share() {

    }

    /**
     * Keeps content that isEmptyText reports empty or that is shorter than 40 characters as it is;
     * longer text is cut to its first 40 characters, and the result is also stored in mSubContent.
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
     * Description editing needs both editable 2 or more and a leader or grid-manager role from the
     * base class.
     */
    private boolean isEditable() {
        return editable >= 2 && (isLeader() || isGridManager());
    }

    /**
     * Passes the full description rather than the two-line header text; request code 1005 falls to
     * the default branch in onActivityResult, which reloads the feed.
     */
    private void showBrief() {
        VillageBriefActivity_.intent(this)
                .brief(mContent)
                .editable(isEditable())
                .startForResult(1005);

    }

    private void searchMoments() {
        // 搜索页面的编辑权限与主页面一致
        GroupMomentsSearchActivity_.intent(this)
                .searchType(1)
                .editable(editable)
                .start();
    }

    /**
     * Request code 1006 also reaches the default branch of onActivityResult, so the feed reloads
     * after the create screen closes.
     */
    private void publishMoments() {
        VillageMomentCreateActivity_.intent(this)
                .type(1)
                .startForResult(1006);
    }

    /**
     * The loading indicator shown here is closed by loadComplete after the reload that a
     * successful send triggers, or by closeLoading on send or upload failure.
     */
    @Override
    public void onUploadStart() {
        showLoading("正在发送");
    }

    /**
     * Called once recorded audio has uploaded; it sends whatever text the editor holds along with
     * an attachment built from mAudioList, to the moment in mCommentMomentId.
     */
    @Override
    public void onUploadFinishAll() {
        mCommentContent = mCommentEditor.getText().toString();
        sendComment(mCommentContent, mCommentMomentId, getAttachment(null, mAudioList));
    }

    /**
     * A successful reply reloads the feed from offset 0 so reply counts update; afterRequest hides
     * the comment box in either case.
     */
    private void sendComment(String input, long id, AttachmentData attachmentData) {
        MomentReplyParam param = new MomentReplyParam(myPrefs.sessionId().get());

        param.setContent(input);
        param.setMomentId(id);
        param.setAttachment(attachmentData);

        Call<MomentSaveReplyResult> call = userBiz.momentSaveReply(param);
        call.enqueue(new MyCallback<MomentSaveReplyResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentSaveReplyResult momentSaveReplyResult) {
                loadData(true);
            }

            @Override
            public void afterRequest() {
                toggleCommentEditor(false);
            }

            @Override
            public void onFailureRequest(Call<MomentSaveReplyResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
                toggleCommentEditor(false);
            }
        });

    }

    @Override
    public void onUploadFailed() {
        closeLoading();
    }


    /**
     * Sizes the empty view so the header fills at least a screen. The header's unconstrained
     * height includes the empty view, so that is subtracted first: screen 1920, header 1100 with
     * empty view 600, gives 1920 - 500 = 1420.
     */
    private void ResizeEmptyView() {

        header.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int headerHeight = header.getMeasuredHeight();

        mEmptyView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int emptyHeight = mEmptyView.getMeasuredHeight();

        int screenHeight = BesafeApplication.screenHeight;

        int recyclerViewHeight = mLvMoment.getHeight();

        Log.e("GroupMomentsActivity1", "after_getData  headerHeight:  ===============================" + headerHeight);
        Log.e("GroupMomentsActivity1", "after_getData  recyclerViewHeight ===============================" + recyclerViewHeight);

        int contentHeight = screenHeight - (headerHeight - emptyHeight );

        Log.e("GroupMomentsActivity1", "after_getData  contentHeight ===============================" + contentHeight);
        View view = mEmptyView;
        if (view != null) {
            // The first branch applies only when the empty view's params are RecyclerView params;
            // it adds the measured description height plus 100 dp when the description spans two
            // or more lines, and sets 5 dp side margins.
            if (view.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                if (!TextUtils.isEmpty(mContent) && mContentView.getLineCount() >= 2) {
                    mContentView.measure(
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    int contentHeight2 = mContentView.getMeasuredHeight();
                    int dp50 = Utils.convertDpToPixel(100);
                    lp.height = contentHeight + contentHeight2 + dp50;
                } else {
                    lp.height = contentHeight;
                }
                lp.leftMargin = Utils.convertDpToPixel(5);
                lp.rightMargin = Utils.convertDpToPixel(5);

                view.setLayoutParams(lp);
            } else {
                // Otherwise the view simply gets full width and the computed height.
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = contentHeight;
                view.setLayoutParams(lp);
            }
        }
    }

    /**
     * Measures the view without limits, lays it out from potY down to its measured height minus
     * potY, and returns its drawing cache with caching turned on.
     */
    public static Bitmap convertViewToBitmap(View view, int potY) {
        view.destroyDrawingCache();
        view.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // the view will be layout at  (0,Y) to (measuredWidth,measuredHeight - Y)
        view.layout(0, potY, view.getMeasuredWidth(), view.getMeasuredHeight() - potY);
        view.setDrawingCacheEnabled(true);
        return view.getDrawingCache(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The default label is listed first but still covers every request code except 1004, and
        // for those the feed reloads from offset 0.
        switch (requestCode) {
            default:
                loadData(true);
                break;
            case 1004:
                // The details screen returns the moment under "OBJECT" and a deletion flag;
                // missing data, a different type or an id no longer in the list leaves the feed
                // unchanged.
                if (data != null) {
                    Serializable serializable = data.getSerializableExtra("OBJECT");
                    boolean deleted = data.getBooleanExtra("object_deleted", false);
                    if (serializable instanceof MomentBean) {
                        MomentBean momentBean = (MomentBean) serializable;
                        int pos = -1;
                        for (int i = 0; i < mMomentList.size(); i++) {
                            MomentItem momentItem = mMomentList.get(i);
                            if (momentItem.getId() == momentBean.getId()) {
                                pos = i;
                                break;
                            }
                        }
                        if (pos != -1) {
                            if (deleted) {
                                mMomentList.remove(pos);
                            } else {
                                MomentItem momentItem = changeMomentBean2MomentItem(momentBean);
                                mMomentList.set(pos, momentItem);
                            }
                            setMomentData(mMomentList, false);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Copies the detail screen's moment field by field into a list item; a field not copied here
     * is lost from the row when the details screen returns.
     */
    private MomentItem changeMomentBean2MomentItem(MomentBean momentBean) {
        MomentItem momentItem = new MomentItem();
        momentItem.setId(momentBean.getId());
        momentItem.setCreatedAt(momentBean.getCreatedAt());
        momentItem.setUpdatedAt(momentBean.getUpdatedAt());
        momentItem.setContent(momentBean.getContent());
        momentItem.setUserId(momentBean.getUserId());
        momentItem.setUsername(momentBean.getUsername());
        momentItem.setIcon(momentBean.getIcon());
        momentItem.setFavour(momentBean.getFavour());
        momentItem.setFavourStatus(momentBean.getFavourStatus());
        momentItem.setCollected(momentBean.getCollected());
        momentItem.setCollect(momentBean.getCollect());
        momentItem.setReply(momentBean.getReply());
        momentItem.setReplyMore(momentBean.getReplyMore());
        momentItem.setAttachment(momentBean.getAttachment());
        momentItem.setOffset(momentBean.getOffset());
        momentItem.setTag(momentBean.getTag());
        momentItem.setIsTop(momentBean.getIsTop());
        momentItem.setGroupId(momentBean.getGroupUserId());
        momentItem.setGroupUserId(momentBean.getGroupUserId());
        momentItem.setDeleteable(momentBean.getDeleteable());
        momentItem.setBlockable(momentBean.getBlockable());
        return momentItem;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here ends the EventBus subscription started in onInit, so refresh events
        // stop reaching this activity after it is destroyed.
        EventBus.getDefault().unregister(this);

    }
}

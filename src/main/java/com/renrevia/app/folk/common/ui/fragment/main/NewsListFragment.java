/*
 * Shows a paged news feed: a tab bar and a ViewPager of category pages, each a pull-to-refresh
 * ListView with a header carousel, plus a bottom dialog where the user edits followed tags. On
 * start the followed tags are fetched, then articles for a tag are requested batch by batch. Each
 * successful reply is merged into mData, which holds one NewsObject per page; each NewsObject
 * keeps one NewsItem per sub-page with its articles, carousel images, next offset and has-more
 * flag. NewsPagerAdapter holds the same NewsObject references, records the current sub-page lists
 * in its own maps and binds them to the page views. Tag additions are saved to the server at once,
 * while removals are queued and sent in one request when the dialog is dismissed. createView must
 * run before onActivityCreated, because it assigns the views that every later step uses.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.NewsListAdapter;
import com.renrevia.app.folk.common.adapter.NewsTagAdapter;
import com.renrevia.app.folk.common.adapter.NewsTagPagerAdapter;
import com.renrevia.app.folk.common.bean.InfoImgBean;
import com.renrevia.app.folk.common.bean.message.MessageUnreadBean;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.news.NewsObject;
import com.renrevia.app.folk.common.bean.news.NewsObject.NewsItem;
import com.renrevia.app.folk.common.bean.news.SubTagArrayBean;
import com.renrevia.app.folk.common.bean.news.TagArrayBean;
import com.renrevia.app.folk.common.bean.news.TagListData.NewsTagItem;
import com.renrevia.app.folk.common.bean.news.TagListData.UserNewsTagItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionIdAndTagParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.news.NewsTagParam;
import com.renrevia.app.folk.common.net.param.news.NewsTagsParam;
import com.renrevia.app.folk.common.net.param.news.TagListResult;
import com.renrevia.app.folk.common.net.result.InfoImaResult;
import com.renrevia.app.folk.common.net.result.MessageUnreadResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.news.InfoListResult;
import com.renrevia.app.folk.common.ui.activity.ConversationActivityEx_;
import com.renrevia.app.folk.common.ui.activity.FeedbackListActivity_;
import com.renrevia.app.folk.common.ui.activity.MessageListActivity_;
import com.renrevia.app.folk.common.ui.activity.MyMainActivity;
import com.renrevia.app.folk.common.ui.activity.NoticesActivity_;
import com.renrevia.app.folk.common.ui.activity.SearchMagazineActivity_;
import com.renrevia.app.folk.common.ui.activity.TaskListActivity_;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.IOUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 资讯列表
 */
public class NewsListFragment extends BaseFragment {


    /**
     * 拖滚动控制使用
     */
    private ViewPager mPager;

    /**
     * 资讯列表数据
     */
    private List<NewsObject> mData = new ArrayList<>();

    /**
     * pager adapter
     */
    private NewsPagerAdapter mAdapter;

    /**
     * 资讯tab bar布局
     */
    private LinearLayout mLlTabs;

    /**
     * tab子View的宽度
     */
    private int mTabWidth;

    /**
     * 所有资讯标签的数据<br/>包括大类对应的子类
     */
    private List<TagArrayBean> mTabList = new ArrayList<>();

    /**
     * 当前pager index<br/>
     * 为拖滚动中的页
     */
    private int mPageIndex = 0;

    /**
     * 当前pager的sub-pager index
     */
    private List<Integer> mSubPageIndexList = new ArrayList<>();

    /**
     * 各页对应的刷新控件
     */
    private Map<Integer, PtrClassicFrameLayout> mRefreshMap = new HashMap<>();

    /**
     * 刷新Data时需要 <br/>
     * 保存当前大类的index
     */
    private int mCurrTagIndex;

    /**
     * 刷新Data时需要
     * <br/>
     * 保存当前子类的index
     */
    private int mCurrTagPageIndex;

    /**
     * 大类对应的子类View布局
     */
    private ViewGroup mTabOptions;

    /**
     * tab选项
     */
    private int mCurrentOptionItem = 0;

    /**
     * 新闻宫格列表
     */
    private List<NewsTagItem> mNewsTags = new ArrayList<>();

    /**
     * 用户自设新闻宫格列表
     */
    private List<UserNewsTagItem> mNewsUserTags = new ArrayList<>();

    /**
     * 被添加的标签
     */
    private List<UserNewsTagItem> mBeAddTags = new ArrayList<>();
    /**
     * 被移除的标签
     */
    private List<UserNewsTagItem> mBeRemoveTags = new ArrayList<>();

    /**
     * 标签编辑状态
     */
    private boolean mNewsEdit = false;

    /**
     * 资讯标签对话框
     */
    private Dialog mNewsTagsDialog;

    /**
     * 用户新闻标签适配
     */
    private NewsTagAdapter<UserNewsTagItem> mUserTagAdpter;

    /**
     * 新闻推荐标签适配
     */
    private NewsTagPagerAdapter<NewsTagItem> mTagPagerAdapter;


    /**
     * tabs ui对应的点击事件
     */
    private OnClickListener mTabClickListener = new OnClickListener() {
        // Walks every tab so that only the tapped one stays selected. Tapping an unselected tab
        // selects it, makes it the current page, moves the pager and closes the option panel if it
        // is showing. Tapping the first tab again while it is already selected opens or closes
        // that panel instead, and re-tapping any other selected tab does nothing. Example: with
        // tabs A, B and C and A selected, tapping B sets mPageIndex to 1, moves the pager to page
        // 1 and deselects A.
        @Override
        public void onClick(View v) {
            for (int i = 0; i < mLlTabs.getChildCount(); i++) {
                View child = mLlTabs.getChildAt(i);
                final ImageView ivIndicator = (ImageView) child.findViewById(R.id.iv_indicator);
                if (child == v) {
                    if (!child.isSelected()) {
                        child.setSelected(true);
                        //资讯当前大类标签index
                        mPageIndex = i;
                        //设置当前pager item
                        mPager.setCurrentItem(i);
                        //do not select option items,only reset arrow
                        ivIndicator.setSelected(false);
                        // Changing category slides the option panel out if it is visible.
                        if (isOpenedTabOptions()) {
                            closeOptions(false, mCurrentOptionItem);
                        }
                    } else if (i == 0) {
                        toggleTabOptions(ivIndicator);
                    }
                } else {
                    if (child.isSelected()) {
                        child.setSelected(false);
                    }
                }
            }

        }
    };

    /**
     * Unread-message badge. It stays null until createView runs, which is why onHiddenChanged
     * checks it before querying.
     */
    TextView mTvMsgNum;

    public NewsListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout and binds the views; all data loading waits for
        // onActivityCreated.
        return createView(inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mTabWidth = mLlTabs.getWidth() / 3;

        // Seeds one empty NewsObject so the pager has a single page before any data arrives. The
        // adapter copies this list, so later additions to mData do not change its page count until
        // refresh(list) runs.
        mData.add(new NewsObject());
        mAdapter = new NewsPagerAdapter<>(getContext(), mData);
        mAdapter.setParent(mPager);
        // Keeps up to three pages on each side of the current one alive, so swiping back does not
        // re-inflate and rebind them through instantiateView.
        mPager.setOffscreenPageLimit(3);
        mPager.setAdapter(mAdapter);
        // Swipes go to MyOnPageChangeListener, which loads a page's first batch on demand and
        // syncs the tab bar.
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());

        //新闻标签列表
        if (mNewsUserTags == null || mNewsUserTags.isEmpty()) {
            //get tags from server
            showLoading("");
            // The loading indicator shown above is closed by getTagList when the user follows no
            // tags or the request fails. Otherwise loadCompleted closes it after the first article
            // request.
            getTagList(true);
        } else {
            // mNewsUserTags is a field, so it still holds tags from an earlier view of this same
            // fragment instance. In that case the tag request is skipped and page 0, sub-page 0,
            // loads directly with a full refresh.
            getData(0, 0, getTagId(), null, true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-queries the unread count every time the fragment resumes, so the badge follows
        // messages read on other screens.
        getUnreadMsgNumber();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing or hiding a fragment does not call onResume, so the unread count is also
        // refreshed here when the fragment becomes visible again.
        if (!hidden) {
            if (mTvMsgNum != null) {
                getUnreadMsgNumber();
            }
        }
    }

    @Override
    public void onGetUnreadMsgNumber(int msgNum) {
        // Renders the received unread count into mTvMsgNum through the inherited
        // updateUnreadMsgView.
        updateUnreadMsgView(mTvMsgNum, msgNum);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }


    private LayoutInflater mInflater;

    private View createView(LayoutInflater inflater) {
        // The layout is inflated with a null parent, so the container's layout params are not
        // applied here; the fragment manager attaches the returned view itself.
        final View view = inflater.inflate(R.layout.fragment_homepage_new, null);

        mTvMsgNum = (TextView) view.findViewById(R.id.tv_alarm);

        mTabOptions = (ViewGroup) view.findViewById(R.id.tab_option_layout);
        //标签
        mLlTabs = (LinearLayout) view.findViewById(R.id.ll_tab);

        mPager = (ViewPager) view.findViewById(R.id.vp_news_parent);

        mInflater = inflater;
        return view;
    }

    /**
     * Rebuilds the tab bar from a category list, with one inflated item per category, each sized
     * by getTabLayoutParams and sharing mTabClickListener. Only the first item starts selected,
     * and only it shows the indicator arrow, because only the first tab toggles the option panel.
     * The arrow's selected state mirrors whether that panel is open.
     */
    private void initTabs(LayoutInflater inflater, List<TagArrayBean> list) {
        mLlTabs.removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            View child = inflater.inflate(R.layout.fragment_tag_item, null);
            final ImageView ivIndicator = (ImageView) child.findViewById(R.id.iv_indicator);

            //容器布局参数
            LinearLayout.LayoutParams childParams = getTabLayoutParams();
            child.setLayoutParams(childParams);

            final TextView tvName = (TextView) child.findViewById(R.id.tv_name);
            tvName.setText(list.get(i).getName());

            mLlTabs.addView(child);

            child.setOnClickListener(mTabClickListener);

            if (i == 0) {
                child.setSelected(true);
                ivIndicator.setSelected(isOpenedTabOptions());
            }

            ivIndicator.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Gives each tab an equal share of the bar's current width; for example, a 1080 px bar with 4
     * categories gives 270 px tabs. With an empty category list mTabWidth keeps its previous
     * value. The height comes from the tab dimension only while the fragment is attached, because
     * getResources needs a host; otherwise the height stays 0.
     */
    private LinearLayout.LayoutParams getTabLayoutParams() {
        int height = 0;
        if (mTabList != null && mTabList.size() > 0) {
            mTabWidth = mLlTabs.getWidth() / mTabList.size();
        }

        if (isAdded()) {
            height = getResources().getDimensionPixelOffset(R.dimen.fragment_tab_height);
        }
        LinearLayout.LayoutParams childParams =
                new LinearLayout.LayoutParams(mTabWidth, height);
        return childParams;
    }

    /**
     * Flips the option panel, mirrors the new state on both the panel and the first tab's arrow,
     * and then re-marks which option row is selected.
     */
    private void toggleTabOptions(ImageView ivIndicator) {
        if (isOpenedTabOptions()) {
            closeOptions(true, 0);
            mTabOptions.setSelected(false);
            ivIndicator.setSelected(false);
        } else {
            openOptions();
            mTabOptions.setSelected(true);
            ivIndicator.setSelected(true);
        }
        updateOptionItems();
    }

    /**
     * Marks only the child at mCurrentOptionItem as selected. An index beyond the child count
     * leaves every option unselected.
     */
    private void updateOptionItems() {
        for (int i = 0; i < mTabOptions.getChildCount(); i++) {
            View child = mTabOptions.getChildAt(i);
            if (i == mCurrentOptionItem) {
                child.setSelected(true);
            } else {
                child.setSelected(false);
            }
        }
    }

    private void openOptions() {
        // The panel is made visible before the animation starts, so the slide-in is drawn and
        // isOpenedTabOptions reports it as open at once.
        mTabOptions.setVisibility(View.VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.top_to_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTabOptions.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });

        mTabOptions.startAnimation(animation);

    }

    private void closeOptions(boolean animated, int option) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.top_to_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility drops to GONE only when the slide-out ends, so isOpenedTabOptions
                // keeps reporting open while the animation runs.
                mTabOptions.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });

        mTabOptions.startAnimation(animation);
    }

    /**
     * Open or closed state is not stored separately; it is read from the panel's visibility.
     */
    private boolean isOpenedTabOptions() {
        return mTabOptions.getVisibility() == View.VISIBLE;
    }


    private void setCurrentTab(int i) {
        // Keeps the tab bar in step with a swipe: the tab at index i becomes the only selected
        // one, and mPageIndex changes only when that tab was not already selected. An index past
        // the last tab makes getChildAt return null, so every tab ends up deselected.
        View currentView = mLlTabs.getChildAt(i);
        for (int j = 0; j < mLlTabs.getChildCount(); j++) {
            View child = mLlTabs.getChildAt(j);
            if (child == currentView) {
                if (!child.isSelected()) {
                    child.setSelected(true);
                    mPageIndex = j;
                }
            } else {
                if (child.isSelected()) {
                    child.setSelected(false);
                }
            }
        }
    }

    private void init(InfoImgBean info) {
        //初始化
        mTabList.clear();
        mSubPageIndexList.clear();
        if (info != null) {
            List<TagArrayBean> tags = info.getTags();
            if (tags != null) {
                mTabList.addAll(tags);
            }

            initTabs(mInflater, mTabList);
            for (int i = 0; i < mTabList.size(); i++) {
                mData.add(new NewsObject());
                mSubPageIndexList.add(0);
            }
        }

        if (info != null) {
            List<TagArrayBean> tags = info.getTags();
            if (tags == null) {
                tags = new ArrayList<>();
            }
            for (int i = 0; i < tags.size(); i++) {
                TagArrayBean tagArrayBean = tags.get(i);
                if (tagArrayBean.getId() == 2) {
                    mTabList.add(tagArrayBean);
                }
            }

            initTabs(mInflater, mTabList);
            for (int i = 0; i < mTabList.size(); i++) {
                mData.add(new NewsObject());
                mSubPageIndexList.add(0);
            }
        }
    }

    private void showDialog() {
        // Shows the host's progress dialog. The cast expects the host to be MyMainActivity, and
        // isAdded drops calls that arrive after detach.
        if (isAdded()) {
            ((MyMainActivity) getActivity()).showMyDialog("");
        }
    }

    private void hideDialog() {
        if (isAdded()) {
            ((MyMainActivity) getActivity()).hideDialog();
        }
    }

    private void setData(final int pageIndex, final int subPageIndex, final List<NewsObject> data) {
        // Only pageIndex and data are used: the adapter takes data.get(pageIndex) for that page
        // and rebinds it. isAdded drops replies that arrive after the fragment has left its
        // activity.
        if (isAdded()) {
            mAdapter.refresh(pageIndex, data);
        }
    }

    private PtrClassicFrameLayout getRefreshView(int pageIndex) {
        if (mRefreshMap.containsKey(mPageIndex)) {
            return mRefreshMap.get(mPageIndex);
        }

        return null;
    }

    private long getTagId() {
        // Returns the id of the followed tag at mCurrTagIndex, or 0 when the user follows no tags.
        // mCurrTagIndex is not assigned in this class, so requests use the first followed tag.
        long tagId = 0;

        if (mNewsUserTags != null && !mNewsUserTags.isEmpty()) {
            tagId = mNewsUserTags.get(mCurrTagIndex).getTagId();
        }
        return tagId;
    }

    private int getCurrentOffset(final int pageIndex, int subPageIndex) {
        // Looks up mData[pageIndex].news[subPageIndex] step by step and returns its stored offset.
        // Any missing level (page beyond mData, no news map, or no item for the sub-page) gives 0,
        // so the next request starts from the beginning.
        int currentOffset = 0;
        NewsObject pageData = null;
        if (mData.size() > pageIndex) {
            pageData = mData.get(pageIndex);
        }

        Map<Integer, NewsItem> news = null;
        if (pageData != null) {
            news = pageData.getNews();
        }
        NewsItem currentNews = null;
        if ((news != null) && news.containsKey(subPageIndex)) {
            currentNews = news.get(subPageIndex);
        }

        if (currentNews != null) {
            currentOffset = currentNews.getOffset();
        }

        return currentOffset;
    }

    private boolean getCurrentHasMore(final int pageIndex, int subPageIndex) {
        // Same lookup as getCurrentOffset, but for the has-more flag. A missing item gives false,
        // so load-more on a page that has never loaded just closes the footer.
        boolean hasMore = false;
        NewsObject pageData = null;
        if (mData.size() > pageIndex) {
            pageData = mData.get(pageIndex);
        }

        Map<Integer, NewsItem> news = null;
        if (pageData != null) {
            news = pageData.getNews();
        }
        NewsItem currentNews = null;
        if ((news != null) && news.containsKey(subPageIndex)) {
            currentNews = news.get(subPageIndex);
        }

        if (currentNews != null) {
            hasMore = currentNews.isHasMore();
        }

        return hasMore;
    }

    private void setCurrentNewsItem(final int pageIndex, int subPageIndex, boolean refresh) {
        // Called from the success callback of a refreshing request, before syncData merges the
        // reply. It resets the stored item to offset 0 and has-more true, and empties its article
        // and image lists in place. Because this happens on success rather than when the request
        // starts, the old content stays on screen until new data arrives. The adapter's maps hold
        // these same list objects, so they empty too until setData rebinds. Without refresh, or
        // with no stored item, nothing changes.
        NewsObject pageData = null;
        if (mData.size() > pageIndex) {
            pageData = mData.get(pageIndex);
        }

        Map<Integer, NewsItem> news = null;
        if (pageData != null) {
            news = pageData.getNews();
        }
        NewsItem currentNews = null;
        if ((news != null) && news.containsKey(subPageIndex)) {
            currentNews = news.get(subPageIndex);
        }

        if (currentNews != null) {
            if (refresh) {
                currentNews.setHasMore(true);
                currentNews.setOffset(0);
                if (currentNews.getList() != null) {
                    currentNews.getList().clear();
                }
                if (currentNews.getImageLinks() != null) {
                    currentNews.getImageLinks().clear();
                }
            }
        }
    }

    private void getData(final int pageIndex, final int subPageIndex, final long tagId, final PtrFrameLayout refreshView, final boolean refresh) {
        // Fetches one batch of articles for tagId and merges it into mData at pageIndex and
        // subPageIndex. A refresh starts at offset 0 and clears the red-dot marker on the host's
        // media badge; a load-more continues from the stored offset. Example: the first load sends
        // 0, and if its reply carries offset 20, the next load-more sends 20. Every outcome,
        // including a null reply or a status other than 1, ends in loadCompleted, so the pull
        // header and loading indicator close.
        int offset = 0;
        if (!refresh) {
            offset = getCurrentOffset(pageIndex, subPageIndex);
        } else {
            Utils.clearRedBallDate(301);
            if (getActivity() instanceof MyMainActivity) {
                TextView tv_unread_media = ((MyMainActivity) getActivity()).getTv_unread_media();
                if (tv_unread_media != null) {
                    Utils.setRedBallVisibility(tv_unread_media, 301);
                }
            }
        }
        SessionIdAndTagParam param = new SessionIdAndTagParam(myPrefs.sessionId().get(), tagId, offset);

        final Call<InfoImaResult> call = userBiz.infoImg(param);
        call.enqueue(new MyCallback<InfoImaResult>(this, call) {

            @Override
            public void onSuccessRequest(InfoImaResult result) {
                if (result != null) {
                    if (result.getStatus() == 1) {
                        setCurrentNewsItem(pageIndex, subPageIndex, refresh);
                        InfoImgBean info = result.getData();
                        if (info != null) {
                            // pageIndex must be within mData, which holds one entry per pager
                            // page.
                            NewsObject pageData = mData.get(pageIndex);
                            syncData(pageData, info, subPageIndex, refresh);
                            setData(pageIndex, subPageIndex, mData);
                        }
                    }
                }
                loadCompleted(refreshView);
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<InfoImaResult> call, Throwable t) {
                loadCompleted(refreshView);
                Utils.showErrorToast(t);
            }

        });
    }

    private void loadCompleted(PtrFrameLayout refreshView) {
        // refreshView is null for loads not started by a pull gesture, such as the first load,
        // sub-tab taps and swipes. The loading overlay is closed in every case.
        if (refreshView != null) {
            refreshView.refreshComplete();
        }

        closeLoading();
    }

    private void syncData(NewsObject pageData, InfoImgBean info, int subPageIndex, boolean refresh) {
        // Merges a reply into one page's NewsObject under subPageIndex and records that sub-page
        // as the page's current one, which updateData later reads. An existing item keeps its
        // lists and receives only articles and images not already present. A new item is built
        // from copies of the reply lists, so later merges never touch the reply objects.
        if ((pageData == null) || (info == null)) {
            return;
        }

        pageData.setIndex(subPageIndex);

        Map<Integer, NewsItem> news = pageData.getNews();
        if (news == null) {
            news = new HashMap<Integer, NewsItem>();
            pageData.setNews(news);
        }
        final List<ArticlesBean> articles = info.getArticles();
        List<ArticlesBean> imageLinks = info.getImageLinks();

        NewsItem newsItem;
        if (news.containsKey(subPageIndex)) {
            newsItem = news.get(subPageIndex);
            List<ArticlesBean> imageList = newsItem.getImageLinks();
            List<ArticlesBean> listArticles = newsItem.getList();
            if (listArticles == null) {
                listArticles = new ArrayList<>();
                newsItem.setList(listArticles);
            }
            if (imageList == null) {
                imageList = new ArrayList<>();
                newsItem.setImageLinks(imageList);
            }
            // On refresh the reply replaces the stored lists rather than extending them.
            if (refresh) {
                listArticles.clear();
                imageList.clear();
            }

            // Example: with a stored offset of 20, a reply offset of 40 stores 40. A reply offset
            // of 0 keeps 20 but marks has-more false, so the next pull-up only closes its footer.
            if (info.getOffset() > 0) {
                newsItem.setOffset(info.getOffset());
            } else {
                newsItem.setHasMore(false);
            }

            if (imageLinks != null) {
                for (ArticlesBean articlesBean : imageLinks) {
                    // indexOf compares with ArticlesBean.equals, so an article equal to one
                    // already stored, or repeated within the reply, is added only once.
                    if (imageList.indexOf(articlesBean) == -1) {
                        imageList.add(articlesBean);
                    }
                }
            }

            if (articles != null) {
                for (ArticlesBean articlesBean : articles) {
                    if (listArticles.indexOf(articlesBean) == -1) {
                        listArticles.add(articlesBean);
                    }
                }
            }
        } else {
            newsItem = new NewsItem();
            List<ArticlesBean> list = new ArrayList<>();
            if (articles != null) {
                list.addAll(articles);
            }
            newsItem.setList(list);
            List<ArticlesBean> imageList = new ArrayList<>();
            if (imageLinks != null) {
                imageList.addAll(imageLinks);
            }
            newsItem.setImageLinks(imageList);
            // For a brand-new item, any non-zero reply offset is stored as the next offset; 0 ends
            // has-more immediately.
            if (info.getOffset() != 0) {
                newsItem.setOffset(info.getOffset());
            } else {
                newsItem.setHasMore(false);
            }
            news.put(subPageIndex, newsItem);
        }


    }

    private void getUnreadMsg() {
        final Call<MessageUnreadResult> call =
                userBiz.unreadMsg(new SessionParam(myPrefs.sessionId().get()));

        call.enqueue(new MyCallback<MessageUnreadResult>(this, call) {

            @Override
            public void onSuccessRequest(MessageUnreadResult result) {
                MessageUnreadBean data = result.getData();
                int num = 0;
                if (data != null) {
                    num = data.getNum();
                }

                if (num > 0) {
                    if (num > 99) {
                        mTvMsgNum.setText("99+");
                    } else {
                        mTvMsgNum.setText(String.valueOf(num));
                    }
                    mTvMsgNum.setVisibility(View.VISIBLE);
                } else {
                    mTvMsgNum.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<MessageUnreadResult> call, Throwable t) {

            }

        });
    }

    /**
     * 选中指定位置的子View，其余取消选中
     */
    private void setSelectedAt(ViewGroup parent, int index) {
        if (parent == null) {
            return;
        }

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (i == index) {
                child.setSelected(true);
            } else {
                child.setSelected(false);
            }
        }
    }

    /**
     * 将对象以json形式缓存到外部缓存目录
     */
    private void cacheNews(Object data, String dirName, String fileName) {
        if (data == null || TextUtils.isEmpty(dirName) || TextUtils.isEmpty(fileName) || !isAdded()) {
            return;
        }

        File cacheDir = getActivity().getExternalCacheDir();
        File dir = new File(cacheDir, dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        IOUtils.write(new File(dir, fileName), new Gson().toJson(data));
    }

    /**
     * tab bar 点击事件
     *
     * @param v
     */
    void onViewClick(View v) {
        // Routes header-bar clicks by view id: search, the message list titled with the
        // notification string, the tag menu (which first reloads tags), and the conversation
        // screen. Other ids are ignored.
        int id = v.getId();
        if (id == R.id.rl_search) {
            SearchMagazineActivity_.intent(getActivity()).start();
        } else if (id == R.id.rl_alarm) { //消息
            MessageListActivity_.intent(getActivity()).title(
                    getResources().getString(
                            R.string.message_notification)).start();
        } else if (id == R.id.rl_add) {
            openNewsMenu();
        } else if (id == R.id.v_msg) {
            //消息
            ConversationActivityEx_.intent(getActivity()).start();
        }

    }

    private List<ArticlesBean> getListData(int pageIndex) {
        List<ArticlesBean> data = new ArrayList<>();

        return data;
    }


    /**
     * Pager adapter for the category pages. mDataList is its own list of page objects, copied at
     * construction and replaced by refresh. For each page it builds a pull-to-refresh list with a
     * header. Before binding, updateData records the current sub-page's article and carousel list
     * references in mNewsMap and mCarouseMap. Pages are created in instantiateItem and later
     * rebound in place through refresh(pageIndex, list) and update, using the views kept in
     * mViews.
     */
    private class NewsPagerAdapter <T> extends PagerAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private ViewPager mViewPager;
        /**
         * Page objects, one per pager page; getCount is this list's size.
         */
        private List<T> mDataList = new ArrayList<>();
        /**
         * Page views by position, recorded in instantiateItem and looked up by refresh and update
         * to rebind a page without recreating it.
         */
        private Map<Integer, View> mViews = new HashMap<>();
        /**
         * Per page, the article list of the current sub-page as set by updateData. It is the same
         * list object held by the NewsItem, not a copy.
         */
        private Map<Integer, List<ArticlesBean>> mNewsMap = new HashMap<>();
        /**
         * Per page, the carousel (image link) list of the current sub-page, recorded the same way.
         */
        private Map<Integer, List<ArticlesBean>> mCarouseMap = new HashMap<>();

        public NewsPagerAdapter(Context context, List<T> list) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            if (list != null) {
                mDataList.addAll(list);
            }
        }

        public void setParent(ViewPager parent) {
            mViewPager = parent;
        }

        @Override
        public int getCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = instantiateView(position);
            final ViewGroup parent = container;
            // The same view is added to the container and returned as the page key, which matches
            // the identity check in isViewFromObject.
            parent.addView(itemView);

            mViews.put(position, itemView);

            return itemView;
        }

        private View instantiateView(int position) {
            // Builds one page: a pull-to-refresh frame around a ListView, plus a header holding
            // the carousel and sub-tab row, then binds whatever data the adapter holds for the
            // position. The header is added before the first setAdapter call, so ListView wraps
            // the adapter in a HeaderViewListAdapter. That wrapping is why click positions are
            // shifted by one and why later updates unwrap the adapter.
            View view = mInflater.inflate(R.layout.item_fragment_home_x, null);

            PtrClassicFrameLayout refreshView = (PtrClassicFrameLayout) view.findViewById(R.id.refreshView);

            ListView listview = (ListView) view.findViewById(R.id.listView);

            View emptyView = view.findViewById(R.id.emptyView);

            // Horizontal drags pass to the ViewPager instead of starting a pull-to-refresh.
            refreshView.disableWhenHorizontalMove(true);

            initRefresh(position, refreshView, listview);

            View headerView = createHeaderView();
            listview.addHeaderView(headerView);
            //初始化内部内容
            initHeaderView(position, headerView);

            // updateData must run first, because getNewsAt only reads the map it fills.
            updateData(position);
            updateListViewWithoutEmptyView(position, listview, getNewsAt(position));

            updateCarouse(view, position);

            return view;
        }

        private List<ArticlesBean> getCarousesAt(int index) {
            // getCarousesAt and getNewsAt return null for pages that updateData has not processed
            // yet.
            if (mCarouseMap.containsKey(index)) {
                return mCarouseMap.get(index);
            }

            return null;
        }

        private List<ArticlesBean> getNewsAt(int index) {
            if (mNewsMap.containsKey(index)) {
                return mNewsMap.get(index);
            }
            return null;
        }

        private void updateCarouse(View itemView, int index) {
            // Finds the carousel views in a page and hides the whole carousel area when there are
            // no image links; otherwise it fills the area through the four-argument overload.
            List<ArticlesBean> carousels = getCarousesAt(index);

            View carousePanelParent = itemView.findViewById(R.id.rl_carousel);
            if (carousePanelParent == null) {
                return;
            }

            boolean hasData = carousels != null && carousels.size() > 0;
            if (hasData) {
                ConvenientBanner banner = (ConvenientBanner) itemView.findViewById(R.id.vp_carousel);
                TextView carouselTitle = (TextView) itemView.findViewById(R.id.tv_carousel);
                LinearLayout llIndicator = (LinearLayout) itemView.findViewById(R.id.ll_indicator);
                carousePanelParent.setVisibility(View.VISIBLE);
                updateCarouse(llIndicator, banner, carouselTitle, carousels);
            } else {
                carousePanelParent.setVisibility(View.GONE);
            }
        }

        private void updateListViewWithoutEmptyView(int index,
                                                    ListView listView, final List<ArticlesBean> data) {

            // Binds articles to a page's list. With no adapter yet it creates a NewsListAdapter
            // with read counts hidden: type LIBRARY for page 2 and NEWS otherwise. The media-type
            // label is shown only on page 0 and on the LIBRARY page. When an adapter already
            // exists, only the data is refreshed.
            ListAdapter adapter = listView.getAdapter();
            if (adapter == null) {
                final NewsListAdapter newsListAdapter = new NewsListAdapter(mContext, data);
                adapter = newsListAdapter;
                newsListAdapter.setShowReadCount(false);
                //Set show media Type
                newsListAdapter.setShowType(true);
                //Set adapter type
                if (index == 2) {
                    newsListAdapter.setType(NewsListAdapter.Type.LIBRARY);
                } else {
                    newsListAdapter.setType(NewsListAdapter.Type.NEWS);
                    //Only first page,not by types,show type info
                    if (index == 0) {
                        newsListAdapter.setShowType(true);
                    } else {
                        newsListAdapter.setShowType(false);
                    }
                }
                listView.setAdapter(adapter);
            } else {
                if (adapter instanceof NewsListAdapter) {
                    NewsListAdapter newsListAdapter = (NewsListAdapter) adapter;
                    //Only first page,not by types,show type info
                    if (index == 0) {
                        newsListAdapter.setShowType(true);
                    } else {
                        newsListAdapter.setShowType(false);
                    }
                    newsListAdapter.refresh(data);
                } else if (adapter instanceof HeaderViewListAdapter) {
                    ListAdapter listAdapter = ((HeaderViewListAdapter) adapter)
                            .getWrappedAdapter();
                    if (listAdapter instanceof NewsListAdapter) {
                        NewsListAdapter newsListAdapter = (NewsListAdapter) listAdapter;
                        newsListAdapter.refresh(data);
                    }
                }
            }

            // A click handler is installed only when there is at least one article.
            if (data != null && data.size() >= 1) {

                final ListAdapter finalListAdapter = adapter;
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView <?> parent, View view, int position, long id) {

                        //position包含列表头，需减1
                        int index = position - 1;
                        // Example: the first article sits at position 1 behind the header, giving
                        // index 0. Tapping the header gives -1 and falls through to the toast
                        // branch.
                        if (data.size() > index && index >= 0) {
                            // Marks the article as read in the shared list before opening it.
                            data.get(index).readed = 1;
                            //延迟刷新已读状态
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs 500 ms later on the main thread and redraws the list
                                    // with the read mark. finalListAdapter is the adapter seen at
                                    // bind time, so both the plain form and the header-wrapped
                                    // form are handled.
                                    if (finalListAdapter instanceof NewsListAdapter) {
                                        NewsListAdapter newsListAdapter = (NewsListAdapter) finalListAdapter;
                                        newsListAdapter.refresh(data);
                                    } else if (finalListAdapter instanceof HeaderViewListAdapter) {
                                        ListAdapter listAdapter = ((HeaderViewListAdapter) finalListAdapter)
                                                .getWrappedAdapter();
                                        if (listAdapter instanceof NewsListAdapter) {
                                            NewsListAdapter newsListAdapter = (NewsListAdapter) listAdapter;
                                            newsListAdapter.refresh(data);
                                        }
                                    }
                                }
                            }, 500);
                            showArticle(data.get(index));
                        } else {
                            MyToastUtils.showToast("无网络");
                        }
                    }
                });
            }
        }

        private void updateListView(int index,
                                    ListView listView, View emptyView, final List<ArticlesBean> data) {

            // Same binding as updateListViewWithoutEmptyView, used when an existing page is
            // rebound. It also toggles the page's empty view: hidden when there is at least one
            // article, shown otherwise, including for null data.
            ListAdapter adapter = listView.getAdapter();
            if (adapter == null) {
                final NewsListAdapter newsListAdapter = new NewsListAdapter(mContext, data);
                adapter = newsListAdapter;
                newsListAdapter.setShowReadCount(false);
                //Set show media Type
                newsListAdapter.setShowType(true);
                //Set adapter type
                if (index == 2) {
                    newsListAdapter.setType(NewsListAdapter.Type.LIBRARY);
                } else {
                    newsListAdapter.setType(NewsListAdapter.Type.NEWS);
                    //Only first page,not by types,show type info
                    if (index == 0) {
                        newsListAdapter.setShowType(true);
                    } else {
                        newsListAdapter.setShowType(false);
                    }
                }
                listView.setAdapter(adapter);
            } else {
                if (adapter instanceof NewsListAdapter) {
                    NewsListAdapter newsListAdapter = (NewsListAdapter) adapter;
                    //Only first page,not by types,show type info
                    if (index == 0) {
                        newsListAdapter.setShowType(true);
                    } else {
                        newsListAdapter.setShowType(false);
                    }
                    newsListAdapter.refresh(data);
                } else if (adapter instanceof HeaderViewListAdapter) {
                    ListAdapter listAdapter = ((HeaderViewListAdapter) adapter)
                            .getWrappedAdapter();
                    if (listAdapter instanceof NewsListAdapter) {
                        NewsListAdapter newsListAdapter = (NewsListAdapter) listAdapter;
                        newsListAdapter.refresh(data);
                    }
                }
            }

            if (data != null && data.size() >= 1) {

                emptyView.setVisibility(View.GONE);

                final ListAdapter finalListAdapter = adapter;
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView <?> parent, View view, int position, long id) {

                        int index = position - 1;
                        if (data.size() > index && index >= 0) {
                            data.get(index).readed = 1;
                            //延迟刷新已读状态
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (finalListAdapter instanceof NewsListAdapter) {
                                        NewsListAdapter newsListAdapter = (NewsListAdapter) finalListAdapter;
                                        newsListAdapter.refresh(data);
                                    } else if (finalListAdapter instanceof HeaderViewListAdapter) {
                                        ListAdapter listAdapter = ((HeaderViewListAdapter) finalListAdapter)
                                                .getWrappedAdapter();
                                        if (listAdapter instanceof NewsListAdapter) {
                                            NewsListAdapter newsListAdapter = (NewsListAdapter) listAdapter;
                                            newsListAdapter.refresh(data);
                                        }
                                    }
                                }
                            }, 500);
                            showArticle(data.get(index));
                        } else {
                            MyToastUtils.showToast("无网络");
                        }
                    }
                });
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        private View createHeaderView() {
            return LayoutInflater.from(mContext).inflate(R.layout.item_list_header, null);
        }


        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            final ViewGroup parentContainer = container;
            final View view = (View) object;
            parentContainer.removeView(view);
        }

        private void refresh(final int pageIndex, final List<T> list) {
            // Rebinds after new data. If the page has no built view and the list is non-empty, the
            // whole adapter list is replaced and notifyDataSetChanged also updates the page count.
            // Otherwise only entry pageIndex is replaced by list.get(pageIndex) and that page is
            // rebound through update; an empty list rebinds nothing. Example: after the first load
            // for page 0, whose view already exists, mDataList[0] takes mData[0] and page 0 is
            // redrawn.
            final View iteView = mViews.get(pageIndex);
            final boolean shouldRefreshAll = iteView == null
                    && list != null && list.size() > 0;
            if (shouldRefreshAll) {
                refresh(list);
            } else {
                if (list != null && list.size() > 0 && mDataList.size() > 0) {
                    mDataList.set(pageIndex, list.get(pageIndex));
                    update(pageIndex);
                }
            }

        }

        private void updateData(final int pageIndex) {
            // Resolves the page object's current sub-page (the index stored by syncData) to its
            // NewsItem and records that item's article and image lists for the page. When anything
            // is missing, both entries become null, which later shows the empty view and hides the
            // carousel.
            T data = mDataList.get(pageIndex);

            Map<Integer, NewsItem> news = null;
            int index = 0;
            if (data instanceof NewsObject) {
                NewsObject object = (NewsObject) data;
                news = object.getNews();
                index = object.getIndex();
            }
            NewsItem item = null;
            if ((news != null) && news.containsKey(index)) {
                item = news.get(index);
            }

            List<ArticlesBean> list = null;
            List<ArticlesBean> imageLinks = null;
            if (item != null) {
                list = item.getList();
                imageLinks = item.getImageLinks();
            }

            boolean newsContains = mNewsMap.containsKey(pageIndex);
            mNewsMap.put(pageIndex, list);

            mCarouseMap.put(pageIndex, imageLinks);
        }

        private void update(final int pageIndex) {
            // Rebinds a page that already has a view. mViews must hold a view for pageIndex, which
            // refresh checks before calling.
            final View view = mViews.get(pageIndex);
            final ListView listview = (ListView) view.findViewById(R.id.listView);
            final View emptyView = view.findViewById(R.id.emptyView);

            updateData(pageIndex);
            updateListView(pageIndex, listview, emptyView, getNewsAt(pageIndex));

            updateCarouse(view, pageIndex);
        }

        /**
         * carousel indicator
         *
         * @param indicator
         */
        private void setControlAction(ViewGroup indicator) {
            if (indicator == null) {
                return;
            }

            for (int i = 0; i < indicator.getChildCount(); i++) {
                final int index = i;
                indicator.getChildAt(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doControlAction(index);
                    }
                });
            }
        }

        /**
         * doControlAction
         *
         * @param i
         */
        private void doControlAction(int i) {
            final Context context = NewsListFragment.this.getContext();
            switch (i) {
                case 0:
                    FeedbackListActivity_.intent(context).start();
                    break;
                case 1:
                    TaskListActivity_.intent(context).start();
                    break;
                case 2:
                    NoticesActivity_.intent(context).magOrnot(1).start();
                    break;
            }
        }

        private void initHeaderView(final int pageIndex, final View headerView) {

            // Configures a page's list header: the carousel area is visible only on page 0. The
            // sub-tab row is set GONE on every page. On page 2 its children are still wired: a tap
            // selects that child, stores it as the page's sub-page in mSubPageIndexList, and
            // reloads the page with a full refresh for the current tag under that sub-page key.
            View carouselParent = headerView.findViewById(R.id.rl_carousel);

            final ViewGroup tabParent = (ViewGroup) headerView.findViewById(R.id.ll_sub_tab);

            if (pageIndex == 0) {
                carouselParent.setVisibility(View.VISIBLE);
            } else {
                carouselParent.setVisibility(View.GONE);
            }

            if (pageIndex == 2) {
                tabParent.setVisibility(View.GONE);
                for (int i = 0; i < tabParent.getChildCount(); i++) {
                    View child = tabParent.getChildAt(i);
                    if (i == 0) {
                        child.setSelected(true);
                    }
                    child.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (int z = 0; z < tabParent.getChildCount(); z++) {

                                View item = tabParent.getChildAt(z);
                                if (v == item) {
                                    item.setSelected(true);
                                    mPageIndex = pageIndex; //Current item is pageIndex
                                    mSubPageIndexList.set(pageIndex, z);

                                    getData(mPageIndex, mSubPageIndexList.get(pageIndex), getTagId(), null, true);
                                } else {
                                    item.setSelected(false);
                                }
                            }
                        }
                    });
                }
            } else {
                tabParent.setVisibility(View.GONE);
            }

        }

        private List<String> getCarouselUrl(List<ArticlesBean> articles) {
            // Maps articles to their resource paths in order, so banner page n shows the image of
            // article n; null input gives null.
            List<String> carouselUrls = null;
            if (articles != null) {
                carouselUrls = new ArrayList<>();
                for (ArticlesBean article : articles) {
                    carouselUrls.add(article.getResourcePath());
                }
            }
            return carouselUrls;
        }

        /**
         * setSubTabAction
         *
         * @param llSubTab
         */
        public void setSubTabAction(final LinearLayout llSubTab, final int pageIndex) {
            for (int i = 0; i < llSubTab.getChildCount(); i++) {
                final View view = llSubTab.getChildAt(i);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //将所有item设置为未选中，选中当前点击的item
                        for (int j = 0; j < llSubTab.getChildCount(); j++) {
                            View child = llSubTab.getChildAt(j);
                            if (v == child) {
                                mSubPageIndexList.set(mPageIndex, j);
                                child.setSelected(true);
                                if (mTabList.size() > pageIndex) {
                                    TagArrayBean data = mTabList.get(pageIndex);
                                    List<SubTagArrayBean> subList =
                                            data.getSubArray();
                                    if (subList != null && subList.size() >= llSubTab.getChildCount() ) {
                                        getData(mPageIndex, 0, getTagId(), null, false);
                                    }
                                }
                            } else {
                                child.setSelected(false);
                            }
                        }
                    }
                });
            }
        }

        private void updateCarouse(final LinearLayout ll_indicator,
                                   final ConvenientBanner banner, final TextView carouselTitle,
                                   final List<ArticlesBean> articles) {
            // Rebuilds the dot indicator with one dot per article, the first one selected, and
            // hides the banner's parent when there is nothing to show. Otherwise it passes the
            // image URLs to the banner, enables looping and turns pages automatically every 7000
            // ms. It keeps the caption and the selected dot in step with the page, and opens the
            // tapped article. Example: three articles give three dots; when the banner reaches
            // position 2, the third title shows and only the third dot is selected.
            final ViewParent parent = banner.getParent();
            // Cleared first so that repeated binds of the same page do not pile up dots.
            ll_indicator.removeAllViews();
            if (articles != null && articles.size() > 0) {

                for (int i = 0; i < articles.size(); i++) {

                    final View child = LayoutInflater.from(getActivity()).inflate(R.layout.news_indicator_item, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.news_indicator_item_margin_left);
                    child.setLayoutParams(params);
                    if (i == 0) {
                        child.setSelected(true);
                    }
                    ll_indicator.addView(child);
                }
            }

            // This method toggles the parent's visibility, so the parent has to be a ViewGroup.
            if (parent == null || !(parent instanceof ViewGroup)) {
                return;
            }
            if (articles == null || articles.size() < 1) {
                ((ViewGroup) parent).setVisibility(View.GONE);
                return;
            }

            ((ViewGroup) parent).setVisibility(View.VISIBLE);
            final List<String> carouseUrls = getCarouselUrl(articles);
            banner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, carouseUrls).setCanLoop(true);

            //start turning
            banner.startTurning(7000);
            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(final int position) {
                    if (articles.size() > position) {
                        carouselTitle.setText(articles.get(position).getTitle());
                    }

                    for (int i = 0; i < ll_indicator.getChildCount(); i++) {
                        View child = ll_indicator.getChildAt(i);
                        if (i == position) {
                            child.setSelected(true);
                        } else {
                            child.setSelected(false);
                        }
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

            });
            banner.setPointViewVisible(true);

            banner.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if ((articles != null) && (articles.size() > position)) {
                        showArticle(articles.get(position));
                    }
                }

            });
        }


        @Override
        public int getItemPosition(Object object) {
            View view = (View) object;
            int pagePosition = (int) view.getTag();
            if (mPageIndex == pagePosition) {
                return PagerAdapter.POSITION_NONE;
            }
            return POSITION_UNCHANGED;
        }

        private void showArticle(ArticlesBean bean) {
            // Opens the tapped article in WebViewArticleActivity as a news article.
            WebViewArticleActivity_.intent(NewsListFragment.this.getActivity())
                    .articlesBean(bean).articleType(WebViewArticleActivity_.ARTICLE_TYPE_NEWS).start();
        }


        public void refresh(List<T> list) {
            // Replaces every page object and notifies the pager, which then re-reads getCount and
            // re-checks the pages it holds through getItemPosition.
            mDataList.clear();
            if (list != null) {
                mDataList.addAll(list);
            }
            notifyDataSetChanged();
        }
    }

    protected void initRefresh(final int index, final PtrClassicFrameLayout ptrFrame, final View contentView) {
        // Wires a page's pull frame for both pull-down refresh and pull-up load-more, always for
        // sub-page 0 of the given page and the current tag. The can-pull checks use the page's
        // ListView (contentView) instead of the view the library passes, so only the list's scroll
        // position decides whether a pull starts.
        ptrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(
                    PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, contentView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {

                // Load-more requests a batch only when the stored item says more exists; otherwise
                // it completes at once so the footer does not stay open.
                final boolean hasMore = getCurrentHasMore(index, 0);
                if (hasMore) {
                    getData(index, 0, getTagId(), frame, false);
                } else {
                    if (ptrFrame != null) {
                        ptrFrame.refreshComplete();
                    }
                }

            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame,
                                             final View content, final View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        contentView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                getData(index, 0, getTagId(), frame, true);
            }
        });

        // With a resistance of 2.5, the header moves 1/2.5 of the finger travel. A refresh
        // triggers once the pull passes 1.2 times the header height, and because pull-to-refresh
        // is off it fires on release rather than when that point is crossed. The header stays
        // visible while refreshing, and the two closing animations take 200 ms and 1000 ms.
        ptrFrame.setResistance(2.5f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);


    }

    private void getTagList(final boolean getData) {
        // Replaces both tag lists with the server's recommended tags and the user's followed tags.
        // With getData set, page 0 then loads for the first followed tag, and the loading
        // indicator stays up until that request completes. With no followed tags the indicator
        // closes right away; a failure closes it and shows the error.
        final Call<TagListResult> call = userBiz.tagList(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<TagListResult>(this, call) {

            @Override
            public void onSuccessRequest(TagListResult result) {
                mNewsTags.clear();
                mNewsUserTags.clear();
                if (result.getData() != null) {
                    List<NewsTagItem> newsTags = result.getData().getTags();
                    List<UserNewsTagItem> newsUserTags = result.getData().getUserFocusTag();
                    if (newsTags != null) {
                        mNewsTags.addAll(newsTags);
                    }
                    if (newsUserTags != null) {
                        mNewsUserTags.addAll(newsUserTags);
                    }
                }
                if (getData) {
                    if (mNewsUserTags != null && mNewsUserTags.size() > 0) {
                        getData(0, 0, getTagId(), null, true);
                    } else {
                        closeLoading();
                    }
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<TagListResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }

        });
    }

    private void openNewsMenu() {
        // Reloads both tag lists before each opening of the tag dialog, so the dialog starts from
        // the server's view of the followed tags. On failure only an error toast appears and no
        // dialog opens.
        Call<TagListResult> call = userBiz.tagList(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<TagListResult>(this, call) {

            @Override
            public void onSuccessRequest(TagListResult result) {
                mNewsTags.clear();
                mNewsUserTags.clear();
                if (result.getData() != null) {
                    List<NewsTagItem> newsTags = result.getData().getTags();
                    List<UserNewsTagItem> newsUserTags = result.getData().getUserFocusTag();
                    if (newsTags != null) {
                        mNewsTags.addAll(newsTags);
                    }
                    if (newsUserTags != null) {
                        mNewsUserTags.addAll(newsUserTags);
                    }
                }

                showNewsTagDialog(getActivity());

            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<TagListResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }

        });
    }

    private void showNewsTagDialog(Context context) {
        // Shows a bottom dialog filling the screen, with the followed-tag grid and a tabbed pager
        // of recommended tags. The Dialog object is reused between openings, but its content is
        // inflated anew each time. So the grid and pager start with no adapter, and bindUserTags
        // and bindRecommendTag create fresh ones. Gravity, size and animations are applied to the
        // dialog window after it is shown.
        if (mNewsTagsDialog == null) {
            mNewsTagsDialog = new Dialog(context,
                    R.style.AnimateDialog);
        }
        View view = LayoutInflater.from(context)
                .inflate(R.layout.include_news_menu, null);
        mNewsTagsDialog.setContentView(view);

        if (!mNewsTagsDialog.isShowing()) {
            mNewsTagsDialog.show();
        }
        final Window dialogWindow = mNewsTagsDialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        mNewsTagsDialog.getWindow().setGravity(Gravity.BOTTOM);
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setWindowAnimations(R.style.AnimateDialogStyle);
        mNewsTagsDialog.getWindow().setAttributes(p);

        final ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        //编辑按键
        final TextView tvEdit = (TextView) view.findViewById(R.id.tv_edit);

        GridView gvUserTags = (GridView) view.findViewById(R.id.gv_user_tags);
        final TabLayout tabLayout = (TabLayout) view
                .findViewById(R.id.tabLayout);
        final ViewPager viewPager = (ViewPager) view
                .findViewById(R.id.viewPager);
        final TextView tvChange = (TextView) view
                .findViewById(R.id.tv_change);
        viewPager.setOffscreenPageLimit(4);

        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == ivClose) {
                    mNewsTagsDialog.dismiss();
                } else if (v == tvEdit) {
                    // Edit mode toggles through the button's selected state; mNewsEdit follows it,
                    // and the grid is rebound so each followed tag carries the new edit state.
                    tvEdit.setSelected(!tvEdit.isSelected());
                    mNewsEdit = tvEdit.isSelected();
                    tvEdit.setText(tvEdit.isSelected() ? R.string.complete : R.string.edit);
                    bindUserTags(gvUserTags, mNewsUserTags, viewPager, tabLayout,
                            mNewsTags);
                }
            }
        };

        tvEdit.setOnClickListener(clickListener);
        ivClose.setOnClickListener(clickListener);
        // Closing the dialog in any way ends edit mode and sends all queued removals in one
        // request.
        mNewsTagsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mNewsEdit = false;
                updateTagMenu();
            }
        });
        //用户标签
        bindUserTags(gvUserTags, mNewsUserTags, viewPager, tabLayout, mNewsTags);
        //更多，推荐列表
        bindRecommendTag(tabLayout, viewPager, tvChange, mNewsTags);
    }

    /**
     * 绑定用户标签
     *
     * @param gridView
     * @param userTags
     */
    private void bindUserTags(GridView gridView, final List<UserNewsTagItem> userTags, ViewPager viewPager, TabLayout tabLayout, List<NewsTagItem> recommendTags) {
        // Copies the edit flag into each followed tag's selected state, then reuses the grid's
        // adapter or creates one. Removing a tag from the grid queues it for deletion and retitles
        // the recommend tabs. The pager also returns to the recommend category chosen last.
        if (userTags != null) {
            for (int i = 0; i < userTags.size(); i++) {
                userTags.get(i).setSelected(mNewsEdit);
            }
        }
        mUserTagAdpter = (NewsTagAdapter<UserNewsTagItem>) gridView.getAdapter();
        if (mUserTagAdpter == null) {
            mUserTagAdpter = new NewsTagAdapter<>(getActivity(), userTags);
            gridView.setAdapter(mUserTagAdpter);
        } else {
            mUserTagAdpter.refresh(userTags);
        }


        viewPager.setCurrentItem(mCurrTagPageIndex);
        mUserTagAdpter.setOnRemoveListener(new NewsTagAdapter.OnRemoveListener() {
            @Override
            public void onRemove(int position) {
                //移除
                removeTag(userTags.get(position));
                //更新标签
                initTabLayout(tabLayout, viewPager, recommendTags);
            }
        });

    }

    /**
     * 绑定推荐标签
     */
    private void bindRecommendTag(final TabLayout tabLayout, final ViewPager viewPager, final TextView tvChange, final List<NewsTagItem> list) {

        // Binds the recommend-category pager and its tab strip. Tapping a tag whose state is not 1
        // follows it, sets its state to 1, and refreshes the pager and tab titles; tapping one
        // with state 1 does nothing. Tab selection moves the pager and keeps the category in
        // mCurrTagPageIndex for the next opening. The change button shows only on the last
        // category page.
        mTagPagerAdapter = (NewsTagPagerAdapter<NewsTagItem>) viewPager.getAdapter();

        if (mTagPagerAdapter == null) {
            mTagPagerAdapter = new NewsTagPagerAdapter<>(getActivity(), list);
            viewPager.setAdapter(mTagPagerAdapter);
        } else {
            mTagPagerAdapter.refresh(list);
        }
        mTagPagerAdapter.setOnItemClickListener(new NewsTagPagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, int index) {
                List<NewsTagItem> subList = list.get(position).getTags();
                if (subList == null) {
                    return;
                }

                // index is the tag's position inside category position, as reported by the pager
                // adapter.
                NewsTagItem item = subList.get(index);

                if (item.getState() != 1) {
                    addTag(item, mNewsEdit);
                    //设置该标签状态
                    item.setState(1);
                    if (mTagPagerAdapter != null) {
                        mTagPagerAdapter.refresh(mNewsTags);
                    }
                    //初始化推荐标签
                    initTabLayout(tabLayout, viewPager, mNewsTags);
                }
            }

        });

        viewPager.setCurrentItem(mCurrTagPageIndex);

        initTabLayout(tabLayout, viewPager, list);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int index = 0;
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    if (tabLayout.getTabAt(i) == tab) {
                        index = i;
                        break;
                    }
                }
                mCurrTagPageIndex = index;
                viewPager.setCurrentItem(index);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //最后一页要显示更换按钮
                if (position != (list.size() - 1)) {
                    tvChange.setVisibility(View.INVISIBLE);
                } else {
                    tvChange.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });

        // setupWithViewPager rebuilds the tabs from the pager adapter, so the loop below
        // re-applies the category names. It expects list to have at least as many entries as there
        // are tabs.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setText(list.get(i).getName());
        }
    }

    /**
     * 初始化标签
     *
     * @param tabLayout
     * @param list
     */
    private void initTabLayout(TabLayout tabLayout, ViewPager viewPager, List<NewsTagItem> list) {
        // Creates one tab per category when the strip is empty. Otherwise it only retitles tabs,
        // and only when the counts match; if categories were added or removed, the strip is left
        // as it is.
        if (tabLayout.getTabCount() < 1) {
            tabLayout.removeAllTabs();
            for (int i = 0; i < list.size(); i++) {
                tabLayout.addTab(tabLayout.newTab().setText(list.get(i).getName()));
            }
        } else {
            if (list != null && (list.size() == tabLayout.getTabCount())) {
                for (int i = 0; i < list.size(); i++) {
                    TabLayout.Tab item = tabLayout.getTabAt(i);
                    item.setText(list.get(i).getName());
                }
            }
        }
    }

    /**
     * 添加标签
     *
     * @param item
     */
    private void addTag(NewsTagItem item, boolean isEdit) {
        // Adds a recommended tag to the followed tags unless a followed tag already has its id.
        // The new entry copies the id, editable flag, state and name, and takes the current edit
        // flag as its selected state. It is recorded in mBeAddTags, cancels any queued removal of
        // the same id, and shows in the grid at once.
        boolean isOk = false;
        //标签是否已经添加到个人列表中
        for (UserNewsTagItem userNewsTagItem : mNewsUserTags) {
            long userTagId = userNewsTagItem.getTagId();
            if (userTagId == item.getId()) {
                isOk = true;
                break;
            }
        }

        if (isOk) {
            return;
        }

        UserNewsTagItem userTag = new UserNewsTagItem();
        userTag.setTagId(item.getId());
        userTag.setEditable(item.getEditable());
        userTag.setState(item.getState());
        userTag.setSelected(isEdit);
        userTag.setName(item.getName());

        mBeAddTags.add(userTag);
        for (UserNewsTagItem removed : mBeRemoveTags) {
            if (removed.getTagId() == item.getId()) {
                // The break right after removing ends the loop before the iterator advances over
                // the changed list, so no ConcurrentModificationException is thrown.
                mBeRemoveTags.remove(removed);
                break;
            }
        }

        mNewsUserTags.add(userTag);
        //更新用户标签
        mUserTagAdpter.refresh(mNewsUserTags);

        // Saving happens per tag and right away; only removals wait for the dialog to close.
        addUserTag(item.getId());
    }

    /**
     * 移除标签
     *
     * @param item
     */
    private void removeTag(UserNewsTagItem item) {
        //不添加已在被移除列表中的标签
        boolean contains = false;
        // Queues the tag for deletion at most once per id. It then drops the entry from the
        // followed list (matched with equals) and resets to 0 the state of every recommend sub-tag
        // with that id, so the tag can be followed again from the pager. If the entry is no longer
        // in the followed list, only the queueing happens.
        for (UserNewsTagItem userTag : mBeRemoveTags) {
            if (userTag.getTagId() == item.getTagId()) {
                contains = true;
                break;
            }
        }
        if (!contains) {
            mBeRemoveTags.add(item);
        }

        //更新标签
        if (mNewsUserTags.contains(item)) {
            mNewsUserTags.remove(item);
            mUserTagAdpter.refresh(mNewsUserTags);
            for (NewsTagItem rootTag : mNewsTags) {
                List<NewsTagItem> subTags = rootTag.getTags();
                if (subTags != null) {
                    for (NewsTagItem subTag : subTags) {
                        if (subTag.getId() == item.getTagId()) {
                            subTag.setState(0);
                        }
                    }
                }
            }
            mTagPagerAdapter.refresh(mNewsTags);
        }
    }

    private void updateTagMenu() {
        // Sends the queued removals as one request of int ids, narrowing the long ids with a cast;
        // an empty queue sends nothing.
        if (!mBeRemoveTags.isEmpty()) {
            int[] tagIds = new int[mBeRemoveTags.size()];
            for (int i = 0; i < mBeRemoveTags.size(); i++) {
                tagIds[i] = (int) mBeRemoveTags.get(i).getTagId();
            }
            removeNewsTag(tagIds);
        }
    }

    /**
     * 标签更新保存
     *
     * @param tagId
     */
    private void addUserTag(int tagId) {
        // Saves one followed tag for the session. Success clears the whole mBeAddTags list, and a
        // failure leaves both pending lists as they are.
        NewsTagParam param = new NewsTagParam(myPrefs.sessionId().get());
        param.setTagId(tagId);

        Call<StatusResult> call = userBiz.tagSaveUserTag(param);

        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                mBeAddTags.clear();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {

            }

        });
    }

    /**
     * 删除标签
     *
     * @param tagIds
     */
    private void removeNewsTag(int[] tagIds) {
        // Deletes the given followed tags for the session. Success clears both pending lists, and
        // a failure keeps them.
        NewsTagsParam params = new NewsTagsParam(myPrefs.sessionId().get());
        params.setTagIds(tagIds);
        String json = new Gson().toJson(params);

        Call<StatusResult> call = userBiz.tagDeleteUserTag(params);
        call.enqueue(new MyCallback<StatusResult>(this, call) {

            @Override
            public void onSuccessRequest(StatusResult result) {
                //移除成功
                mBeRemoveTags.clear();
                mBeAddTags.clear();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {

            }

        });
    }

    /**
     * 加载资讯
     *
     * @param tagIds
     */
    private void loadNewsByTag(int[] tagIds) {
        NewsTagsParam param = new NewsTagsParam(myPrefs.sessionId().get());
        param.setTagIds(tagIds);
        Call<InfoListResult> call = userBiz.findInfoByTag(param);
        call.enqueue(new MyCallback<InfoListResult>(this, call) {

            @Override
            public void onSuccessRequest(InfoListResult result) {

            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<InfoListResult> call, Throwable t) {

            }

        });
    }

    /**
     * 精品公众号
     *
     * @return
     */
    private NewsTagItem getPublicNumbers() {
        int[] icons = {R.drawable.ic_news_changan_magazine, R.drawable.ic_news_changan_sword,
                R.drawable.ic_news_people, R.drawable.ic_news_paper};
        String[] names = getResources().getStringArray(R.array.public_number);

        NewsTagItem wxPublic = new NewsTagItem();
        List<NewsTagItem> subItems = new ArrayList<>();
        for (int i = 0; i < icons.length; i++) {
            NewsTagItem item = new NewsTagItem();
            item.setName(names[i]);
            item.setImageResource(icons[i]);
            subItems.add(item);
        }

        wxPublic.setName("精品公众号");
        wxPublic.setTags(subItems);
        return wxPublic;
    }

    /**
     * Banner page holder: createView makes one center-cropped ImageView per page, and UpdateUI
     * loads the page's image URL into it with Glide. Glide caches the transformed result on disk
     * and shows the same drawable while loading and on error. No load starts when the context is
     * an Activity that is finishing.
     */
    public static class NetworkImageHolderView implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, String data) {
            if (context != null) {
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing()) {
                        Glide.with(context)
                                .load(data)
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .centerCrop()
                                .dontAnimate()
                                .error(R.drawable.ic_hometown)
                                .placeholder(R.drawable.ic_hometown)
                                .into(imageView);
                    }
                } else {
                    Glide.with(context)
                            .load(data)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .centerCrop()
                            .dontAnimate()
                            .error(R.drawable.ic_hometown)
                            .placeholder(R.drawable.ic_hometown)
                            .into(imageView);
                }
            }
        }
    }

    /**
     * Handles swipes between category pages: it records the new page, starts the first load for a
     * page that has no news yet while showing the host's progress dialog, and selects the matching
     * tab. That load uses sub-page 0 with refresh false, so it starts from the stored offset,
     * which is 0 for a page that has never loaded.
     */
    private class MyOnPageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageSelected(int pageIndex) {
            //设置当前tag页
            mPageIndex = pageIndex;

            Map<Integer, NewsItem> news = null;
            if (mData.size() > pageIndex) {
                news = mData.get(pageIndex).getNews();
            }

            // A page that already holds data for any sub-page is not reloaded when revisited;
            // pulling down refreshes it.
            if (news == null || news.size() < 1) {
                showDialog();
                getData(mPageIndex, 0, getTagId(), getRefreshView(mPageIndex), false);
            }

            setCurrentTab(mPageIndex);

       }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }


}

/*
 * Shows a news list for one tag under a pull-to-refresh layout, with an auto-advancing image
 * banner above it. onCreate registers the fragment as its own RefreshLoader; a subclass then
 * assigns the views and calls onInit, which wires the list adapter, the click handlers and the
 * banner, and reads the tag id from the "tagId" argument. onResume, pull-to-refresh and load-more
 * all request data through getNewsData with mTagId. The loader callbacks either end the refresh
 * animation or refill the banner, whose url list and article list are filled together so that
 * banner positions map onto listBean entries.
 */
package com.renrevia.app.folk.common.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.NoticesAdapter;
import com.renrevia.app.folk.common.bean.InfoImgBean;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.news.TagArrayBean;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.utils.CustomListView;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseNewsFragment implements BaseNewsFragment.RefreshLoader {

    private final static String TAG = NewsFragment.class.getSimpleName();
    /**
     * These views are not looked up here; they are set from outside before onInit runs and must be
     * non-null by then, since initViews dereferences them.
     */
    PtrClassicFrameLayout mPtrFrame;

    ScrollView mScrollView;

    CustomListView mLvNews;


    //下面是轮播图

    TextView tv_cbTitle;

    ConvenientBanner cbanner_Homepg;

    RelativeLayout rl_top;


    /**
     * Created once in onCreate and afterwards only cleared and refilled, so the list handed to the
     * banner in onInit stays the same object.
     */
    private List<String> urlData;
    /**
     * The articles behind the banner pages, indexed like urlData; it stays null until the first
     * onLoadSuccess, and the click and page-change handlers check for that.
     */
    private List<ArticlesBean> listBean;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This list must exist before onInit passes it to the banner, which happens after
        // onCreate.
        urlData = new ArrayList<>();
        // Registers this fragment as the RefreshLoader whose callbacks below handle refresh,
        // load-more and load results.
        setRefreshLoader(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pager_list_2, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Reuses the NoticesAdapter already attached to the list, refreshing it with mNewsList, or
     * creates one if there is none. It then adds an empty view and sizes the banner area.
     * getView() must be non-null here.
     */
    private void initViews() {
        initRefresh(mPtrFrame, mScrollView);

        mNewsAdapter = (NoticesAdapter) mLvNews.getAdapter();
        if (mNewsAdapter == null) {
            mNewsAdapter = new NoticesAdapter<ArticlesBean>(getContext(), mNewsList);
            mLvNews.setAdapter(mNewsAdapter);
        } else {
            mNewsAdapter.refresh(mNewsList);
        }

        mLvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mNewsList directly, so the adapter rows must be in the same
                // order as that list.
                WebViewArticleActivity_.intent(getActivity())
                        .articlesBean(mNewsList.get(position))
                        .articleType(WebViewArticleActivity_.ARTICLE_TYPE_NEWS)
                        .start();
            }
        });
        // The empty view is added to the list's parent, which is cast to LinearLayout, so the
        // layout must keep the list inside one. setEmptyView then shows it in place of the list
        // while the list has no items.
        View emptyView = createEmptyView();
        ((LinearLayout) mLvNews.getParent()).addView(emptyView);
        mLvNews.setEmptyView(emptyView);
        mNewsAdapter.setTitleLines(2);
        //服务器属性最多才显示两行

        rl_top = (RelativeLayout) getView().findViewById(R.id.rl_top);
        cbanner_Homepg = (ConvenientBanner) getView().findViewById(R.id.cbanner_Homepg);
        tv_cbTitle = (TextView) getView().findViewById(R.id.tv_cbTitle);

        // The banner height is 43% of the window width; for a 1080-pixel-wide window that is
        // (int)(1080 * 0.43) = 464 pixels.
        rl_top.getLayoutParams().height = (int) (SystemInfoUtils.getWindowsWidth(getActivity()) * 0.43f);

    }

    /**
     * If the arguments carry no "tagId" bean, mTagId is left unchanged, and onResume only loads
     * when mTagId is not -1.
     */
    void onInit() {
        Log.e(TAG, "======?onInit");
        initViews();

        cbanner_Homepg.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Clicks are ignored until the first banner data arrives; the position is then
                // used directly as an index into listBean.
                if (listBean != null) {
                    WebViewArticleActivity_.intent(getActivity())
                            .articlesBean(listBean.get(position))
                            .articleType(WebViewArticleActivity_.ARTICLE_TYPE_NEWS)
                            .start();
                    Log.e("aaa", listBean.get(position).getUrl());
                }
            }
        });


        // 将轮播图的下的小黑点放到右下方
        cbanner_Homepg.setPages(new CBViewHolderCreator<HomePageFragment.NetworkImageHolderView>() {
            @Override
            public HomePageFragment.NetworkImageHolderView createHolder() {
                // Banner pages use the image holder nested in HomePageFragment, not the
                // NetworkImageHolderView declared at the end of this class.
                return new HomePageFragment.NetworkImageHolderView();
            }
        }, urlData).setPageIndicator(new int[]{R.drawable.ic_dot_unselected, R.drawable.ic_dot_selected})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setCanLoop(true);


        //轮播时间
        cbanner_Homepg.startTurning(7000);
        // On each page change the caption shows that article's title. The size check keeps a
        // position past the end of listBean from throwing.
        cbanner_Homepg.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (listBean != null && tv_cbTitle != null && listBean.size() > position) {
                    tv_cbTitle.setText(listBean.get(position).getTitle());
                }
                setImageBackground(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        cbanner_Homepg.setPointViewVisible(true);

        // Only the id of the tag bean is kept from the arguments.
        if (getArguments() != null) {
            TagArrayBean bean = getArguments().getParcelable("tagId");
            if (bean != null) {
                mTagId = bean.getId();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the start on every resume, not only the first one.
        if (mTagId != -1) {
            getNewsData(mTagId, true);
        }

    }

    private void setImageBackground(int selectItem) {
        if (urlData != null && urlData.size() > 0) {
            int index = selectItem % urlData.size();
        }
    }

    @Override
    public void onRefreshBegin() {
        // The offset returns to 0 so that the refresh request starts from the beginning.
        mOffset = 0;
        getNewsData(mTagId, true);
    }

    @Override
    public void onLoadMoreBegin() {
        // Once mIsLoadCompleted is set, no request is made and the pull gesture is simply ended.
        if (mIsLoadCompleted) {
            if (mPtrFrame != null) {
                mPtrFrame.refreshComplete();
            }
        } else {

            getNewsData(mTagId, false);
        }
    }

    @Override
    public void onLoadFinish() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    /**
     * Copies each image link's resource path into urlData in order and tells the banner to redraw.
     * With no links the whole top area is hidden; otherwise it is shown and the banner moves to
     * item 1. listBean then points at the same links, so banner positions line up with articles.
     */
    @Override
    public void onLoadSuccess(InfoImgBean bean) {
        //轮播图加入数据
        urlData.clear();
        for (int i = 0; i < bean.getImageLinks().size(); i++) {
            urlData.add(bean.getImageLinks().get(i).getResourcePath());
        }

        cbanner_Homepg.notifyDataSetChanged();
        if (urlData.size() != 0) {
            cbanner_Homepg.setcurrentitem(1);
            rl_top.setVisibility(View.VISIBLE);
        } else {
            rl_top.setVisibility(View.GONE);
        }

        listBean = bean.getImageLinks();

    }

    //轮播图部分
   public  class NetworkImageHolderView implements Holder<String> {
        /**
         * Set by createView and used by UpdateUI, so createView must run first for each holder.
         */
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // Loads the url with Glide and shows the launcher icon if loading fails.
            Glide.with(context).load(data).error(R.drawable.ic_launcher).into(imageView);
        }
    }
}

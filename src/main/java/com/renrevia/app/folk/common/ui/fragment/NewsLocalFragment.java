/*
 * Shows a local news tab: a full-width image banner above a news list with pull-to-refresh and
 * load-more. onInit looks up the views, wires the banner's click and page-change handlers and
 * reads the tag id from the arguments. After that, onResume and the refresh callbacks fetch news
 * for that tag through getNewsData. The base class later calls onLoadSuccess, which refills
 * urlData and listBean from one image-link list so that banner positions match article positions.
 * onViewClick opens the feedback, task or notice screens.
 */
package com.renrevia.app.folk.common.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.InfoImgBean;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.news.TagArrayBean;
import com.renrevia.app.folk.common.ui.activity.FeedbackListActivity_;
import com.renrevia.app.folk.common.ui.activity.NoticesActivity_;
import com.renrevia.app.folk.common.ui.activity.TaskListActivity_;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.utils.CustomListView;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class NewsLocalFragment extends BaseNewsFragment implements BaseNewsFragment.RefreshLoader {
    private final static String TAG = NewsLocalFragment.class.getSimpleName();

    // views
    CustomListView mLvNews;

    PtrClassicFrameLayout mPtrFrame;

    ScrollView mScrollView;

    RelativeLayout rl_top;

    // local define
    ConvenientBanner cbanner_Homepg;

    TextView tv_cbTitle;

    /**
     * The same list instance is handed to the banner in onInit, so it must be refilled in place
     * rather than replaced, or the banner would keep showing the old list.
     */
    private List<String> urlData;
    /**
     * Holds the articles behind the banner images. It stays null until the first onLoadSuccess, so
     * the click and page handlers check it before use.
     */
    private List<ArticlesBean> listBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urlData = new ArrayList<>();
    }

    @Override
    public void onResume(){
        super.onResume();
        // -1 means no tag was found in the arguments; otherwise every resume reloads the first
        // page of that tag's news.
        if (mTagId != -1)
            getNewsData(mTagId, true);
    }

    private void initViews() {
        // These calls set up the base class's refresh and list handling and must run before
        // mNewsAdapter is used on the next line.
        initRefresh(mPtrFrame, mScrollView);
        setRefreshLoader(this);
        initListView(mLvNews);

        mNewsAdapter.setTitleLines(2);
        // local defines
        rl_top = (RelativeLayout) getView().findViewById(R.id.rl_top);
        cbanner_Homepg = (ConvenientBanner) getView().findViewById(R.id.cbanner_Homepg);
        tv_cbTitle = (TextView) getView().findViewById(R.id.tv_cbTitle);
        // The banner area is 43% of the window width, cut to an int: a 1080-pixel-wide window
        // gives 1080 * 0.43 = 464.4, so 464 pixels.
        rl_top.getLayoutParams().height = ((int) (SystemInfoUtils.getWindowsWidth(getActivity()) * 0.43f));
    }

    void onInit() {
        Log.e(TAG,"======>onInit");
        // initViews must run first because the listeners below are attached to cbanner_Homepg,
        // which it looks up.
        initViews();

        cbanner_Homepg.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (listBean != null) {
                    // position indexes listBean directly; this works because onLoadSuccess builds
                    // urlData from the same image links in the same order.
                    WebViewArticleActivity_.intent(getActivity())
                            .articlesBean(listBean.get(position))
                            .articleType(WebViewArticleActivity_.ARTICLE_TYPE_NEWS)
                            .start();
                    Log.e(TAG, listBean.get(position).getUrl());
                }
            }
        });
        // 网络加载例子
        cbanner_Homepg.setPages(new CBViewHolderCreator<HomePageFragment.NetworkImageHolderView>() {
                                    @Override
                                    public HomePageFragment.NetworkImageHolderView createHolder() {
                                        return new HomePageFragment.NetworkImageHolderView();
                                    }
                                }, urlData)
                // 设置指示器的方向
                .setPageIndicator(new int[]{R.drawable.ic_dot_unselected, R.drawable.ic_dot_selected})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setCanLoop(true);
        // Auto-advances the banner every 7000 ms.
        cbanner_Homepg.startTurning(7000);
        cbanner_Homepg.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                if (listBean != null && tv_cbTitle != null) {
                    // The size check guards against a page index beyond the article list, for
                    // example when the page changes before listBean has been refreshed.
                    if (listBean.size() > i) {
                        tv_cbTitle.setText(listBean.get(i).getTitle());
                    }
                }
                setImageBackground(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        cbanner_Homepg.setPointViewVisible(true);

        if (getArguments() != null){
            // The "tagId" argument holds a TagArrayBean parcel, not a number; only its id is kept.
            TagArrayBean tagArrayBean = getArguments().getParcelable("tagId");
            if (tagArrayBean != null) {
                mTagId = tagArrayBean.getId();
            }
        }
    }

    // local defines
    public class NetworkImageHolderView implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            Glide.with(context)
                    .load(data)
                    .error(R.drawable.ic_launcher)
                    .into(imageView);
        }
    }

    private void setImageBackground(int selectItems) {
        List<String> urlData = this.urlData;
        if (urlData != null && urlData.size() > 0) {
            int index = selectItems % this.urlData.size();
        }
    }

    // overrides
    @Override
    public void onRefreshBegin() {
        // A refresh restarts paging from offset 0 before loading with refresh set to true.
        mOffset = 0;
        getNewsData(mTagId, true);
    }

    @Override
    public void onLoadMoreBegin() {
        // Once the base class marks loading complete, no request is made, but the frame is still
        // told to finish so the load-more indicator stops.
        if (!mIsLoadCompleted)
            getNewsData(mTagId, false);
        else {
            if (mPtrFrame != null)
                mPtrFrame.refreshComplete();
        }
    }

    @Override
    public void onLoadFinish() {
        if (mPtrFrame != null)
            mPtrFrame.refreshComplete();
    }

    @Override
    public void onLoadSuccess(InfoImgBean bean) {
        // Clearing before adding keeps a second success from appending duplicate URLs.
        urlData.clear();
        for (int i = 0; i < bean.getImageLinks().size(); ++i) {
            urlData.add(bean.getImageLinks().get(i).getResourcePath());
        }
        cbanner_Homepg.notifyDataSetChanged();
        // An empty link list hides the whole banner area; otherwise the banner is shown and moved
        // to item 1.
        if (urlData.size() != 0) {
            cbanner_Homepg.setcurrentitem(1);
            rl_top.setVisibility(View.VISIBLE);
        } else {
            rl_top.setVisibility(View.GONE);
        }
        // listBean is set only after the banner is notified, so a click in between uses the
        // previous list or is skipped while it is still null.
        listBean = bean.getImageLinks();
    }

    // listeners
    void onViewClick(View v) {
        if (v.getId() == R.id.ll_feedback) {
            FeedbackListActivity_.intent(this).start();
        } else if (v.getId() == R.id.ll_task) {
            TaskListActivity_.intent(this).start();
        } else if (v.getId() == R.id.ll_notice) {
            NoticesActivity_.intent(getActivity()).magOrnot(1).start();
        }
    }
}

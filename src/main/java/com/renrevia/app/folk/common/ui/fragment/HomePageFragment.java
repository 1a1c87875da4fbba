/*
 * Home page screen that shows a looping image banner, a horizontal strip of tags and a list of
 * articles, all filled from one infoImg request. onInit runs once the views are bound: it calls
 * initListView to set up the list and the tag strip, configures the banner over urlData and
 * requests data for tag 0. Tapping a tag calls getdata again with that tag's id. getdata's
 * callback refills the shared lists urlData, recycleData, listBean and data in place and notifies
 * each adapter. Taps on articles or banner images open WebViewArticleActivity_. A paged variant of
 * the article list is defined in initPager and MyPagerAdapter.
 */
package com.renrevia.app.folk.common.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.HomePageHorizontalListviewAdapter;
import com.renrevia.app.folk.common.adapter.NoticesAdapter;
import com.renrevia.app.folk.common.bean.InfoImgBean;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.news.TagArrayBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionIdAndTagParam;
import com.renrevia.app.folk.common.net.result.InfoImaResult;
import com.renrevia.app.folk.common.ui.activity.BookshelfActivity_;
import com.renrevia.app.folk.common.ui.activity.MyMainActivity;
import com.renrevia.app.folk.common.ui.activity.NoticesActivity_;
import com.renrevia.app.folk.common.ui.activity.SearchMagazineActivity_;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.utils.CustomListView;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class HomePageFragment
        extends BaseFragment {
    private static final String TAG = HomePageFragment.class.getSimpleName();
    /**
     * The view fields below are assigned by onViewChanged in HomePageFragment_ before onInit runs,
     * and nulled again in its onDestroyView.
     */
    ViewPager mViewPager;
    CustomListView lv_homepage;
    RecyclerView rv_homePage;
    HomePageHorizontalListviewAdapter recycleAdapter;
    NoticesAdapter adapter;
    ConvenientBanner cbanner_Homepg;
    TextView tv_cbTitle;
    RelativeLayout rl_top;
    /**
     * Articles shown in lv_homepage. A ListView position is one higher than the index in this list
     * because of the header view.
     */
    List<ArticlesBean> data;
    /**
     * Banner image URLs. The banner is given this same list instance, so getdata must refill it in
     * place rather than replace it.
     */
    private List<String> urlData;
    /**
     * One inner list per tag, created only on the first response.
     */
    private List<List<ArticlesBean>> mPagerData = new ArrayList<List<ArticlesBean>>();
    private MyPagerAdapter<ArticlesBean> mPagerAdapter;
    /**
     * Sent as the offset in every request; nothing in this class changes it from 0.
     */
    private int mOffset = 0;
    private List<TagArrayBean> recycleData;
    /**
     * Banner articles taken from the same getImageLinks list as urlData, so index i in both refers
     * to the same banner page.
     */
    private List<ArticlesBean> listBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before onViewCreated leads to onInit, so the banner receives a
        // non-null list.
        urlData = new ArrayList<String>();

    }

    /**
     * Sets up the paged article lists and the tag strip. Swiping to a page reloads data for the
     * tag at that index.
     */
    private void initPager() {
        mPagerAdapter = new MyPagerAdapter<>(getActivity(), mPagerData);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // recycleData is empty until the first successful response, so page changes before
                // then make no request.
                if (recycleData.size() > position) {
                    ((MyMainActivity) getActivity()).showMyDialog("");
                    getdata(recycleData.get(position).getId(), position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        rl_top = (RelativeLayout) getView().findViewById(R.id.rl_top);
        cbanner_Homepg = (ConvenientBanner) getView().findViewById(R.id.cbanner_Homepg);
        // After these lookups the banner area's height is set to 5/9 of the window width, dividing
        // first: a 1080 px wide window gives 1080 / 9 = 120, times 5 = 600 px.
        tv_cbTitle = (TextView) getView().findViewById(R.id.tv_cbTitle);
        //设置缩放比
        rl_top.getLayoutParams().height = SystemInfoUtils.getWindowsWidth(getActivity()) / 9 * 5;

        ////////////recycleview/////////
        recycleData = new ArrayList<>();
        // A fresh recycleData list is created and handed to the adapter; getdata later fills this
        // same instance.
        recycleAdapter = new HomePageHorizontalListviewAdapter(getActivity(), recycleData);
        // Item padding is the window width minus 252dp, divided by 14 with integer division. For
        // example, a 1080 px window where 252dp converts to 756 px gives 324 / 14 = 23.
        recycleAdapter.pading = (SystemInfoUtils.getWindowsWidth(getActivity()) - SystemInfoUtils.dp2px(getActivity(), 252)) / 14;
        rv_homePage.setAdapter(recycleAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // A horizontal layout manager makes the tag strip scroll sideways.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_homePage.setLayoutManager(linearLayoutManager);

        recycleAdapter.setOnItemClickLitener(new HomePageHorizontalListviewAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {

                ((MyMainActivity) getActivity()).showMyDialog("");
                // The loading dialog shown just before this call is hidden in getdata's
                // afterRequest.
                getdata(recycleData.get(position).getId(), position);
            }
        });
    }

    /**
     * Sets up the article list with a header and an empty view. It then repeats the banner sizing
     * and tag strip setup, so onInit needs only this call before requesting data.
     */
    private void initListView() {
        data = new ArrayList<ArticlesBean>();
        adapter = new NoticesAdapter<ArticlesBean>(getActivity(), data);
        lv_homepage.setAdapter(adapter);
        lv_homepage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position <= data.size() && position >= 1) {
                    // Header-adjusted index: position 1 maps to data index 0, and position 0 (the
                    // header) is rejected by the check above.
                    ArticlesBean articles = data.get(position - 1);
                    WebViewArticleActivity_.intent(getActivity())
                            .articlesBean(articles)
                            .start();
                }
            }
        });
        // The header's more button opens NoticesActivity_ with magOrnot 0 and a fixed title.
        View headview = View.inflate(getActivity(), R.layout.headview_homepage, null);
        ImageView iv_more = (ImageView) headview.findViewById(R.id.iv_more);
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticesActivity_.intent(getActivity()).magOrnot(0).title("推荐新闻").start();
            }
        });
        lv_homepage.addHeaderView(headview);
        // The empty view has to be part of the layout to appear, so it is added to the list's
        // parent, which must be a LinearLayout for the cast to succeed.
        View emptyView = View.inflate(getActivity(), R.layout.listview_emptyview, null);
        ImageView iv_empty = (ImageView) emptyView.findViewById(R.id.iv_empty);
        TextView tv_empty = (TextView) emptyView.findViewById(R.id.tv_empty);
        iv_empty.setImageResource(R.drawable.ic_empty);
        tv_empty.setText("暂无资讯");
        ((LinearLayout) lv_homepage.getParent()).addView(emptyView);
        // The list shows the empty view whenever its adapter reports no items.
        lv_homepage.setEmptyView(emptyView);

        // Same banner lookup and 5/9 sizing as in initPager, so this setup does not depend on
        // initPager having run.
        rl_top = (RelativeLayout) getView().findViewById(R.id.rl_top);
        cbanner_Homepg = (ConvenientBanner) getView().findViewById(R.id.cbanner_Homepg);
        tv_cbTitle = (TextView) getView().findViewById(R.id.tv_cbTitle);
        //设置缩放比
        rl_top.getLayoutParams().height = SystemInfoUtils.getWindowsWidth(getActivity()) / 9 * 5;

        ////////////recycleview/////////
        recycleData = new ArrayList<>();
        recycleAdapter = new HomePageHorizontalListviewAdapter(getActivity(), recycleData);
        recycleAdapter.pading = (SystemInfoUtils.getWindowsWidth(getActivity()) - SystemInfoUtils.dp2px(getActivity(), 252)) / 14;
        rv_homePage.setAdapter(recycleAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_homePage.setLayoutManager(linearLayoutManager);

        recycleAdapter.setOnItemClickLitener(new HomePageHorizontalListviewAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {

                ((MyMainActivity) getActivity()).showMyDialog("");
                getdata(recycleData.get(position).getId(), position);
            }
        });
    }

    /**
     * Requests banner images, tags and articles for tagId at offset mOffset, using the stored
     * session id.
     */
    void getdata(long tagId, final int currentPosition) {
        Call<InfoImaResult> call = userBiz.infoImg(new SessionIdAndTagParam(myPrefs.sessionId().get(), tagId, mOffset));
        call.enqueue(new MyCallback<InfoImaResult>(this, call) {
            @Override
            public void onSuccessRequest(InfoImaResult result) {
                // Only a response with status 1 updates the screen; any other status leaves every
                // list as it was.
                if (result != null && result.getStatus() == 1) {
                    // Refilled in place because the banner holds a reference to urlData.
                    urlData.clear();
                    for (int j = 0; j < result.getData().getImageLinks().size(); j++) {
                        urlData.add(result.getData().getImageLinks().get(j).getResourcePath());
                    }
                    cbanner_Homepg.notifyDataSetChanged();
                    if (urlData.size() != 0) {
                        // With at least one image the banner jumps to item 1 and is shown; with no
                        // images it is hidden.
                        cbanner_Homepg.setcurrentitem(1);
                        cbanner_Homepg.setVisibility(View.VISIBLE);
                    } else {
                        cbanner_Homepg.setVisibility(View.GONE);
                    }
                    recycleData.clear();
                    recycleData.addAll(result.getData().getTags());
                    // Pager lists are created only when mPagerData is still empty, one per tag.
                    // Later responses with a different tag count do not resize it.
                    if (mPagerData.size() < 1) {
                        for (int i = 0; i < result.getData().getTags().size(); i++) {
                            mPagerData.add(new ArrayList<ArticlesBean>());
                        }
                    }
                    // For the initial tag-0 load the first tag is marked selected, provided any
                    // tags came back.
                    if (tagId == 0 && recycleData.size() != 0) {
                        recycleData.get(0).setSelected(1);
                    }
                    recycleAdapter.notifyDataSetChanged();
                    // Replaced by reference; the banner click and title handlers read the new
                    // list.
                    listBean = result.getData().getImageLinks();
                    data.clear();
                    data.addAll(result.getData().getArticles());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailureRequest(Call<InfoImaResult> call, Throwable t) {

            }

            // Hides the loading dialog shown before tag-triggered requests.
            @Override
            public void afterRequest() {
                ((MyMainActivity) getActivity()).hideDialog();
            }
        });
    }


    /**
     * Order matters: initListView creates data, adapter and recycleData before getdata(0, 0),
     * whose callback writes into them.
     */
    void onInit() {
        initListView();
        cbanner_Homepg.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // listBean stays null until the first successful response, so banner taps before
                // then do nothing.
                if (listBean != null) {
                    WebViewArticleActivity_.intent(getActivity())
                            .articlesBean(listBean.get(position))
                            .start();
                    Log.e(TAG, listBean.get(position).getUrl());
                }
            }
        });
        // Banner pages are built from urlData through NetworkImageHolderView, with a two-drawable
        // page indicator aligned right. Looping is enabled.
        cbanner_Homepg.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                                    @Override
                                    public NetworkImageHolderView createHolder() {
                                        return new NetworkImageHolderView();
                                    }
                                }
                , urlData)
                .setPageIndicator(new int[]{R.drawable.ease_dot_emojicon_unselected, R.drawable.ease_dot_emojicon_selected})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setCanLoop(true);
        // Auto-advances the banner every 7000 ms.
        cbanner_Homepg.startTurning(7000);
        cbanner_Homepg.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Shows the title of the banner article for the selected page, once listBean has
                // been loaded.
                if (listBean != null && tv_cbTitle != null) {
                    tv_cbTitle.setText(listBean.get(position).getTitle());
                }
                setImageBackground(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        cbanner_Homepg.setPointViewVisible(true);
        getdata(0, 0);
    }

    /**
     * Reduces a banner page index to an image index; for example, page 5 with 3 images gives 2.
     */
    private void setImageBackground(int i) {
        int pos = i % urlData.size();
    }

    /**
     * Pager adapter over a list of lists, where each page is a ListView filled by MyListAdapter.
     * The page count is fixed at 4, whatever mData holds.
     */
    class MyPagerAdapter<T> extends PagerAdapter {
        LayoutInflater mInflater;
        private List<List<T>> mData;
        private Context mContext;

        MyPagerAdapter(Context context, List<List<T>> data) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mData = data;
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each call inflates a fresh page from pager_list; views are not reused between pages.
            View view = mInflater.inflate(R.layout.pager_list, null);
            ListView listView = (ListView) view.findViewById(R.id.lv);
            listView.setAdapter(new MyListAdapter(getActivity()));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


        /**
         * Gives a page's list a NoticesAdapter over the supplied articles. Item taps are resolved
         * against the outer data list, with the same header offset as the main list.
         */
        private void updateItemView(ListView view, List<ArticlesBean> list) {
            view.setAdapter(new NoticesAdapter<ArticlesBean>(mContext, list));
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position <= data.size() && position >= 1) {
                        ArticlesBean articles = data.get(position - 1);
                        WebViewArticleActivity_.intent(getActivity())
                                .articlesBean(articles)
                                .start();
                    }
                }
            });
            View headview = View.inflate(getActivity(), R.layout.headview_homepage, null);
            ImageView iv_more = (ImageView) headview.findViewById(R.id.iv_more);
            iv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NoticesActivity_.intent(getActivity()).magOrnot(0).title("推荐新闻").start();
                }
            });
            view.addHeaderView(headview);
            View emptyView = View.inflate(getActivity(), R.layout.listview_emptyview, null);
            ImageView iv_empty = (ImageView) emptyView.findViewById(R.id.iv_empty);
            TextView tv_empty = (TextView) emptyView.findViewById(R.id.tv_empty);
            // Uses a different empty-state image from the main list's empty view.
            iv_empty.setImageResource(R.drawable.image_k_tz);
            tv_empty.setText("暂无资讯");
            ((LinearLayout) view.getParent()).addView(emptyView);
            view.setEmptyView(emptyView);

        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on each notifyDataSetChanged.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Holder for one banner page. createView makes a center-cropped ImageView, and UpdateUI loads
     * the page's URL into it with Glide, falling back to the default slideshow image on error.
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
        public void UpdateUI(Context context, int position, String data) {
            Glide.with(context).load(data)
                    .error(R.drawable.ic_slideshow_default)
                    .into(imageView);

        }
    }

    /**
     * Click target bound in HomePageFragment_. The search row opens the magazine search,
     * tv_changAn opens the bookshelf, and any other id is ignored.
     */
    void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_search) {
            SearchMagazineActivity_.intent(getActivity()).start();
        } else if (id == R.id.tv_changAn) {
            BookshelfActivity_.intent(getActivity()).start();
        }
    }

    /**
     * Fixed list of 50 rows labelled "Str " plus the row index, used on each pager page.
     */
    class MyListAdapter extends BaseAdapter {

        LayoutInflater mInflater;
        Context mContext;

        public MyListAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return 50;
        }

        @Override
        public Object getItem(int position) {
            return "Str " + position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated only when no recycled view is offered; a recycled row keeps its
            // ViewHolder in the tag, which avoids a findViewById per bind.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item, null);
                holder = new ViewHolder();
                holder.tv = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv.setText(getItem(position).toString());
            return convertView;
        }

        class ViewHolder {
            TextView tv;
        }
    }
}

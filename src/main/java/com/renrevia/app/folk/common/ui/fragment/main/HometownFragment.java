/*
 * Drives the hometown tab, which has a title showing the stored tourist region, an image carousel,
 * two grids of entries and a red-ball badge. Each time the tab is resumed or shown again, fetch
 * asks the server for village entry data, refills both grid lists and rebuilds the carousel from
 * the village images through updateData. Red-ball events arriving on the main thread only refresh
 * a grid adapter or the badge. Picked or captured photos are compressed and queued one at a time
 * in mImageList, then posted as multipart to an upload service. The returned file name is sent to
 * the server, and its success triggers a fresh fetch.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.HometownTopGridviewAdapter;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRedBallChange;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.bean.village.VillageEntryBean;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
import com.renrevia.app.folk.common.civil.bean.CivilTabBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.village.VillageImageUploadParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.village.VillageEntryResult;
import com.renrevia.app.folk.common.ui.activity.ConversationActivityEx_;
import com.renrevia.app.folk.common.ui.activity.LawAdviceActivity_;
import com.renrevia.app.folk.common.ui.activity.MoralModelActivity_;
import com.renrevia.app.folk.common.ui.activity.MyAddressActivity_;
import com.renrevia.app.folk.common.ui.activity.VillageMomentsActivity2dot2_;
import com.renrevia.app.folk.common.ui.activity.VillageRegulationsActivity_;
import com.renrevia.app.folk.common.ui.activity.VillageSelfGovernanceActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * The views are bound by the subclass before onInit runs. They stay null until then and again
 * after the view is destroyed, which is why onHiddenChanged checks them.
 */
public class HometownFragment extends BaseFragment {


    public static final String TAG = HometownFragment.class.getSimpleName();

    TextView mTvTitle;
    TextView mTvMsgCount;
    TextView mTvHometown;
    ImageView mIvHometown;
    ImageView mIvUpload;
    ImageView iv_red_ball_hometown;
    GridView gridView;
    GridView gridView2;
    HometownTopGridviewAdapter adapter;
    HometownTopGridviewAdapter adapter_bottom;
    /**
     * Held so onDestroy can cancel the entry request. Each fetch overwrites it, so only the latest
     * call can be cancelled.
     */
    private Call<VillageEntryResult> call;
    /**
     * These backing lists are handed to the two adapters. fetch clears and refills them in place,
     * so the adapters keep the same list references.
     */
    private List<CivilTabBean> mDataSet = new ArrayList<>();
    private List<CivilTabBean> mDataSet_bottom = new ArrayList<>();
    /**
     * Created on the first upload and reused afterwards.
     */
    private HttpUtils httpUtils;

    /**
     * Called once views are bound. The carousel is drawn at once for slot 0; mCarouseMap is still
     * empty then, so it shows the single fallback page until data arrives. The bottom adapter gets
     * viewType 2, which sets it apart from the top one.
     */
    void onInit() {

        mTvTitle.setText(myPrefs.touristRegion().get());
        updateCarouse(getView(), 0);

        adapter = new HometownTopGridviewAdapter(getContext(), mDataSet);
        gridView.setAdapter(adapter);

        adapter_bottom = new HometownTopGridviewAdapter(getContext(), mDataSet_bottom);
        adapter_bottom.viewType = 2;
        gridView2.setAdapter(adapter_bottom);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts the whole fragment lifetime and is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refreshes the badge, re-reads the tourist region from prefs and requests
        // fresh entry data.
        setRedBall();
        mTvTitle.setText(myPrefs.touristRegion().get());
        fetch();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (call != null) {
            call.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Acts only on becoming visible. mTvMsgCount serves as a sign that views are bound, since
        // the subclass nulls them in onDestroyView; without bound views the fetch callback would
        // touch null grids.
        if (!hidden) {
            setRedBall();
            if (mTvMsgCount != null) {
                if (mTvTitle != null) {
                    mTvTitle.setText(myPrefs.touristRegion().get());
                }
                fetch();
            }
        }
    }

    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanRedBallChange message) {

        message.getTime();
        int type = message.getType();
        message.getUserID();
        // Types 101, 27, 18 and 64 refresh the top grid, and 10004, 19 and 28 refresh the bottom
        // grid. Type 102 redraws the hometown badge, and any other type is ignored.
        if (type == 101) {
            adapter.notifyDataSetChanged();
        } else if (type == 27) {
            adapter.notifyDataSetChanged();
        } else if (type == 10004) {
            adapter_bottom.notifyDataSetChanged();
        } else if (type == 18) {
            adapter.notifyDataSetChanged();
        } else if (type == 19) {
            adapter_bottom.notifyDataSetChanged();
        } else if (type == 28) {
            adapter_bottom.notifyDataSetChanged();
        } else if (type == 102) {
            Utils.setRedBallVisibility(iv_red_ball_hometown, 102);
        } else if (type == 64) {
            adapter.notifyDataSetChanged();
        }


    }

    void onClickView(View v) {

        // Dispatches on the clicked view id. The title text and the title icon both lead to the
        // tourist address screen.
        int id = v.getId();
        if (id == R.id.iv_hometown) {
            showMyHometown();
        } else if (id == R.id.v_msg) {
            // 消息
            ConversationActivityEx_.intent(getActivity()).start();
        } else if (id == R.id.tv_title || id == R.id.iv_title) {
            modifyTouristAddress();
        }
    }

    /**
     * 修改临时定位
     */
    private void modifyTouristAddress() {

        MyAddressActivity_.intent(this)
                .isTourist(true)
                .start();

    }

    /**
     * 我的家乡
     */
    private void showMyHometown() {

        // The hometown count is read before it is cleared and is then subtracted from the total
        // kept under key 100. For example, 3 under 102 and 10 under 100 leaves 7. A sticky
        // type-100 event then tells subscribers to redraw the total.
        int value_old = PreferencesUtils.getInt(BesafeApplication.applicationContext, "102");
        Utils.clearRedBallDate(102);
        int value_new = PreferencesUtils.getInt(BesafeApplication.applicationContext, "100") - value_old;
        PreferencesUtils.putInt(BesafeApplication.applicationContext, "100", value_new);
        DataBeanRedBallChange b100 = new DataBeanRedBallChange();
        b100.setType(100);
        EventBus.getDefault().postSticky(b100);


        // editable falls back to 0 when no entry data or village has loaded yet.
        VillageMomentsActivity2dot2_.intent(this)
                .editable(villageEntryData != null && villageEntryData.village != null ? villageEntryData.village.params.editable : 0)
                .start();

    }

    /**
     * 村规民约
     */
    private void showVillageRegulations(long moduleId) {


        // Uses the same badge bookkeeping as showMyHometown, but for key 19.
        int value_old = PreferencesUtils.getInt(BesafeApplication.applicationContext, "19");
        Utils.clearRedBallDate(19);
        int value_new = PreferencesUtils.getInt(BesafeApplication.applicationContext, "100") - value_old;
        PreferencesUtils.putInt(BesafeApplication.applicationContext, "100", value_new);
        DataBeanRedBallChange b100 = new DataBeanRedBallChange();
        b100.setType(100);
        EventBus.getDefault().postSticky(b100);


        // Utils.getApp selects the screen. Values 0, 1 and 3 open the self-governance screen,
        // while 2 and any other value open the regulations screen; both get the same moduleId.
        int app = Utils.getApp();

        switch (app) {
            case 2:
                VillageRegulationsActivity_.intent(this)
                        .moduleId(moduleId)
                        .start();
                break;
            case 0:
                VillageSelfGovernanceActivity_.intent(this)
                        .moduleId(moduleId)
                        .start();
                break;
            case 1:
                VillageSelfGovernanceActivity_.intent(this)
                        .moduleId(moduleId)
                        .start();
                break;
            case 3:
                VillageSelfGovernanceActivity_.intent(this)
                        .moduleId(moduleId)
                        .start();
                break;
            default:
                VillageRegulationsActivity_.intent(this)
                        .moduleId(moduleId)
                        .start();
                break;
        }
    }

    /**
     * 德孝模范
     */
    private void showMoralModel(long moduleId) {
        // -1 means no module. getModuleId returns it for every type, so this exits early and
        // leaves the badge counts untouched.
        if (moduleId == -1) {
            return;
        }

        int value_old = PreferencesUtils.getInt(BesafeApplication.applicationContext, "28");
        Utils.clearRedBallDate(28);
        int value_new = PreferencesUtils.getInt(BesafeApplication.applicationContext, "100") - value_old;
        PreferencesUtils.putInt(BesafeApplication.applicationContext, "100", value_new);
        DataBeanRedBallChange b100 = new DataBeanRedBallChange();
        b100.setType(100);
        EventBus.getDefault().postSticky(b100);

        MoralModelActivity_.intent(this)
                .moduleId(moduleId)
                .start();
    }

    /**
     * 法律建议
     */
    private void showLawAdvice(long moduleId) {

        // Unlike the other handlers, this one does not subtract from key 100 here. It clears key
        // 105 through Utils.resetAllUrendRedBall and then posts the same type-100 event.
        Utils.clearRedBallDate(105);
        Utils.resetAllUrendRedBall(105);


        DataBeanRedBallChange b100 = new DataBeanRedBallChange();
        b100.setType(100);
        EventBus.getDefault().postSticky(b100);
        LawAdviceActivity_.intent(this)
                .moduleId(moduleId)
                .start();

    }

    VillageEntryData villageEntryData;

    /**
     * 首页数据请求
     */
    private void fetch() {
        // The call is stored in the field before it is enqueued, so onDestroy can cancel it.
        call = userBiz.villageEntry2(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<VillageEntryResult>(this, call) {
            @Override
            public void onSuccessRequest(VillageEntryResult result) {
                // A null data payload leaves the grids and carousel as they were.
                villageEntryData = result.getData();
                if (villageEntryData == null) {
                    return;
                }
                // Both lists are cleared before refilling, so repeated fetches on resume do not
                // duplicate entries.
                mDataSet.clear();
                mDataSet_bottom.clear();

                mDataSet.addAll(villageEntryData.topEntries);
                // One column per entry puts each grid on a single row; for example, 4 top entries
                // give 4 columns.
                gridView.setNumColumns(mDataSet.size());
                adapter.notifyDataSetChanged();

                mDataSet_bottom.addAll(villageEntryData.bottomEntries);
                gridView2.setNumColumns(mDataSet_bottom.size());
                adapter_bottom.notifyDataSetChanged();

                // Runs last because it reads villageEntryData.village, which is set just above.
                updateData();
            }

            // Nothing is done on failure here, so the screen keeps its previous data.
            @Override
            public void onFailureRequest(Call<VillageEntryResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Copies the village image URLs into carousel slot 0 and redraws it. A null or empty image
     * list leaves slot 0 with whatever an earlier fetch stored, so old images stay; if nothing was
     * ever stored, the fallback page shows.
     */
    private void updateData() {


        List<VillageEntryBean.ImagesEntry> images = villageEntryData.village.params.images;
        List<String> list = new ArrayList<>();
        if (images != null && images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                list.add(images.get(i).url);
            }
            mCarouseMap.put(0, list);
        }


        // The upload button is hidden after every data load.
        mIvUpload.setVisibility(View.GONE);

        updateCarouse(getView(), 0);

    }

    /**
     * Handles the image picker result. Each picked image is compressed and offered to mImageList,
     * which accepts at most one, so any further picks only raise the limit toast. Only the first
     * queued file is uploaded.
     */
    private void updateImage(Intent data) {

        mImageList.clear();
        List<ImageModel> mImgList = (List<ImageModel>) data.getSerializableExtra("images");
        for (int i = 0; i < mImgList.size(); i++) {
            final String imgPath = mImgList.get(i).getImagePath();
            File photoFile = CompressImageUtil.scal(imgPath);
            final String upImgPath = photoFile.getPath();
            FileBean bean = new FileBean(imgPath);
            bean.setCompressPath(upImgPath);
            bean.setFilePath(upImgPath);
            bean.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mImageList, bean, 1);
        }

        checkAndUpload();

    }

    /**
     * Uploads only the first queued file, and only when its path is non-empty and the file exists
     * on disk.
     */
    private void checkAndUpload() {
        if (mImageList.size() > 0) {
            String path = mImageList.get(0).getFilePath();
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                upLoadFile(path);
            }
        }
    }

    /**
     * Handles the camera result from the file field rather than from the Intent. The photo is
     * accepted only when it is longer than 5 bytes, and its compressed copy replaces the path that
     * will be uploaded.
     */
    private void updateCameraImage(Intent data) {

        mImageList.clear();
        if (file.getPath() != null && file.length() > 5) {
            FileBean fileBean = new FileBean(file.getPath()); // 原始图片选择
            fileBean.setFilePath(file.getPath());
            fileBean.category = FileInfo.FileCategory.Picture;

            // 拍照后图片需压缩，需重新设置路径
            File bitmapPath = CompressImageUtil.scal(file.getPath());
            fileBean.setFilePath(bitmapPath.getPath());
            String upImgPath = fileBean.getFilePath();   // 压缩之后的照片路径。
            fileBean.setUpload(false);
            syncUploadFileData(mImageList, fileBean, 1);
        }

        checkAndUpload();

    }

    /**
     * Adds fileBean unless the list already holds bigType entries (at least 1) or an equal bean.
     * With bigType 1 and an empty list the bean is added; a later call shows the limit toast with
     * 1 filled in. Null arguments are ignored.
     */
    protected void syncUploadFileData(List<FileBean> mSyncList, FileBean fileBean, int bigType) {
        if (mSyncList == null || fileBean == null) {
            return;
        }
        int max = bigType > 1 ? bigType : 1;
        if (mSyncList.size() >= max) {
            MyToastUtils.showToast(getResources().getString(R.string.max_upload_hint_1, max));
        } else {
            if (!mSyncList.contains(fileBean)) {
                mSyncList.add(fileBean);
            }
        }
    }

    /**
     * 上传图片到便民服务器
     *
     * @param path 本地图片路径
     */
    private void upLoadFile(String path) {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        RequestParams requestParams = new RequestParams();
        File picFile = new File(path);
        // The file is sent as a multipart body part named after the file's own name.
        requestParams.addBodyParameter(picFile.getName(), picFile);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://backend.upload.example/util/upload", requestParams, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // Failure only shows the message as a toast; nothing is retried.
                MyToastUtils.showToast(msg.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UpFile upFile = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                // Status 1 marks success. Only the first returned file name is passed on to the
                // server.
                if (upFile.getStatus() == 1) {
                    String img = upFile.getData().getFileNames().get(0);

                    updateImageToCloud(img);
                }

            }

            @Override
            public void onStart() {
                super.onStart();

            }
        });
    }

    /**
     * Saves the uploaded image name as a village image under the session id. On success, fetch
     * reloads the data, so the carousel picks up the new image through updateData.
     */
    private void updateImageToCloud(String path) {

        final VillageImageUploadParam param = new VillageImageUploadParam(myPrefs.sessionId().get());
        param.setImage(path);
        Call<EmptyResult> call = userBiz.villageImageUpload(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                fetch();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }


    /**
     * Holds the compressed images waiting for upload. It is cleared at the start of every picker
     * or camera result.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    /**
     * Carousel URL lists keyed by slot. Only slot 0 is written, by updateData.
     */
    private Map<Integer, List<String>> mCarouseMap = new HashMap<>();

    /**
     * Returns null for a slot that was never stored.
     */
    private List<String> getCarousesAt(int index) {
        return mCarouseMap.containsKey(index) ? mCarouseMap.get(index) : null;
    }

    /**
     * Does nothing if parentView has no carousel container. Both branches show the container. With
     * no URLs, a one-element list holding a fixed string is used, so the banner still has one page
     * and the indicator row is hidden.
     */
    private void updateCarouse(View parentView, final int index) {
        List<String> carouses = getCarousesAt(index);
        final View rlCarousel = parentView.findViewById(R.id.rl_carousel);
        if (rlCarousel == null) {
            return;
        }
        if (carouses != null && carouses.size() > 0) {
            // 有数据
            ConvenientBanner convenientBanner = (ConvenientBanner) parentView.findViewById(R.id.vp_carousel);
            TextView tvCarousel = (TextView) parentView.findViewById(R.id.tv_carousel);
            LinearLayout llIndicator = (LinearLayout) parentView.findViewById(R.id.ll_indicator);
            rlCarousel.setVisibility(View.VISIBLE);
            updateCarouse(llIndicator, convenientBanner, tvCarousel, carouses);

        } else {
            List<String> list = new ArrayList<>();
            list.add("defaulturlxxxx");
            {
                ConvenientBanner convenientBanner = (ConvenientBanner) parentView.findViewById(R.id.vp_carousel);
                TextView tvCarousel = (TextView) parentView.findViewById(R.id.tv_carousel);
                LinearLayout llIndicator = (LinearLayout) parentView.findViewById(R.id.ll_indicator);
                rlCarousel.setVisibility(View.VISIBLE);
                updateCarouse(llIndicator, convenientBanner, tvCarousel, list);
            }
        }

    }

    /**
     * Rebuilds the indicator dots, banner pages, auto-scroll, page and click listeners, and
     * looping for carouses. The dot count always equals the page count.
     */
    private void updateCarouse(final LinearLayout parentLayout, final ConvenientBanner convenientBanner, final TextView mTvCarousel, final List<String> carouses) {

        ViewParent parent = convenientBanner.getParent();


        // Old dots are removed first, so repeated redraws do not pile up indicators.
        parentLayout.removeAllViews();

        if (carouses != null && carouses.size() > 0) {
            // 更新标记
            for (int i = 0; i < carouses.size(); i++) {
                View indicator = LayoutInflater.from(getActivity()).inflate(R.layout.news_indicator_item_rect, null);
                LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.news_indicator_item_margin_left);
                indicator.setLayoutParams(mParams);
                // The first dot starts selected to match the first page.
                if (i == 0) {
                    indicator.setSelected(true);
                }
                parentLayout.addView(indicator);
            }
        }


        // The banner is configured only when its parent is a ViewGroup, and that parent is made
        // visible as well.
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).setVisibility(View.VISIBLE);

            convenientBanner.setPages(
                    new CBViewHolderCreator<NewsListFragment.NetworkImageHolderView>() {
                        @Override
                        public NewsListFragment.NetworkImageHolderView createHolder() {
                            return new NewsListFragment.NetworkImageHolderView();
                        }
                    }, carouses).setCanLoop(true);

            // The banner turns pages automatically every 7000 ms.
            convenientBanner.startTurning(7000);
            convenientBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    int mMaxIndex = carouses.size();
                    // Selects the dot whose index equals the selected page position and clears the
                    // others. This works because one dot was added per entry of carouses.
                    for (int i = 0; i < parentLayout.getChildCount(); i++) {
                        View child = parentLayout.getChildAt(i);
                        if (i == position) {
                            child.setSelected(true);
                        } else {
                            child.setSelected(false);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            convenientBanner.setPointViewVisible(true);

            convenientBanner.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {

                    // Any carousel page opens the hometown screen.
                    if (carouses != null && carouses.size() > position) {
                        showMyHometown();
                    }
                }
            });
        }

        // Runs after setPages and overrides its setCanLoop(true). A single page shows no dots and
        // does not loop; two or more pages show dots and loop.
        if (carouses != null && carouses.size() > 1) {

            parentLayout.setVisibility(View.VISIBLE);

            convenientBanner.setCanLoop(true);
        } else {
            parentLayout.setVisibility(View.GONE);
            convenientBanner.setCanLoop(false);
        }

    }

    /**
     * Maps articles to their resource paths in order. Null input gives null, and an empty list
     * gives an empty list.
     */
    private List<String> getCarouselUrl(List<ArticlesBean> carouses) {
        List<String> mImageList = null;
        if (carouses != null) {
            mImageList = new ArrayList<>();
            for (ArticlesBean carouse : carouses) {
                mImageList.add(carouse.getResourcePath());
            }
        }
        return mImageList;
    }


    private void setRedBall() {

        Utils.setRedBallVisibility(iv_red_ball_hometown, 102);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK with request 5 is the camera result, and result code 2 with request 2 is the
        // image picker result. Other combinations are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 5:
                    updateCameraImage(data);
                    break;
            }
        } else if (resultCode == 2) {
            switch (requestCode) {
                case 2:
                    updateImage(data);
                    break;
            }
        }
    }

    /**
     * Returns -1 for every type.
     */
    private long getModuleId(int type) {

        return -1;
    }
}

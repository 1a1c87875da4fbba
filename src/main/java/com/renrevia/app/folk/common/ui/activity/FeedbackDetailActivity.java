/*
 * Shows one clue feedback record, fetched by id, with its status, submitter, text, audio and
 * picture attachments, map location, replies and handling progress. Each onResume calls
 * getFeedDetail, which posts the request and on success stores the record in mBean, fills the
 * reply and progress lists, then calls setData to bind the rest. The actions "handle", "report"
 * and "reply" open other activities for a result, and onActivityResult either updates the handler
 * button or reloads. Audio attachments share one MediaPlayer, which is created on demand and
 * released when playback stops or the activity stops.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AudioAdapter;
import com.renrevia.app.folk.common.adapter.FeedDetailFileAdapter;
import com.renrevia.app.folk.common.adapter.FeedbackProgressAdapter;
import com.renrevia.app.folk.common.adapter.RespondAdapter;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.clue.FeedbackBean;
import com.renrevia.app.folk.common.bean.clue.FeedbackDetailBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.FeedBackDetailParam;
import com.renrevia.app.folk.common.net.param.FeedSaveAdditionParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.FeedbackDetailResult;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CustomGridVeiw;
import com.renrevia.app.folk.common.utils.CustomListView;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.ScanPhoto.PhotoView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

/**
 *  线索反馈界面
 */
@EActivity(resName = "activity_clue_detail")
public class FeedbackDetailActivity extends BaseActivity {
    private static final String TAG = FeedbackDetailActivity.class.getSimpleName();
    /**
     * Request codes tell onActivityResult which screen returned: handling and reporting both
     * update the handler button in place, while a reply triggers a full reload.
     */
    private static final int REQUEST_CODE_HANDLE = 9900;
    private static final int REQUEST_CODE_POST_COMMUNITY = 9901;
    private static final int REQUEST_CODE_REPLY = 9902;

    /**
     * Taken from mapView once in init; it is used both for the tap listener and for drawing the
     * clue position in setData.
     */
    private BaiduMap mBaiduMap;
    @ViewById
    TextureMapView mapView;

    @ViewById
    TextView tv_status;
    @ViewById
    TextView tv_type;
    @ViewById
    TextView tv_submitter;

    @ViewById
    TextView tv_annos;
    @ViewById
    TextView tv_phone;
    @ViewById
    TextView tv_time;

    @ViewById
    TextView tv_content;
    @ViewById
    TextView tv_location;

    @ViewById
    CustomListView lvReply;
    @ViewById
    LinearLayout llPhone;

    @ViewById
    LinearLayout mLlSubmit;
    @ViewById
    LinearLayout mLlHandler; //处理线索

    @ViewById
    TextView mTvHandler;
    /**
     * Sent with the session id in every detail request. The record shown depends only on this
     * value.
     */
    @Extra("ID_2")
    Long feedbackId;

    @ViewById
    ListView mLvProcess; //反馈处理进度展示

    @ViewById
    CustomGridVeiw lv_feedAdd;
    FeedDetailFileAdapter adapter;
    /**
     * Backing list read by the pager adapter built in initListview; the adapter reads it on every
     * call, so changing its contents changes what the pager shows.
     */
    List<FileBean> data;
    RespondAdapter respondAdapter;
    @ViewById
    ViewPager viewPager;
    @ViewById
    ScrollView sv_feedDetail;
    /**
     * The submit bar is shown only for a grid manager when this is 0. The list's "type" extra
     * sets it.
     */
    int mFeedbackType = 2;

    /**
     * Last record loaded by getFeedDetail, null until the first successful response; setData, the
     * map tap and the handle, report and reply actions all read it.
     */
    FeedbackBean mBean;

    @ViewById
    GridView mGvAudios; //语音附件展示

    /** 播放线路语音 */
    private AudioAdapter<FileBean> mAudioAdapter;
    /**
     * At most one player exists; null means nothing is loaded, and startPlaying creates it on
     * first use.
     */
    private MediaPlayer mPlayer;
    /**
     * Zoom level passed with the clue coordinates to showLocationAtMap.
     */
    private float mZoom = 19;

    /**
     * Runs once the views are bound, before onResume, so mBean is still null here and no detail
     * has been fetched yet.
     */
    @AfterViews
    void init() {
        setTitleText(getResources().getString(R.string.clue_details));
        mBaiduMap = mapView.getMap();
        // Tapping the map opens MapActivity centred on the clue's coordinates, with the confirm
        // button, point display and locating all turned off.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (mBean != null) {
                    String lat = mBean.getLatitude();
                    String lon = mBean.getLongitude();
                    // Coordinates are stored as strings; both must be non-empty before they are
                    // parsed, otherwise the tap does nothing.
                    if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                        double latitude = Double.parseDouble(lat);
                        double longitude = Double.parseDouble(lon);
                        MapActivity_.intent(FeedbackDetailActivity.this)
                                .showConfirmBtn(false)
                                .showPoint(false)
                                .needLocate(false)
                                .latLng(new LatLng(latitude, longitude))
                                .start();
                    }
                }
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
            }
        });
        // initListview builds the attachment grid and pager first; the setData call that follows
        // only sets the submit bar, because mBean is still null and it returns early.
        initListview();
        setData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means the screen also refreshes after returning from the
        // handle, report, reply, map or image screens.
        getFeedDetail();
    }

    @Override
    protected void onDestroy() {
        // The map view needs the activity's destroy forwarded to it so it can free its resources
        // before the activity itself is torn down.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops any playing audio and releases the player, so the next play
        // creates a fresh one.
        stopPlaying();
    }

    /**
     * Binds mBean to the views. It may be called before any record is loaded, so the submit bar
     * visibility is set first and everything else waits for a non-null mBean.
     */
    private void setData() {
        // The submit bar shows only for a grid manager while mFeedbackType is 0; with the initial
        // value 2 it stays hidden.
        if (isGridManager() && mFeedbackType == 0) {
            mLlSubmit.setVisibility(View.VISIBLE);
        } else {
            mLlSubmit.setVisibility(View.GONE);
        }
        if (mBean == null) return;
        // Status 0 means the clue is still open: the handler row is tappable at full opacity with
        // the "handle" label. Any other status, for example 1, dims the row to 0.7, disables it
        // and shows the status description instead.
        if (mBean.getStatus() == 0) {
            mLlHandler.setClickable(true);
            mLlHandler.setAlpha(1.0F);
            mTvHandler.setText(R.string.handle_cue);
        } else {
            mLlHandler.setClickable(false);
            mLlHandler.setAlpha(0.7F);
            mTvHandler.setText(mBean.getStatusDes());
        }
        tv_status.setText(mBean.getStatusDes());
        tv_type.setText(mBean.getType());
        // Anonymity is an int flag where only 1 counts as anonymous; the phone row is then hidden
        // for every viewer.
        boolean anonymous = mBean.getAnonymous() == 1;
        if (anonymous) {
            tv_submitter.setText(getResources().getString(R.string.is_anonymous));
            tv_annos.setText(getResources().getString(R.string.yes));
            llPhone.setVisibility(View.GONE);
        } else {
            //非管理员不显示提交人信息
            if (isGridManager()) {
                llPhone.setVisibility(View.VISIBLE);
                tv_phone.setText(mBean.getPhone());
                tv_submitter.setText(getResources().getString(R.string.submitter));
                tv_annos.setText(mBean.getSubmitUser());
            } else {
                // For a non-anonymous clue viewed by a non-manager, the row reads "anonymous: no",
                // and the phone text is cleared as well as hidden so a value left over from an
                // earlier bind cannot reappear.
                tv_submitter.setText(getResources().getString(R.string.is_anonymous));
                tv_annos.setText(getResources().getString(R.string.no));
                llPhone.setVisibility(View.GONE);
                tv_phone.setText("");
            }
        }

        tv_time.setText(mBean.getCreatedAt());
        tv_content.setText(mBean.getContent());
        setAudioData(mBean.getAttachmentMp3());
        setAttachmentData(mBean.getCluePictureArr());
        // The map shows only when both coordinates are present; otherwise the location label reads
        // "location" followed by "nothing".
        if (!TextUtils.isEmpty(mBean.getLatitude()) && !TextUtils.isEmpty(mBean.getLongitude())) {
            mapView.setVisibility(View.VISIBLE);
            tv_location.setText(getResources().getString(R.string.report_location_1));
            // A coordinate that fails to parse is only logged, so the map stays visible without a
            // marker for this record.
            try {
                showLocationAtMap(mBaiduMap, Double.parseDouble(mBean.getLatitude()),
                        Double.parseDouble(mBean.getLongitude()), mZoom);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mapView.setVisibility(View.GONE);

            tv_location.setText(getResources().getString(R.string.location) + getResources().getString(R.string.nothing));
        }
    }

    /**
     * Each call builds a new adapter from the given list and binds the item click listener to that
     * same list, so a tap index always matches the list on screen. A null or empty list hides the
     * grid.
     */
    private void setAttachmentData(final List<FileBean> list) {
        if (list != null && list.size() > 0) {
            lv_feedAdd.setVisibility(View.VISIBLE);
            adapter = (FeedDetailFileAdapter) lv_feedAdd.getAdapter();
            if (adapter == null) {
                adapter = new FeedDetailFileAdapter(list, this);
                lv_feedAdd.setAdapter(adapter);
            } else {
                adapter = new FeedDetailFileAdapter(list, this);
                lv_feedAdd.setAdapter(adapter);
            }
            lv_feedAdd.setOnItemClickListener(new MyOnItemClickListener(list));

        } else {
            lv_feedAdd.setVisibility(View.GONE);
        }
    }

    /**
     * 设置音频资料
     */
    private void setAudioData(final List<FileBean> list) {

        // The grid is hidden when there is no audio, but the adapter is still created or refreshed
        // below so it always reflects the latest list.
        if (list != null && list.size() >= 1) {
            mGvAudios.setVisibility(View.VISIBLE);
        } else {
            mGvAudios.setVisibility(View.GONE);
        }
        // The adapter is created once and then reused through refresh; setEdit(false) is applied
        // only at creation.
        mAudioAdapter = (AudioAdapter<FileBean>) mGvAudios.getAdapter();
        if (mAudioAdapter == null) {
            mAudioAdapter = new AudioAdapter<FileBean>(this, list);
            mAudioAdapter.setEdit(false);
            mGvAudios.setAdapter(mAudioAdapter);
        } else {
            mAudioAdapter.refresh(list);
        }
        // The listener is set again on each call so that onPlay reads the list passed this time;
        // the position it gets indexes into that list.
        mAudioAdapter.setOnAudioListener(new AudioAdapter.OnAudioListener() {
            @Override
            public void onPlay(final int position) {
                FileBean bean = list.get(position);

                startPlaying(bean.getUrl(), position);
            }

            @Override
            public void onStop(int position) {
                stopPlaying();
            }

            @Override
            public void onRemove(int position) {
            }
        });
    }

    /**
     * Runs on the UI thread; it shows a loading dialog and sends the session id and feedbackId.
     * The dialog is hidden in afterRequest and again on failure.
     */
    @UiThread
    void getFeedDetail() {
        showMyDialog(getResources().getString(R.string.loading));
        Call<FeedbackDetailResult> call = userBiz.feedBackDetail(new FeedBackDetailParam(myPrefs.sessionId().get(), feedbackId));
        call.enqueue(new MyCallback<FeedbackDetailResult>(this, call) {

            @Override
            public void onSuccessRequest(FeedbackDetailResult result) {
                // Only a response with status 1 changes the screen; any other status leaves the
                // previous data in place.
                if (result != null && result.getStatus() == 1) {
                    FeedbackDetailBean bean = result.getData();
                    mBean = bean.getObject();
                    /** 评论 */
                    List<FeedbackDetailBean.ReplyListBean> replyList = bean.getList();
                    if (replyList != null) {
                        setReplyData(replyList);
                    }
                    /** 反馈进度 */
                    List<FeedbackDetailBean.FeedbackProgressBean> progressList = bean.getProgressList();
                    if (progressList != null && progressList.size() > 0) {
                        setProgressData(progressList);
                    } else {
                        mLvProcess.setVisibility(View.GONE);
                    }

                    // setData runs last, after mBean has been replaced, so the header, attachments
                    // and map all show the freshly loaded record.
                    setData();
                }
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<FeedbackDetailResult> call, Throwable t) {
                hideDialog();
            }
        });

    }

    /**
     * Shows the progress list when it has entries and reuses the existing adapter through refresh,
     * so scroll state is not reset by rebuilding.
     */
    private void setProgressData(List<FeedbackDetailBean.FeedbackProgressBean> list) {
        if (list.size() > 0) {
            mLvProcess.setVisibility(View.VISIBLE);
        } else {
            mLvProcess.setVisibility(View.GONE);
        }
        FeedbackProgressAdapter adapter = (FeedbackProgressAdapter) mLvProcess.getAdapter();
        if (adapter == null) {
            adapter = new FeedbackProgressAdapter(this, list);
            mLvProcess.setAdapter(adapter);
        } else {
            adapter.refresh(list);
        }
    }

    /** 更新评论 */
    private void setReplyData(List<FeedbackDetailBean.ReplyListBean> replyList) {
        // This runs from a network callback, which can arrive after the activity has begun
        // finishing; the views are not touched in that case.
        if (isFinishing()) return;

        respondAdapter = (RespondAdapter) lvReply.getAdapter();

        if (respondAdapter == null) {
            respondAdapter = new RespondAdapter(this, replyList);
            lvReply.setAdapter(respondAdapter);
        } else {
            respondAdapter.refresh(replyList);
        }

        // The ll_back container holds the reply section and is hidden when there are no replies.
        if (replyList == null || replyList.size() < 1) {
            findViewById(R.id.ll_back).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets up the picture grid and the full-screen pager. Both draw on mBean's pictures, which are
     * still absent on the call from init, so data starts out empty.
     */
    private void initListview() {
        //如果有图片就显示图片
        List<FileBean> pictureArr = mBean != null ? mBean.getCluePictureArr() : null;
        data = new ArrayList<>();
        if (pictureArr != null) {
            data.addAll(pictureArr);
        }
        setAttachmentData(data);
        // The gap between pages is 15 dp converted to pixels and truncated; at density 2.0 that is
        // 30 px, and at 1.5 it is 22 px.
        viewPager.setPageMargin((int) (15 * getResources().getDisplayMetrics().density));
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public Object instantiateItem(final ViewGroup container, final int position) {
                // Videos are recognised only by ".mp4" appearing anywhere in the URL. They get a
                // 400 by 400 thumbnail and a start button that opens VideoPlayerActivity with that
                // URL.
                if (data.get(position).getUrl().contains(".mp4")) {
                    final View view1 = View.inflate(FeedbackDetailActivity.this, R.layout.pagerview_item2, null);
                    ImageView start = (ImageView) view1.findViewById(R.id.iv_start);

                    ImageView video = (ImageView) view1.findViewById(R.id.iv_video);
                    video.setImageBitmap(CommonUtil.createVideoThumbnail(data.get(position).getUrl(), 400, 400));
                    start.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            VideoPlayerActivity_.intent(FeedbackDetailActivity.this)
                                    .path(data.get(position).getUrl())
                                    .start();
                        }
                    });
                    container.addView(view1);
                    return view1;
                } else {
                    // Any other attachment is loaded as an image into a zoomable PhotoView, with
                    // the default list icon as placeholder and on error.
                    PhotoView view = new PhotoView(FeedbackDetailActivity.this);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping an image closes the pager view; onBackPressed gives the same
                            // result.
                            viewPager.setVisibility(View.GONE);
                        }
                    });

                    view.enable();
                    view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    Glide.with(FeedbackDetailActivity.this)
                            .load(data.get(position).getUrl())
                            .placeholder(R.drawable.ic_list_item_default)
                            .error(R.drawable.ic_list_item_default)
                            .into(view);

                    container.addView(view);
                    return view;
                }
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Each page is keyed by its own view, so removing that view is all the cleanup a
                // page needs.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The key returned from instantiateItem is the view itself, so a plain identity
                // check is enough.
                return view == object;
            }
        };

        viewPager.setAdapter(pagerAdapter);
    }

    private void setViewData(FeedbackDetailBean bean) {
        //如果有回复就入住回复
        if (bean.getList().size() != 0) {
            respondAdapter = new RespondAdapter(this, bean.getList());
            lvReply.setAdapter(respondAdapter);

            respondAdapter.setResponListener(new RespondAdapter.RespondClickListener() {
                @Override
                public void onRespond(int parentId, int position, String content) {
                    showMyDialog("正在添加");
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    feedSaveAdditon(parentId, position, content);
                }

                @Override
                public void invaliScrollView() {
                }
            });
        } else {
            LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
            ll_back.setVisibility(View.GONE);
        }

        //如果有图片就显示图片
        if (data.size() != 0) {
            lv_feedAdd.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        viewPager.getAdapter().notifyDataSetChanged();
    }

    //添加回复
    @UiThread
    void feedSaveAdditon(int parentId, int id, String content) {
        Call<EmptyResult> call = userBiz.feedSaveAddition(new FeedSaveAdditionParam(myPrefs.sessionId().get(), id, parentId, content));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {

            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getStatus() == 1) {
                    getFeedDetail();
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        // While the full-screen pager is visible, Back only hides it; a second Back leaves the
        // activity.
        if (viewPager.getVisibility() == View.VISIBLE) {
            viewPager.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * One handler serves both rows and picks the action by view id.
     */
    @Click(resName = {"ll_handler", "ll_reply"})
    void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_handler) { //处理
            handleCue();
        } else if (id == R.id.ll_reply) { //回复
            reply();
        }
    }

    /** 处理线索 */
    private void handleCue() {
        // Opens a small list dialog sized from dimension resources, with options from the
        // dialog_cue_arr string array.
        final Dialog dialog = new Dialog(this, R.style.customDialog);
        View viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_cue, null);
        dialog.setContentView(viewDialog);

        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = getResources().getDimensionPixelSize(R.dimen.dialog_cue_width);
        attributes.height = getResources().getDimensionPixelSize(R.dimen.dialog_cue_height);

        ListView lv = (ListView) dialog.findViewById(R.id.lv);
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.dialog_cue_arr));
        lv.setAdapter(new SimpleListAdapter(this, list));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is "handle" and position 1 is "report"; any further array entries
                // only close the dialog.
                switch (position) {
                    case 0: {
                        doHandleCue();
                        break;
                    }
                    case 1: { //上报

                        doReportCue();
                        break;
                    }
                }
                // The dialog is dismissed only while the activity is not finishing, so it is never
                // closed against a window that is already going away.
                if (!isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /** 上报线索 */
    private void doReportCue() {
        // Passes the whole loaded record to the report screen; its RESULT_OK is handled like a
        // completed handling.
        CueReportActivity_.intent(this)
                .extra("OBJECT", mBean)
                .startForResult(REQUEST_CODE_POST_COMMUNITY);
    }

    private void doHandleCue() {
        // Passes the whole loaded record to the handling screen and expects an optional "status"
        // extra back.
        CueHandleActivity_.intent(this)
                .extra("OBJECT", mBean)
                .startForResult(REQUEST_CODE_HANDLE);
    }

    /** 回复 */
    private void reply() {
        // The reply screen gets only the record id, and a successful reply leads to a full reload.
        ReplyActivity_.intent(this)
                .extra("OBJECT", mBean.getId())
                .startForResult(REQUEST_CODE_REPLY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Handling and reporting both lock the handler row and show the returned status text
            // if there is one; the row stays at the opacity setData last gave it.
            case REQUEST_CODE_HANDLE: { //处理线索回调 更新界面
                mLlHandler.setClickable(false);
                if (data != null && data.hasExtra("status")) {
                    mTvHandler.setText(data.getStringExtra("status"));
                }
                break;
            }
            case REQUEST_CODE_POST_COMMUNITY: { //上报回调 更新界面
                mLlHandler.setClickable(false);
                if (data != null && data.hasExtra("status")) {
                    mTvHandler.setText(data.getStringExtra("status"));
                }
                break;
            }
            // The new reply only becomes visible after fetching the record again.
            case REQUEST_CODE_REPLY: { //添加评论回调 更新界面
                getFeedDetail();
                break;
            }
        }

    }

    /**
     * Plain text adapter for the handle dialog. It copies the given strings into its own list, so
     * a null or empty list yields zero rows.
     */
    private class SimpleListAdapter extends BaseAdapter {

        LayoutInflater mInflater;
        private Context mContext;

        private List<String> mList = new ArrayList<>();

        public SimpleListAdapter(Context context, List<String> list) {
            this.mContext = context;
            if (list != null && list.size() > 0) {
                mList.addAll(list);
            }

            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Rows have no stable ids, so the position serves as the id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Row views are inflated once and then recycled; the holder stored in the tag saves a
            // findViewById on every bind.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_dialog_cue, null);
                holder = new ViewHolder();
                holder.tv = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Object item = getItem(position);
            if (item != null && item instanceof String) {
                String tv = ((String) item);

                holder.tv.setText(tv);
            }

            return convertView;
        }

        class ViewHolder {
            TextView tv;
        }
    }

    /**
     * Opens the image browser on the tapped attachment, with the whole list available for swiping.
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        private List<FileBean> images;

        public MyOnItemClickListener(List<FileBean> images) {
            this.images = images;

        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
            // Taps outside the list's range, or on an attachment with no URL, are ignored.
            if (images != null && images.size() > position) {
                FileBean attachment = images.get(position);
                String uri = null;
                if (attachment != null) {
                    uri = attachment.getUrl();
                }
                if (TextUtils.isEmpty(uri)) return;

                // The whole list, converted by getAttachments, is sent with the tapped index, so
                // the browser opens at that item; for example, tapping the third picture passes
                // position 2.
                ImageBrowserActivity_.intent(FeedbackDetailActivity.this)
                        .parcelableArrayListExtra("OBJECT", getAttachments(images))
                        .extra("position", position).start();
            }
        }
    }

    /**
     * Reuses the single player for each new clip and prepares it asynchronously, so the UI thread
     * does not wait for the network.
     */
    private void startPlaying(String uri, final int position) {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        } else {
            // reset returns an existing player to its idle state; setDataSource needs that state,
            // or it fails when a clip is already loaded.
            mPlayer.reset();
        }
        try {
            mPlayer.setDataSource(uri);
            // position is captured per call, so when a clip ends the adapter stops the animation
            // on the item that was started.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (mAudioAdapter != null) {
                        mAudioAdapter.stopPlayAnim(position);
                    }
                }
            });
            // start may only run once preparation finishes; prepareAsync returns at once, and this
            // listener fires once the player is ready.
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mPlayer.start();
                }
            });
            mPlayer.prepareAsync();
        } catch (IOException e) {
            // When the source cannot be set, only a log entry is written, and no clip plays.
            Log.e(TAG, "prepare() failed");
        }
    }

    /**
     * Stopping releases the player's native resources; setting the field to null makes the next
     * startPlaying create a new instance instead of reusing the released one.
     */
    private void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

}

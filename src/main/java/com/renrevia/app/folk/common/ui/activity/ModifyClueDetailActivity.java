/*
 * Shows one clue's content, its attachments as a grid with a full-screen swipeable viewer, and its
 * replies with a respond action. onCreate builds the adapters and pager in initListview, then
 * getClueData requests the clue for the `id` field and hands it to setData. setData refills the
 * single `data` list that both the grid and the pager read, and builds the reply list when replies
 * exist. A reply goes through feedSaveAdditon, which reloads the clue on success; the right title
 * action opens ModifyDetailActivity_ with the taskId from the last load.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ClueRespondAdapter;
import com.renrevia.app.folk.common.adapter.FeedDetailFileAdapter;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.clue.ClueDetailBean;
import com.renrevia.app.folk.common.bean.news.AttachArrBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ClueReplyParam;
import com.renrevia.app.folk.common.net.param.SessionAndClueIdParam;
import com.renrevia.app.folk.common.net.result.ClueDetailResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.utils.CustomGridVeiw;
import com.renrevia.app.folk.common.utils.CustomListView;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.ScanPhoto.PhotoView;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ModifyClueDetailActivity extends BaseActivity {
    TextView tv_content;

    CustomGridVeiw lv_feedAdd;

    /**
     * Clue id sent with every detail request.
     */
    Long id;
    /**
     * Task id taken from the loaded clue; null until the first successful load.
     */
    private Long taskId;

    CustomListView lv_respond;

    /**
     * FileBean list shared by the grid adapter and the pager, so grid position i and pager page i
     * show the same file.
     */
    private List<FileBean> data;
    private List<AttachArrBean> attachArrBeen;

    private FeedDetailFileAdapter adapter;


    ClueRespondAdapter respondAdapter;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_clue_detail);
        setTitleText("整改汇报");
        initListview();
        getClueData();
    }

    /**
     * Status 1 means success; also called after a reply is saved to refresh the whole screen.
     */
    void getClueData() {
        SessionAndClueIdParam sessionAndClueIdParam = new SessionAndClueIdParam(myPrefs.sessionId().get(), id);
        Call<ClueDetailResult> call = userBiz.clueDetail(sessionAndClueIdParam);
        call.enqueue(new MyCallback<ClueDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(ClueDetailResult result) {
                if (result != null && result.getStatus() == 1) {
                    setData(result.getData().getClue());
                }
            }

            @Override
            public void onFailureRequest(Call<ClueDetailResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });

    }

    private void setData(ClueDetailBean.ClueEntity data) {
        tv_content.setText(data.getContent());
        // Both lists are cleared before refilling so a reload does not duplicate attachments.
        attachArrBeen.clear();
        this.data.clear();
        attachArrBeen.addAll(data.getClueAttachList());
        taskId=data.getTaskId();
        for (int i = 0; i < attachArrBeen.size(); i++) {
            // Each attachment becomes a FileBean carrying its remarks as content and its url, in
            // the same order as the attachment list.
            FileBean fileBean = new FileBean("");
            fileBean.setContent(attachArrBeen.get(i).getRemarks());
            fileBean.setUrl(attachArrBeen.get(i).getUrl());
            this.data.add(fileBean);
        }
        // The grid is only shown when there is at least one attachment; nothing here hides it
        // again.
        if (this.data.size()!=0){
            lv_feedAdd.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        // The pager must be told too, since its getCount reads data.size().
        viewPager.getAdapter().notifyDataSetChanged();

        // The reply section and a new reply adapter are set up only when replies exist; each
        // reload builds a fresh adapter.
        if (data.getReplies().size()!=0){
            LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
            ll_back.setVisibility(View.VISIBLE);
            respondAdapter = new ClueRespondAdapter(this, data.getReplies());
            lv_respond.setAdapter(respondAdapter);
            respondAdapter.setResponListener(new ClueRespondAdapter.RespondClickListener() {
                @Override
                public void onRespond(int m, int cluaID, String content) {
                    // The dialog is closed in feedSaveAdditon's afterRequest, whatever the
                    // outcome.
                    showMyDialog("正在添加");
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);//关闭键盘

                    feedSaveAdditon(m, cluaID, content);
                }

                @Override
                public void invaliScrollView() {
                }
            });
        }
    }

    /**
     * Sends a reply with the given values; on status 1 the clue is reloaded, and the server's
     * message is toasted either way.
     */
    void feedSaveAdditon(int m, int cluaID, String content) {
        ClueReplyParam clueReplyParam = new ClueReplyParam(cluaID, myPrefs.sessionId().get(), m, content);
        Call<EmptyResult> call = userBiz.clueSaveAddition(clueReplyParam);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getStatus() == 1) {
                    getClueData();
                }
                MyToastUtils.showToast(result.getMsg());
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {
                hideDialog();
            }
        });
    }

    private void initListview() {
        data = new ArrayList<>();
        attachArrBeen = new ArrayList<>();
        adapter = new FeedDetailFileAdapter(data, this);
        lv_feedAdd.setAdapter(adapter);
        lv_feedAdd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Opens the viewer on the page matching the tapped grid cell.
                viewPager.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(i);
            }
        });

        // 15 dp converted to pixels; at density 2.0 that is a 30 px gap between pages.
        final int pageMargin = (int) (getResources().getDisplayMetrics().density * 15);
        viewPager.setPageMargin(pageMargin);
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // Each page gets a new PhotoView, and tapping it closes the viewer.
            public Object instantiateItem(ViewGroup container, final int position) {
                PhotoView photoView = new PhotoView(ModifyClueDetailActivity.this);
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setVisibility(View.GONE);
                    }
                });
                photoView.enable();
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                // placeholder icon depends on the app variant
                switch (Utils.getApp()) {
                    case 2:
                        Glide.with(ModifyClueDetailActivity.this).load(data.get(position).getUrl()).error(R.mipmap.ic_launcher_round).into(photoView);
                        break;
                    case 0:
                        Glide.with(ModifyClueDetailActivity.this).load(data.get(position).getUrl()).error(R.mipmap.ic_launcher_round_chang_an).into(photoView);
                        break;
                    case 1:
                        Glide.with(ModifyClueDetailActivity.this).load(data.get(position).getUrl()).error(R.mipmap.ic_launcher_round_chang_an).into(photoView);
                        break;
                    case 3:
                        Glide.with(ModifyClueDetailActivity.this).load(data.get(position).getUrl()).error(R.mipmap.ic_launcher_round_chang_an).into(photoView);
                        break;
                    default:
                        Glide.with(ModifyClueDetailActivity.this).load(data.get(position).getUrl()).error(R.mipmap.ic_launcher_round).into(photoView);

                }
                // The view itself is returned as the page key, matching the identity check in
                // isViewFromObject.
                container.addView(photoView);
                return photoView;
            }

            // Removes the view that instantiateItem added for this page.
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open viewer and only leaves the screen when it is hidden.
        if (viewPager.getVisibility() == View.VISIBLE) {
            viewPager.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    void onViewClick(View view) {
       if (view.getId() == R.id.tv_right_title) {
           // Only acts once a clue with a non-zero task id has loaded.
           if (taskId != null && taskId != 0) {
                ModifyDetailActivity_.intent(this).taskId(taskId).start();
           }
       }
    }
}

/*
 * Shows the signed-in user's own comments in a vertical list and opens the related moment when a
 * row is tapped. initView builds the adapter over the shared mDataList and attaches it to
 * mRecyclerView, so mRecyclerView must be assigned before initView runs. Each onResume calls
 * loadData(true), which resets the offset and clears the list before requesting. The callback
 * appends the returned comments, pushes the whole list to the adapter, and closes the loading
 * indicator in afterRequest or on failure.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyCommentListAdapter;
import com.renrevia.app.folk.common.bean.comments.CommentData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.result.comments.CommentResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;

public class CommentListActivity extends BaseActivity {

    RecyclerView mRecyclerView;

    private MyCommentListAdapter mAdapter;
    private int mOffset = 0;
    /**
     * Backing list shared by reference with mAdapter and the click listener; it is typed as
     * Object, and showDetails acts only on CommentItem entries.
     */
    private ArrayList<Object> mDataList = new ArrayList<>();

    void initView() {
        setTitleText(R.string.comment);
        showLoading("");
        mAdapter = new MyCommentListAdapter(this, mDataList);
        mAdapter.setOnItemClickListener(new MyCommentListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The clicked position indexes mDataList directly, so the adapter's rows must stay
                // in the same order as this list.
                showDetails(mDataList.get(position));
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first after creation, so returning to the screen
        // refetches the list rather than appending to it.
        loadData(true);
    }

    private void loadData(boolean refresh) {
        if (refresh) {
            // A refresh drops the old rows before the request is sent, so the list stays empty
            // until the callback fills it.
            mOffset = 0;
            mDataList.clear();
        }
        // The request carries the stored session id and the current offset.
        OffsetParam param = new OffsetParam(myPrefs.sessionId().get(), mOffset);
        Call<CommentResult> call = userBiz.myselfComment(param);
        call.enqueue(new MyCallback<CommentResult>(this, call) {
            @Override
            public void onSuccessRequest(CommentResult result) {
                // A missing data body or comment list adds nothing, but setData still runs so the
                // adapter shows the possibly cleared list.
                if (result.getData() != null) {
                    List<CommentData.CommentItem> list = result.getData().getComments();
                    if (list != null) mDataList.addAll(list);
                }
                setData(mDataList);
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<CommentResult> call, Throwable e) {
                closeLoading();
            }
        });
    }

    /**
     * Builds a random number of sample items, from 0 to 99, cycling through the two icon and name
     * entries; even indexes get a brief text and odd ones a moment image. Every item gets the same
     * reply text, moment id 51, and a timestamp max seconds before now; for example, max = 3 gives
     * three items, all stamped 3000 ms in the past.
     */
    private ArrayList<CommentData.CommentItem> generateData() {
        Random random = new Random();
        int max = random.nextInt(100);
        ArrayList<CommentData.CommentItem> dataList = new ArrayList<>();
        String[] icons = {"https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=48621280,2893003730&fm=27&gp=0.jpg",
            "https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=214381271,530063244&fm=27&gp=0.jpg"};
        String[] usernames = {"Catherine Zeta-Jones", "Kate Winslet"};
        for (int i = 0; i < max; i++) {
            CommentData.CommentItem item = new CommentData.CommentItem();
            item.setIcon(icons[i % icons.length]);
            item.setUsername(usernames[i % usernames.length]);
            if (i % 2 == 0) {
                item.setMomentBrief("凭借下半场的三粒进球，克罗地亚3-0战胜夺冠热门阿根廷队，小组积6分提前晋级16强，阿根廷队小组出线形势艰难。");
            } else {
                item.setMomentIcon("https://imgsa.baidu.com/news/q%3D100/sign=ea4bca7277899e517e8e3e1472a6d990/a08b87d6277f9e2fd8b904871330e924b999f3b5.jpg");
            }
            item.setReplyContent("下半场开场不久，戏剧性的一幕发生。第53分钟，阿根廷门将卡巴列罗出现低级失误，雷比奇凌空侧勾破门，克罗地亚1-0领先。图为雷比奇庆祝进球。");
            item.setCreatedAt(System.currentTimeMillis() - max * 1000);
            item.setMomentId(51L);
            dataList.add(item);
        }
        return dataList;
    }

    private void setData(ArrayList<Object> dataList) {
        mAdapter.refresh(dataList);
    }

    private void showDetails(Object data) {
        // Other row types are ignored; a comment item opens the moment details screen for its
        // moment id.
        if (data instanceof CommentData.CommentItem) {
            CommentData.CommentItem item = (CommentData.CommentItem) data;
            MomentDetailsActivity_
                .intent(this)
                .momentId(item.getMomentId())
                .start();
        }
    }

}

/*
 * Lists the user's board posts and lets each row publish, unpublish or delete its post on the
 * server. Every action shows a progress dialog, sends the post id together with the session id,
 * and on status 1 requests the whole list again, which replaces data and refreshes the adapter.
 * Each request's afterRequest hides the dialog. lv_board is never assigned in this class: it has
 * to be bound while setContentView runs, which is what BoardListActivity_ does through its view
 * notifier.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.BoardListAdpter;
import com.renrevia.app.folk.common.bean.board.BoardListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.SessionIdParam;
import com.renrevia.app.folk.common.net.result.BoardListResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class BoardListActivity extends BaseActivity{
    /**
     * Backing list shared with the adapter; it is changed in place so the adapter's reference
     * keeps pointing at the current rows.
     */
    private List<BoardListBean.ListBean> data;
    BoardListAdpter adpter;
    ListView lv_board;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_list);
        //设置标题
        setTitleText("发布列表");
        data = new ArrayList<>();
        adpter = new BoardListAdpter(data, this);
        adpter.setOnViewClick(new BoardListAdpter.OnViewClick() {
            @Override
            public void onChangeState(int pos) {
                // Status 0 takes the publish branch; every other value, e.g. 1, takes the
                // unpublish branch.
                if (data.get(pos).getStatus() == 0){
                    //变成公开
                    showMyDialog("正在发布");
                    boardPublic(data.get(pos).getId());
                }else{
                    //变成未公开
                    showMyDialog("正在取消发布");
                    boardUnPblic(data.get(pos).getId());
                }

            }

            @Override
            public void onDelete(int pos) {
                showMyDialog("正在删除");
                deletePublic(data.get(pos).getId());
            }

            @Override
            public void onEditClick(int pos) {

            }
        });
        // lv_board must already have been found during setContentView above; if it is still null
        // this call throws a NullPointerException.
        lv_board.setAdapter(adpter);

        //请求数据
        getBoardList();
    }

    /**
     * Unpublishes one post. On status 1 the list reloads, on any other status the server message
     * is shown, and a null result is ignored; onFailureRequest does nothing.
     */
    void boardUnPblic(Long id){
        Call<EmptyResult> call = userBiz.boardUnPblic(new SessionAndIdParam(id,myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<EmptyResult>(this,call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result != null && result.getStatus() == 1){
                    //刷新数据
                    getBoardList();
                }else if (result != null) {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable error) {

            }

            @Override
            public void afterRequest() {
                hideDialog();
            }
        });
    }
    /**
     * Same flow as boardUnPblic, sent to the publish call instead.
     */
    void boardPublic(Long id){
        Call<EmptyResult> call = userBiz.boardPublic(new SessionAndIdParam(id,myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<EmptyResult>(this,call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result != null && result.getStatus() == 1){
                    //刷新数据
                    getBoardList();
                }else if (result != null) {
                    MyToastUtils.showToast(result.getMsg());
                }

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable error) {

            }

            @Override
            public void afterRequest() {
                hideDialog();
            }
        });
    }

    /**
     * Replaces the rows only on status 1, so any other result leaves the previous rows on screen.
     * It also serves as the refresh after each successful action, and its afterRequest hides the
     * dialog again.
     */
    void getBoardList(){
        Call<BoardListResult> listResultCall = userBiz.boardList(new SessionIdParam(myPrefs.sessionId().get()));
        listResultCall.enqueue(new MyCallback<BoardListResult>(this,listResultCall) {
            @Override
            public void onSuccessRequest(BoardListResult result) {
                if (result != null && result.getStatus() == 1){
                    // Clearing and refilling the same list keeps the adapter's reference valid,
                    // unlike assigning a new list to data.
                    data.clear();
                    data.addAll(result.getData().getList());
                    adpter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailureRequest(Call<BoardListResult> call, Throwable error) {

            }

            @Override
            public void afterRequest() {
                hideDialog();
            }
        });
    }

    /**
     * Deletes one post. A successful delete shows a confirmation and reloads, while a non-1 status
     * shows no message, unlike the publish toggles.
     */
    void deletePublic(Long id){
        Call<EmptyResult> deleteCall = userBiz.deletePublic(new SessionAndIdParam(id,myPrefs.sessionId().get()));
        deleteCall.enqueue(new MyCallback<EmptyResult>(this,deleteCall) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result != null && result.getStatus() == 1){
                    // 删除成功
                    MyToastUtils.showToast(getResources().getString(R.string.delete_successful));
                    getBoardList();
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable error) {

            }

            @Override
            public void afterRequest() {
                hideDialog();
            }
        });
    }
}

/*
 * Shows the user's bonus point total. onCreate binds a PointAdapter over an empty string list and
 * calls getInfo. getInfo requests contact details with the stored id and session id, and on status
 * 1 writes the points into two text views. Status 1000 records the current time in prefs, opens
 * the login screen and closes this one. lv_point, scrollView and tv_pointall are assigned by
 * MyPointActivity_ inside setContentView, so they are only usable after that call.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.PointAdapter;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.result.ContactDetailResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MyPointActivity extends BaseActivity {
  ListView lv_point;
  ScrollView scrollView;
  TextView tv_pointall;

  private List<String> data;
  private PointAdapter adapter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_point);
    setTitleText("我的积分");
    data = new ArrayList<String>();
    adapter = new PointAdapter(data,this);
    lv_point.setAdapter(adapter);
    lv_point.setDividerHeight(10);
    getInfo();
  }

  @Override public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    scrollView.scrollTo(0, 0);
  }

  void onViewClick(View v) {
    if (v.getId() == R.id.ll_exChang) {
      ChangeActivity_.intent(this).start();
    }
  }

  void getInfo() {
    // SessionAndIdParam takes the user id first and the session id second.
    Call<ContactDetailResult> call =
        userBiz.contactDetail(new SessionAndIdParam(myPrefs.id().get(), myPrefs.sessionId().get()));
    call.enqueue(new MyCallback<ContactDetailResult>(this, call) {
      @Override public void onSuccessRequest(ContactDetailResult contactDetailResult) {
        // Any result whose status is not 1 shows its message; status 1000 also goes through this
        // branch, so its message toast appears before the redirect below.
        if (contactDetailResult != null && contactDetailResult.getStatus() == 1) {
          setData(contactDetailResult);
        } else if (contactDetailResult != null) {
          MyToastUtils.showToast(contactDetailResult.getMsg());
        }
        // Status 1000: send the user back to the login screen
        if (contactDetailResult != null && contactDetailResult.getStatus() == 1000) {
          myPrefs.confimTime().put(System.currentTimeMillis());
          LoginExActivity_.intent(MyPointActivity.this).start();

          finish();
        }
      }

      @Override public void afterRequest() {
      }

      @Override public void onFailureRequest(Call<ContactDetailResult> call, Throwable t) {
      }
    });
  }

  /**
   * Assumes getData() and getObject() are non-null whenever status is 1. The same bonus value
   * fills both tv_pointall and tv_youxiao, turned into text by concatenating it with an empty
   * string.
   */
  private void setData(ContactDetailResult contactDetailResult) {
    Log.e("aaa", "" + contactDetailResult.getData().getObject().getBonusPoint());
    tv_pointall.setText("" + contactDetailResult.getData().getObject().getBonusPoint());
    TextView tv_youxiao = (TextView) findViewById(R.id.tv_youxiao);
    tv_youxiao.setText("" + contactDetailResult.getData().getObject().getBonusPoint());
  }
}

/*
 * Lists the current user's products in a pull-to-refresh list with paged loading, and lets the
 * user publish, edit or delete them. init builds the view and loads the first page. loadData
 * requests the page at mOffset, appends the rows to mDataList, and setData pushes that list into
 * the adapter. The server's returned offset drives paging, with 0 meaning there are no more pages.
 * The same reply also updates the stored payment-code binding flags that the publish button
 * checks. Create and edit screens start with request code 1009, and a successful return reloads
 * from the first page.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.adapter.MyGoodsListAdapter;
import com.renrevia.app.folk.common.bean.bussiness.ProductData;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.bussiness.ProductDeleteParam;
import com.renrevia.app.folk.common.net.param.bussiness.ProductListParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.business.ProductListResult;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.utils.interfaces.ActionListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MyBabyGoodsActivity extends BaseDetailsActivity
{
  /**
   * Most recent list request, kept so that onDestroy can cancel it. Each loadData call overwrites
   * it.
   */
  private Call<ProductListResult> call;
  /**
   * All loaded rows across pages, in page order. Adapter positions index into this list for delete
   * and edit.
   */
  private List<ProductData.ListBean> mDataList = new ArrayList();
  View mEmptyView;
  private MyGoodsListAdapter mAdapter;
  /**
   * Offset sent with the next request. It is reset to 0 on refresh and replaced by the offset the
   * server returns.
   */
  private int mOffset;
  /**
   * Becomes false once the server returns offset 0. After that, load-more only closes the footer.
   */
  private boolean mHasMore;
  ListView mListView;
  PtrClassicFrameLayout mPtrFrame;
  TextView tv_submit;

  void init()
  {
    initView();
    loadData(true);
  }

  private void initView()
  {
    setTitleText("我的宝贝");
    this.tv_submit.setText("发布宝贝");
    initRefresh();
    if (this.tv_submit != null)
      this.tv_submit.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          // Publishing needs a certified user with a bound payment code. A certified user without
          // one sees a dialog whose right button opens PaymentCodeActivity_. A certified user with
          // one gets the create screen for result 1009. Uncertified users get a toast whose text
          // depends on Utils.getApp().
          if (Utils.isCertified())
            if (!MyBabyGoodsActivity.this.myPrefs.isBindAlipayQrcode().get().booleanValue())
            {
              final DialogManager dialogManager = new DialogManager(MyBabyGoodsActivity.this);
              dialogManager.setContent("发布宝贝须绑定收款码，用于收款！");
              dialogManager.setLeftListener(new View.OnClickListener()
              {
                public void onClick(View view)
                {
                  dialogManager.dismiss();
                }
              });
              dialogManager.setRightListener(new View.OnClickListener()
              {
                public void onClick(View view)
                {
                  dialogManager.dismiss();
                  PaymentCodeActivity_.intent(MyBabyGoodsActivity.this).start();
                }
              });
              dialogManager.show();
            }
            else
            {
              ProductCreateActivity_.intent(MyBabyGoodsActivity.this).isEdit(false).startForResult(1009);
            }

          else if (Utils.getApp() == 1)
            MyToastUtils.showToast("只有政府认证的志愿者可发布");
          else
            MyToastUtils.showToast("只有政府认证的能人可发布");
        }
      });
  }

  protected void onResume()
  {
    super.onResume();
  }

  protected void onDestroy()
  {
    // Cancels the last list request only while it is still active.
    if ((this.call != null) && (!this.call.isCanceled()))
      this.call.cancel();
    super.onDestroy();
  }

  /**
   * Both pull checks test mListView rather than the content view passed in, so pulling depends on
   * the list's own scroll position.
   */
  private void initRefresh()
  {
    Utils.initPtrFrame(this.mPtrFrame);
    this.mPtrFrame.setPtrHandler(new PtrDefaultHandler2()
    {
      public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer)
      {
        return super.checkCanDoLoadMore(frame, MyBabyGoodsActivity.this.mListView, footer);
      }

      public void onLoadMoreBegin(PtrFrameLayout frame)
      {
        // With no further pages, the footer is closed at once and no request is sent.
        if (MyBabyGoodsActivity.this.mHasMore)
          MyBabyGoodsActivity.this.loadData(false);
        else
          MyBabyGoodsActivity.this.loadComplete();
      }

      public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
      {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, MyBabyGoodsActivity.this.mListView, header);
      }

      public void onRefreshBegin(PtrFrameLayout frame)
      {
        MyBabyGoodsActivity.this.loadData(true);
      }
    });
  }

  /**
   * Attaches the empty view only once, the first time the data is null or empty. ListView then
   * shows or hides it on its own as the adapter's count changes.
   */
  private void setData(List<ProductData.ListBean> list)
  {
    setProcuctData(list);
    if (((list == null) || (list.isEmpty())) && (this.mListView.getEmptyView() == null))
      this.mListView.setEmptyView(this.mEmptyView);
  }

  /**
   * Keeps one adapter for the activity's lifetime and reattaches it only when the ListView holds a
   * different one. Both listeners are set again on every call, replacing the previous ones.
   */
  private void setProcuctData(List<ProductData.ListBean> list)
  {
    if (this.mAdapter == null)
      this.mAdapter = new MyGoodsListAdapter<ProductData.ListBean>(this, list);
    if (this.mAdapter != this.mListView.getAdapter())
      this.mListView.setAdapter(this.mAdapter);
    this.mAdapter.refresh(list);
    this.mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener()
    {
      // Row taps do nothing here; only the delete and edit actions are handled.
      public void onClick(int position)
      {
      }
    });
    this.mAdapter.setOnActionListener(new ActionListener()
    {
      public void onDelete(int position)
      {
        // Ignores rapid repeat taps. A position beyond mDataList leaves the id at 0, which
        // deleteProduct drops without sending a request.
        if (ButtonFastClick.isFastDoubleClickShort())
          return;
        long productId = 0L;
        if ((MyBabyGoodsActivity.this.mDataList != null) && (MyBabyGoodsActivity.this.mDataList.size() > position))
          productId = MyBabyGoodsActivity.this.mDataList.get(position).getId();
        MyBabyGoodsActivity.this.deleteProduct(productId, position);
      }

      public void onEdite(int position)
      {
        // Opens the edit screen with the row's data, for the same result code 1009 as create.
        if ((MyBabyGoodsActivity.this.mDataList != null) && (MyBabyGoodsActivity.this.mDataList.size() > position))
        {
          ProductData.ListBean bean = MyBabyGoodsActivity.this.mDataList.get(position);
          ProductCreateActivity_.intent(MyBabyGoodsActivity.this).isEdit(true).goodsData(bean).startForResult(1009);
        }
      }
    });
  }

  /**
   * A refresh resets paging before the request is built. For example, a refresh sends offset 0 and
   * the reply carries offset 20 with 20 rows, so mOffset becomes 20. The next load-more sends 20;
   * if that reply carries offset 0, mHasMore turns false and its rows are still appended.
   */
  private void loadData(final boolean refresh)
  {
    // Every call shows the loading indicator; loadComplete closes it on both success and failure.
    showLoading("");
    if (refresh)
    {
      this.mOffset = 0;
      this.mHasMore = true;
    }
    ProductListParam param = new ProductListParam(this.myPrefs.sessionId().get(), this.mOffset);
    param.setUserId(this.myPrefs.id().get().longValue());
    this.call = this.userBiz.productList(param);
    Call currentCall = this.call;
    this.call.enqueue(new MyCallback<ProductListResult>(this, currentCall)
    {
      public void onSuccessRequest(ProductListResult result)
      {
        // Clearing on arrival rather than before the request keeps the old rows on screen until
        // the new first page comes back.
        if (refresh)
          MyBabyGoodsActivity.this.mDataList.clear();
        List<ProductData.ListBean> list = null;
        if (result.getData() != null)
        {
          int offset = result.getData().getOffset();
          // A qrbind of 1 marks both payment codes as bound; any other value marks both as
          // unbound.
          if (result.getData().getQrbind() == 1)
          {
            MyBabyGoodsActivity.this.myPrefs.isBindAlipayQrcode().put(true);
            MyBabyGoodsActivity.this.myPrefs.isBindWechatQrcode().put(true);
          }
          else
          {
            MyBabyGoodsActivity.this.myPrefs.isBindAlipayQrcode().put(false);
            MyBabyGoodsActivity.this.myPrefs.isBindWechatQrcode().put(false);
          }
          if (offset == 0)
            MyBabyGoodsActivity.this.mHasMore = false;
          else
            MyBabyGoodsActivity.this.mOffset = offset;
          list = result.getData().getList();
        }
        if (list != null)
          MyBabyGoodsActivity.this.mDataList.addAll(list);
        MyBabyGoodsActivity.this.setData(MyBabyGoodsActivity.this.mDataList);
        MyBabyGoodsActivity.this.loadComplete();
      }

      public void onFailureRequest(Call<ProductListResult> failedCall, Throwable error)
      {
        MyBabyGoodsActivity.this.loadComplete();
      }

      public void afterRequest()
      {
      }
    });
  }

  private void deleteProduct(long productId, final int position)
  {
    // Id 0 marks a position that could not be resolved, so no request is sent.
    if (productId == 0L)
      return;
    ProductDeleteParam param = new ProductDeleteParam(this.myPrefs.sessionId().get());
    param.setProductId(productId);
    Call deleteCall = this.userBiz.productDelete(param);
    deleteCall.enqueue(new MyCallback<BaseResult>(this, deleteCall)
    {
      public void onSuccessRequest(BaseResult result)
      {
        // Removes the row locally only when the status is 1 and the position is still inside the
        // list. Any other reply only ends loading.
        if ((result != null) && (result.getStatus() == 1) && (MyBabyGoodsActivity.this.mDataList != null) && (MyBabyGoodsActivity.this.mDataList.size() > position))
        {
          MyBabyGoodsActivity.this.mDataList.remove(position);
          MyBabyGoodsActivity.this.mAdapter.refresh(MyBabyGoodsActivity.this.mDataList);
        }
        MyBabyGoodsActivity.this.loadComplete();
      }

      public void onFailureRequest(Call<BaseResult> failedCall, Throwable error)
      {
        MyBabyGoodsActivity.this.loadComplete();
      }

      public void afterRequest()
      {
      }
    });
  }

  private void loadComplete()
  {
    if (this.mPtrFrame != null)
      this.mPtrFrame.refreshComplete();
    closeLoading();
  }

  void onClickView(View view)
  {
    // Back returns RESULT_OK to the caller before closing.
    if (view.getId() == R.id.iv_back)
    {
      setResult(RESULT_OK);
      finish();
    }
  }

  private void showQuestionDetails(QuestionBean question)
  {
    GroupQuestionDetailsActivity_.intent(this).groupId(question.getGroupId()).inviteMeAnswer(true).questionId(question.getId()).start();
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Reloads from the first page only after a successful create or edit. Any other request code,
    // or a cancelled result, leaves the list unchanged.
    if ((requestCode == 1009) && (resultCode == RESULT_OK))
      loadData(true);
  }
}

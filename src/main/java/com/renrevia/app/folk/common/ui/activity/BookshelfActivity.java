/*
 * Shows magazines grouped by year as tabs. One request fetches the year list, and each year
 * becomes a NoticePageFragment page in a ViewPager linked to a TabLayout.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.VPadapter;
import com.renrevia.app.folk.common.bean.news.BookShelfBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.MagazineParam;
import com.renrevia.app.folk.common.net.result.MagazineResult;
import com.renrevia.app.folk.common.ui.fragment.NoticePageFragment;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class BookshelfActivity extends BaseActivity {
    TabLayout TL_book;
    ViewPager VP_book;
    private VPadapter vPadapter;
    List<NoticePageFragment> fragments;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookshelf);
        // getData only enqueues the request. Its handler uses fragments and vPadapter, which
        // initTabLayout creates on the next line, so the handler depends on the response arriving
        // after onCreate has finished.
        onViewInit();
        initTabLayout();
    }

    private void initTabLayout() {
        TL_book = (TabLayout) findViewById(R.id.TL_book);
        VP_book = (ViewPager) findViewById(R.id.VP_book);
        fragments = new ArrayList<>();
        vPadapter = new VPadapter(getSupportFragmentManager(), this, fragments);
        VP_book.setAdapter(vPadapter);
        // Tabs are taken from the pager's adapter, so they follow whatever pages setData adds
        // later.
        TL_book.setupWithViewPager(VP_book);
    }

    private void onViewInit() {
        //标题
        setTitleText(getResources().getString(R.string.magazine_of_changan));
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    void getData(){
        Call<MagazineResult> call = userBiz.magazineMore(new MagazineParam(myPrefs.sessionId().get(),0));
        call.enqueue(new MyCallback<MagazineResult>(this,call) {
            @Override
            public void onSuccessRequest(MagazineResult result) {
                // Only status 1 builds pages; any other status shows the server's message.
                if (result.getStatus() == 1){
                    BookShelfBean bookShelfBean = result.getData();
                    setData(bookShelfBean.getYearArray());
                }else {
                    MyToastUtils.showToast(result.getMsg());
                }

            }

            @Override
            public void onFailureRequest(Call<MagazineResult> call, Throwable error) {

            }

            @Override
            public void afterRequest() {
                hideDialog();
            }
        });
    }
    /**
     * Appends one page per year entry, each titled from that entry and given its magazines, e.g.
     * three years give three pages. Existing pages are kept, so a second call adds more instead of
     * replacing them.
     */
    private void setData(List<BookShelfBean.YearArrayBean> yearArray) {
        for (int i = 0; i < yearArray.size(); i++) {
            NoticePageFragment pageFragment = new NoticePageFragment();
            pageFragment.setTitle(yearArray.get(i).getTitle());
            pageFragment.setDatas(this, yearArray.get(i).getMagazines());
            fragments.add(pageFragment);
        }
        vPadapter.notifyDataSetChanged();
    }

}

/*
 * Shows one page of magazines in a grid and opens the notices screen for a tapped magazine.
 * setDatas can be called before or after the view exists. If it comes first, the adapter is only
 * stored, and onResume attaches a new adapter built from datas because the grid has none yet.
 */
package com.renrevia.app.folk.common.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.BookShelfAdapter;
import com.renrevia.app.folk.common.bean.news.BookShelfBean;
import com.renrevia.app.folk.common.ui.activity.NoticesActivity_;

import java.util.List;

public class NoticePageFragment extends Fragment {

    GridView gv_notice;

    public String title = "";
    public List<BookShelfBean.YearArrayBean.MagazinesBean> datas;
    BookShelfAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_page, container, false);
        gv_notice = (GridView) rootView.findViewById(R.id.gv_notice);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An adapter is installed here only if setDatas has not already attached one, so later
        // resumes keep the existing adapter. The item click listener is installed either way.
        if (gv_notice.getAdapter() == null) {
            //initdata
            adapter = new BookShelfAdapter(getActivity(), datas);
            gv_notice.setAdapter(adapter);
        }
        gv_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                NoticesActivity_.intent(getActivity())
                        .magOrnot((int)datas.get(position).getId())
                        .title(datas.get(position).getName())
                        .start();
            }
        });
    }

    public void setDatas(Context context,List<BookShelfBean.YearArrayBean.MagazinesBean> data){
        datas = data;
        adapter = new BookShelfAdapter(context,datas);
        // Before onCreateView the grid does not exist yet, so the adapter is not attached here and
        // onResume attaches one instead.
        if(gv_notice != null){
            gv_notice.setAdapter(adapter);
        }else {
            Log.e("aaa","NoticePageFragment listvew   为空");
        }
        adapter.notifyDataSetChanged();
    }
}

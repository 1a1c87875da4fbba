/*
 * Binds DiscoverFragment to its layout with AndroidAnnotations helpers. onCreate swaps in this
 * fragment's own OnViewChangedNotifier while init_ creates the login prefs and registers for view
 * changes, then restores the previous notifier. After the view is created, onViewCreated notifies
 * the listener, and onViewChanged looks up the four view fields and attaches click listeners that
 * forward to onClickView. onDestroyView drops those references again. Instances are made through
 * builder(), which passes on the collected arguments.
 */
package com.renrevia.app.folk.common.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DiscoverFragment_ extends DiscoverFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap confines the registration in init_ to this fragment's notifier, and restoring
        // it afterwards leaves any outer notifier untouched; init_ runs before super.onCreate so
        // myPrefs already exists during the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups before onCreateView or after onDestroyView return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the bound views lets them be released along with the destroyed view;
        // loadComplete checks mPtrFrame for null to cope with this.
        contentView_ = null;
        mListView = null;
        mScrollView = null;
        mPtrFrame = null;
        mEtSearch = null;
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the fields before onActivityCreated uses them.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DiscoverFragment_ .FragmentBuilder_ builder() {
        return new DiscoverFragment_ .FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Object> T getBean(Class<T> clazz) {
        // Beans are keyed by class; an absent class returns null.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T extends Object> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mListView = ((ListView) hasViews.internalFindViewById(R.id.lv));
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refresh));
        mEtSearch = ((EditText) hasViews.internalFindViewById(R.id.ed_search));
        View view_discover = hasViews.internalFindViewById(R.id.moment_view);
        View iv_discover = hasViews.internalFindViewById(R.id.iv_discover);
        // Each listener is attached only when the layout contains that id.
        if (view_discover!= null) {
            view_discover.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DiscoverFragment_.this.onClickView(view);
                }
            }
            );
        }
        if (iv_discover!= null) {
            iv_discover.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DiscoverFragment_.this.onClickView(view);
                }
            }
            );
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<DiscoverFragment_ .FragmentBuilder_ , DiscoverFragment>
    {


        @Override
        public DiscoverFragment build() {
            DiscoverFragment_ fragment_ = new DiscoverFragment_();
            // args is the Bundle collected by the FragmentBuilder base class.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

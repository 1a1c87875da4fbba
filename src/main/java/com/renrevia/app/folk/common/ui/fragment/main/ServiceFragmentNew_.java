/*
 * Extends ServiceFragmentNew to inflate fragment_yijiaqin, bind sixteen of its view fields by id,
 * and route the clicks of four views to the single onViewClick handler. onCreate registers the
 * fragment with its own notifier while that notifier is current. onViewCreated fires the notifier,
 * and onViewChanged then binds the fields, attaches listeners and finally calls initViews.
 * onDestroyView nulls every bound field, so each new view is bound afresh. A bean map keyed by
 * class and a builder that passes its argument bundle to the new instance complete the class.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.view.NonScrollGridView;
import com.renrevia.app.folk.common.ui.view.ObservableScrollView;
import com.renrevia.app.folk.common.ui.view.TabViewService;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ServiceFragmentNew_
    extends ServiceFragmentNew
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Made current only during init_ in onCreate and fired from onViewCreated, this notifier links
     * view creation to onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set by onCreateView and cleared by onDestroyView. While it is null, every
     * internalFindViewById lookup returns null.
     */
    private View contentView_;
    /**
     * Bean storage keyed by class, one value per class, filled only through putBean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener attaches to the notifier that is current at the time of
        // the call, so init_ has to run between this swap and the restore below. Otherwise the
        // fragment would listen on the previous notifier and never be bound.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a mismatched view type shows up as ClassCastException where
        // the result is assigned.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view. Only a null result falls back to
        // fragment_yijiaqin, inflated with attachToRoot false because the fragment manager
        // attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_yijiaqin, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each field bound in onViewChanged is cleared here, so no reference to the destroyed
        // hierarchy outlives the view. A field added to onViewChanged should be added to this list
        // too.
        contentView_ = null;
        tv_title = null;
        iv_bg_k = null;
        tv_arrow = null;
        iv_rescue = null;
        iv_buchong = null;
        tv_right_buchong = null;
        tv_left_rescue = null;
        sv_rescue = null;
        rl_has_alarm = null;
        mTouchParent = null;
        mAvatarsLayout = null;
        mTvMsgCount = null;
        mTvRescueCount = null;
        mIvSeekHelp = null;
        tabView_top = null;
        gv_tab = null;
    }

    private void init_(Bundle savedInstanceState) {
        // The preferences object is created before super.onCreate, so the superclass's onCreate
        // can already use myPrefs.
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This call runs onViewChanged against this fragment once per new view, after the
        // superclass's own onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public<T extends Object> T getBean(Class<T> clazz) {
        // Returns null if nothing was stored for the class.
        return ((T) beans_.get(clazz));
    }

    public<T extends Object> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the id is absent from the layout, and a cast of null
        // succeeds, so a missing id leaves its field null rather than failing here.
        tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        iv_bg_k = ((ImageView) hasViews.internalFindViewById(R.id.iv_bg_k));
        tv_arrow = ((TextView) hasViews.internalFindViewById(R.id.tv_arrow));
        iv_rescue = ((ImageView) hasViews.internalFindViewById(R.id.iv_rescue));
        iv_buchong = ((ImageView) hasViews.internalFindViewById(R.id.iv_buchong));
        tv_right_buchong = ((TextView) hasViews.internalFindViewById(R.id.tv_right_buchong));
        tv_left_rescue = ((TextView) hasViews.internalFindViewById(R.id.tv_left_rescue));
        sv_rescue = ((ObservableScrollView) hasViews.internalFindViewById(R.id.sv_rescue));
        rl_has_alarm = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_has_alarm));
        // Bound as a plain View with no cast, so any view type with this id is accepted.
        mTouchParent = hasViews.internalFindViewById(R.id.rl_touch_parent);
        mAvatarsLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_avatars));
        mTvMsgCount = ((TextView) hasViews.internalFindViewById(R.id.tv_msg_count));
        mTvRescueCount = ((TextView) hasViews.internalFindViewById(R.id.tv_rescue_count));
        mIvSeekHelp = ((ImageView) hasViews.internalFindViewById(R.id.ic_seek_help_switch));
        tabView_top = ((TabViewService) hasViews.internalFindViewById(R.id.tabView_top));
        gv_tab = ((NonScrollGridView) hasViews.internalFindViewById(R.id.gv_tab));
        // These three views serve only as click targets and are kept in locals, not fields, so
        // onDestroyView has nothing to clear for them.
        View view_v_msg = hasViews.internalFindViewById(R.id.v_msg);
        View view_v_relatives = hasViews.internalFindViewById(R.id.v_relatives);
        View view_v_rescue = hasViews.internalFindViewById(R.id.v_rescue);
        // The null check skips wiring when the layout lacks the id. All four listeners call
        // onViewClick, which tells the sources apart by the clicked view.
        if (view_v_msg!= null) {
            view_v_msg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ServiceFragmentNew_.this.onViewClick(view);
                }
            });
        }
        if (view_v_relatives!= null) {
            view_v_relatives.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ServiceFragmentNew_.this.onViewClick(view);
                }
            });
        }
        if (view_v_rescue!= null) {
            view_v_rescue.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ServiceFragmentNew_.this.onViewClick(view);
                }
            });
        }
        // rl_has_alarm is the one view that is both a bound field and a click target.
        if (rl_has_alarm!= null) {
            rl_has_alarm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ServiceFragmentNew_.this.onViewClick(view);
                }
            });
        }
        // initViews runs only after every field and listener above is set, so it can rely on them.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ServiceFragmentNew>
    {


        @Override
        public ServiceFragmentNew build() {
            ServiceFragmentNew_ fragment_ = new ServiceFragmentNew_();
            // Passes the arguments collected by the builder to the new instance before returning
            // it.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}

/*
 * Subclass of CustomEventDetailsFragment that inflates its layout, binds its view fields and
 * routes clicks from a fixed set of views to the inherited onClickView handler. The view is
 * inflated in onCreateView, then onViewCreated fires this instance's notifier, which calls back
 * onViewChanged to look up each id in that view, assign the inherited fields and attach listeners
 * before calling onInit. The registration that makes that callback happen is done during onCreate,
 * so onCreate must run before onViewCreated. onDestroyView drops every bound reference again, and
 * instances are meant to be made through builder(), which carries the argument Bundle.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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

public final class CustomEventDetailsFragment_ extends CustomEventDetailsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Private notifier for this instance; it is only briefly made the library's current notifier
     * in onCreate, so listeners registered then land here and not on another component's notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Storage behind the BeanHolder contract, keyed by class, so each class maps to at most one
     * object and a second putBean for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();
    /**
     * Root view returned by onCreateView; it is the only place internalFindViewById searches, and
     * it is null before onCreateView and after onDestroyView.
     */
    private View contentView_;

    public CustomEventDetailsFragment_()
    {
    }

    private void init_(Bundle bundle)
    {
        // Preferences are built from getActivity(), so init_ relies on being called from onCreate,
        // once the fragment is attached to an activity.
        myPrefs = new LoginUserPrefs_(getActivity());
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_, so this fragment receives its own onViewChanged call later.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    public void onCreate(Bundle bundle)
    {
        // replaceNotifier installs this instance's notifier as the current one and returns the
        // previous one, which is kept so it can be put back.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so myPrefs is already set when the superclass's
        // onCreate runs.
        init_(bundle);
        super.onCreate(bundle);
        // Restores the previous notifier so later registrations elsewhere do not end up on this
        // fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // The superclass gets the first chance to supply a view; the layout is inflated only when
        // it returns null.
        contentView_ = super.onCreateView(layoutinflater, viewgroup, bundle);
        if(contentView_ == null)
            contentView_ = layoutinflater.inflate(R.layout.fragment_policy_advice_details_with_trce, viewgroup, false);
        // Inflation passes attachToRoot false, leaving the fragment framework to attach the
        // returned view to the container.
        return contentView_;
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        // Clearing the root and every bound field stops this fragment from holding the destroyed
        // view tree; code running after this point sees null for all of them.
        contentView_ = null;
        mScrollView = null;
        mRvReply = null;
        mPtrFrame = null;
        tvName = null;
        iv_avatar = null;
        tvTime = null;
        tvContent = null;
        mRvImages = null;
        rv_files = null;
        comment_with_turn_over = null;
        rl_turn_over = null;
        tv_reply = null;
        ll_satisfy = null;
        tv_satisfy_more = null;
        mLvSatisfy = null;
        mReplyContainer = null;
        mTab = null;
        tab1 = null;
        tab2 = null;
        tv_tab_title1 = null;
        tv_tab_title2 = null;
        iv_stars_comment = null;
        emptyView_comments_list = null;
        rv_trace = null;
        mRlAudio = null;
        mPlayIcon = null;
        mTvAudioDuration = null;
        tv_contentType = null;
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Triggers onViewChanged with this fragment as the HasViews source, so binding happens
        // only after contentView_ has been set by onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public <T> T getBean(Class<T> clazz)
    {
        // Unchecked cast; returns null when nothing was stored for the class.
        return (T)beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T t)
    {
        beans_.put(clazz, t);
    }

    public <T extends View> T internalFindViewById(int i)
    {
        // Returns null while no view exists, so lookups made before onCreateView or after
        // onDestroyView yield null rather than throwing.
        if(contentView_ == null)
            return null;
        else
            return contentView_.findViewById(i);
    }

    public void onViewChanged(HasViews hasviews)
    {
        // Each lookup is cast to the field's declared type; if the layout holds a different widget
        // type under an id, the cast throws ClassCastException.
        mScrollView = (ScrollView)hasviews.internalFindViewById(R.id.scrollView);
        mRvReply = (RecyclerView)hasviews.internalFindViewById(R.id.rv_reply);
        mPtrFrame = (PtrClassicFrameLayout)hasviews.internalFindViewById(R.id.ptrFrame);
        tvName = (TextView)hasviews.internalFindViewById(R.id.tv_name);
        iv_avatar = (ImageView)hasviews.internalFindViewById(R.id.iv_avatar);
        tvTime = (TextView)hasviews.internalFindViewById(R.id.tv_created);
        tvContent = (TextView)hasviews.internalFindViewById(R.id.tv_content);
        mRvImages = (RecyclerView)hasviews.internalFindViewById(R.id.rv_images);
        rv_files = (RecyclerView)hasviews.internalFindViewById(R.id.rv_files);
        comment_with_turn_over = (RelativeLayout)hasviews.internalFindViewById(R.id.comment_with_turn_over);
        rl_turn_over = (RelativeLayout)hasviews.internalFindViewById(R.id.rl_turn_over);
        tv_reply = (TextView)hasviews.internalFindViewById(R.id.tv_reply);
        ll_satisfy = (LinearLayout)hasviews.internalFindViewById(R.id.ll_satisfy);
        tv_satisfy_more = (TextView)hasviews.internalFindViewById(R.id.tv_satisfy_more);
        mLvSatisfy = (ListView)hasviews.internalFindViewById(R.id.lv_satisfy);
        mReplyContainer = (ViewGroup)hasviews.internalFindViewById(R.id.reply_container);
        mTab = (LinearLayout)hasviews.internalFindViewById(R.id.tab_layout);
        tab1 = (RelativeLayout)hasviews.internalFindViewById(R.id.tab1);
        tab2 = (RelativeLayout)hasviews.internalFindViewById(R.id.tab2);
        tv_tab_title1 = (TextView)hasviews.internalFindViewById(R.id.tv_tab_title1);
        tv_tab_title2 = (TextView)hasviews.internalFindViewById(R.id.tv_tab_title2);
        iv_stars_comment = (ImageView)hasviews.internalFindViewById(R.id.iv_stars_comment);
        // Kept as a plain View, so no cast is applied here.
        emptyView_comments_list = hasviews.internalFindViewById(R.id.emptyView_comments_list);
        rv_trace = (RecyclerView)hasviews.internalFindViewById(R.id.rv_trace);
        mRlAudio = (RelativeLayout)hasviews.internalFindViewById(R.id.rl_audio);
        mPlayIcon = (ImageView)hasviews.internalFindViewById(R.id.play_icon);
        mTvAudioDuration = (TextView)hasviews.internalFindViewById(R.id.tv_voice_duration);
        tv_contentType = (TextView)hasviews.internalFindViewById(R.id.tv_contentType);
        // These four views are held only in locals for attaching listeners, so no field keeps them
        // after this method.
        View view = hasviews.internalFindViewById(R.id.iv_back);
        View view1 = hasviews.internalFindViewById(R.id.btn_reply);
        View view2 = hasviews.internalFindViewById(R.id.iv_comment);
        View view3 = hasviews.internalFindViewById(R.id.iv_menu);
        // Each listener is attached only when its view was found, so a layout lacking one of these
        // ids skips that listener instead of failing; every listener forwards the clicked view to
        // onClickView.
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view4)
                {
                    onClickView(view4);
                }
            }
);
        if(mRlAudio != null)
            mRlAudio.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view4)
                {
                    onClickView(view4);
                }
            }
);
        if(view1 != null)
            view1.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view4)
                {
                    onClickView(view4);
                }
            }
);
        if(view2 != null)
            view2.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view4)
                {
                    onClickView(view4);
                }
            }
);
        if(view3 != null)
            view3.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view4)
                {
                    onClickView(view4);
                }
            }
);
        if(iv_avatar != null)
            iv_avatar.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view4)
                {
                    onClickView(view4);
                }
            }
);
        if(tab1 != null)
            tab1.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view4)
                {
                    onClickView(view4);
                }
            }
);
        if(tab2 != null)
            tab2.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view4)
                {
                    onClickView(view4);
                }
            }
);
        if(rl_turn_over != null)
            rl_turn_over.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view4)
                {
                    onClickView(view4);
                }
            }
);
        if(tv_reply != null)
            tv_reply.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view4)
                {
                    onClickView(view4);
                }
            }
);
        if(iv_stars_comment != null)
            iv_stars_comment.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view4)
                {
                    onClickView(view4);
                }
            }
);
        // Runs last, after all fields are bound and all listeners attached, so onInit can use the
        // views; fields whose ids were missing are still null here.
        onInit();
    }

    /**
     * Builder whose build() always creates this subclass, so the view binding above is in effect,
     * while callers see the base type.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, CustomEventDetailsFragment>
    {

        public CustomEventDetailsFragment build()
        {
            CustomEventDetailsFragment_ fragment = new CustomEventDetailsFragment_();
            // args is the Bundle gathered by the FragmentBuilder base, so values set on the
            // builder become the fragment's arguments.
            fragment.setArguments(args);
            return fragment;
        }
    }
}

/*
 * Binds LoginQuickFragment to the fragment_login_quick layout: it inflates that layout when the
 * parent returns no view, then in onViewChanged looks up the send button, the phone and code
 * fields and the phone clear icon, forwarding icon clicks to onClickView. onCreate briefly makes
 * this instance's OnViewChangedNotifier current so that init_ registers the fragment on it, and
 * onViewCreated fires it once the view exists. onDestroyView nulls the root and every bound view,
 * which the parent's null checks and getters rely on. builder() creates instances that carry the
 * builder's arguments.
 */
package com.renrevia.app.folk.common.ui.fragment.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.view.SDSendValidateButton;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginQuickFragment_ extends LoginQuickFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Root view searched by internalFindViewById; null before onCreateView and after
     * onDestroyView.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restoring the previous notifier confines this fragment's registration to its own
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups with no root view give null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The fallback layout is used only when the parent's onCreateView returned null.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_login_quick, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        sd_btn = null;
        et_phone = null;
        et_code = null;
        iv_clear_phone = null;
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs is built from the hosting activity before super.onCreate runs.
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here, before onActivityCreated calls setupView, which dereferences
        // sd_btn and et_phone.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LoginQuickFragment_.FragmentBuilder_ builder() {
        return new LoginQuickFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Returns whatever was stored under the class key, or null if nothing was.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts assume these ids hold views of these types; an id absent from the layout
        // leaves its field null.
        sd_btn = ((SDSendValidateButton) hasViews.internalFindViewById(R.id.sd_btn));
        et_phone = ((EditText) hasViews.internalFindViewById(R.id.et_phone));
        et_code = ((EditText) hasViews.internalFindViewById(R.id.et_code));
        iv_clear_phone = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear_phone));
        if (iv_clear_phone != null) {
            iv_clear_phone.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, LoginQuickFragment> {


        @Override
        public LoginQuickFragment build() {
            LoginQuickFragment_ fragment_ = new LoginQuickFragment_();
            // args is filled by the FragmentBuilder and becomes the new fragment's arguments
            // bundle.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}

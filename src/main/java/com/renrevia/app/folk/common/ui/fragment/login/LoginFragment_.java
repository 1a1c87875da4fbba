/*
 * Binds LoginFragment to its layout: it inflates fragment_login when the parent supplies no view,
 * looks up the two fields and two clear icons once the view exists, and attaches click handlers
 * that forward to onClickView. During onCreate it makes its own OnViewChangedNotifier current so
 * that init_ registers this fragment on it; onViewCreated then fires that notifier, which calls
 * onViewChanged with this fragment as the view source. onDestroyView drops every view reference,
 * so they stay null until the next view is created. Instances come from builder(), which passes
 * its arguments to the new fragment.
 */
package com.renrevia.app.folk.common.ui.fragment.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginFragment_ extends LoginFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Root returned by onCreateView and searched by internalFindViewById; null before creation and
     * after onDestroyView.
     */
    private View contentView_;

    /**
     * Owned by this instance; only listeners registered while it is current are notified in
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Storage for the BeanHolder interface, keyed by class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is put back after init_ and super.onCreate, so only registrations
        // made in this window land on this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            // Lookups before the view exists or after it is destroyed give null rather than
            // throwing.
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // fragment_login is inflated only when the parent created no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_login, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mAccountView = null;
        mPasswordView = null;
        mClearPhone = null;
        mClearPwd = null;
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs must be set here, before setupView reads the saved account and password.
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the view fields that onActivityCreated later uses.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LoginFragment_.FragmentBuilder_ builder() {
        return new LoginFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mAccountView = ((EditText) hasViews.internalFindViewById(R.id.et_account));
        mPasswordView = ((EditText) hasViews.internalFindViewById(R.id.et_password));
        mClearPhone = hasViews.internalFindViewById(R.id.iv_clear_phone);
        mClearPwd = hasViews.internalFindViewById(R.id.iv_clear_pwd);
        // Click listeners are attached only to icons that the layout actually contains.
        if (mClearPhone != null) {
            mClearPhone.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (mClearPwd != null) {
            mClearPwd.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, LoginFragment> {


        @Override
        public LoginFragment build() {
            LoginFragment_ fragment_ = new LoginFragment_();
            // args is filled by the FragmentBuilder and becomes the fragment's arguments bundle.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}

/*
 * Concrete fragment for SuperiorListFragment. It fills in the login prefs before the base onCreate
 * runs, inflates fragment_superior_list when the parent supplies no view, and drops its view
 * reference in onDestroyView. Instances come from builder(), whose build() attaches the arguments
 * collected by the builder.
 */
package com.renrevia.app.folk.common.ui.fragment.superior;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Subclass that inflates the layout of SuperiorListFragment and sets its preferences. Create it
 * through builder().
 */
public final class SuperiorListFragment_ extends SuperiorListFragment {

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that myPrefs is already available to the base class's
        // onCreate and to anything after it.
        myPrefs = new LoginUserPrefs_(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence; otherwise the layout is inflated without
        // attaching it, because the fragment manager adds the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_superior_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the destroyed view is not kept alive while the fragment instance lingers, for
        // example on the back stack.
        contentView_ = null;
    }

    /**
     * Entry point for creating the fragment; arguments are set on the returned builder before
     * build().
     */
    public static SuperiorListFragment_.FragmentBuilder_ builder() {
        return new SuperiorListFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, SuperiorListFragment> {

        @Override
        public SuperiorListFragment build() {
            SuperiorListFragment_ fragment_ = new SuperiorListFragment_();
            // args is the Bundle the builder filled through its inherited argument setters.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}

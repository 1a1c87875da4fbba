/*
 * Shows an account and password form pre-filled from stored login preferences, with a clear icon
 * for each field, and exposes the current text through getAccount and getPassword. The view fields
 * are bound by LoginFragment_ in onViewCreated, which the fragment lifecycle runs before
 * onActivityCreated calls setupView.
 */
package com.renrevia.app.folk.common.ui.fragment.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.common.ClearTextWatcher;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.EditTextManager;

public class LoginFragment extends BaseFragment{

    EditText mAccountView;
    EditText mPasswordView;
    View mClearPhone;
    View mClearPwd;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupView dereferences the bound views, so it can only run after onViewCreated has
        // filled them in.
        setupView();
    }

    private void setupView() {
        String account = myPrefs.account().get();
        String password = myPrefs.password().get();

        mAccountView.setText(account);
        mPasswordView.setText(password);

        // Each field gets a ClearTextWatcher tied to its own clear icon.
        mAccountView.addTextChangedListener(new ClearTextWatcher(mClearPhone));
        mPasswordView.addTextChangedListener(new ClearTextWatcher(mClearPwd));
        EditTextManager passwordEditManager = new EditTextManager(mPasswordView, 20);
        passwordEditManager.init();

    }

    void onClickView(View view) {
        int id = view.getId();
        // Reached from the click listeners on the two clear icons; any other id is ignored.
        if (id == R.id.iv_clear_phone) {
            mAccountView.setText("");
        } else if (id == R.id.iv_clear_pwd) {
            mPasswordView.setText("");
        }
    }

    public String getAccount() {
        // The field is null after onDestroyView, so an empty string is returned instead of
        // throwing.
        return mAccountView != null ? mAccountView.getText().toString() : "";
    }

    public String getPassword() {
        return mPasswordView != null ? mPasswordView.getText().toString() : "";
    }
}

/*
 * Turns LoginPresenter results into changes on the LoginFragment's form. These are field errors
 * with focus, a disabled submit card and loading state during progress, activity reinitialization
 * on success, and a toast or dialog for each handled error kind.
 */
package com.velbetor.only.youshi.fragment;

import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.velbetor.only.youshi.BaseActivity;
import com.velbetor.only.youshi.R;
import com.velbetor.youshi.lib.login.LoginError;
import com.velbetor.youshi.lib.login.LoginView;

class LoginViewCallback implements LoginView {
    final LoginFragment loginFragment;

    LoginViewCallback(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public void showPasswordError(LOGIN_ERROR e) {
        // The error code is ignored: both field-error methods set the same message whatever e
        // holds.
        loginFragment.passwordInput.setError(loginFragment.getString(R.string.empty_password_error));
        loginFragment.passwordInput.requestFocus();
    }

    @Override
    public void showUsernameError(LOGIN_ERROR e) {
        loginFragment.accountInput.setError(loginFragment.getString(R.string.empty_name_error));
        loginFragment.accountInput.requestFocus();
    }

    @Override
    public void showProgress(boolean isProgress) {
        // Disabling the card also stops onEditorAction from submitting again while a request is
        // running.
        loginFragment.submitButton.setEnabled(!isProgress);
        loginFragment.showContent(isProgress ? BaseLoadFragment.ContentType.Loading : BaseLoadFragment.ContentType.Normal);
    }

    @Override
    public void onLoginSuccess() {
        // A host that is not a BaseActivity gets no reaction to success here.
        if (loginFragment.getActivity() instanceof BaseActivity) {
            ((BaseActivity) loginFragment.getActivity()).reinitialize();
        }
    }

    @Override
    public void onLoginError(LoginError error) {
        // A detached fragment has no activity to show a toast or dialog with, so the error is
        // dropped.
        if(loginFragment.getActivity() == null) {
            return;
        }
        switch (error) {
            // Timeouts and unknown failures share the network-error message. Enum values not
            // listed here show nothing.
            case AUTH_TIMEOUT:
            case UNKNOWN:
                Toast.makeText(loginFragment.getActivity(), R.string.netword_error, Toast.LENGTH_LONG).show();
                break;
            case BAD_AUTH:
                Toast.makeText(loginFragment.getActivity(), R.string.bad_auth, Toast.LENGTH_LONG).show();
                break;
            case NO_ONLY_ACCOUNT:
                new android.support.v7.app.AlertDialog.Builder(loginFragment.getContext())
                        .setTitle("平台君友情提醒：")
                        .setMessage("您的帐号无法登录示例课堂。")
                        .setNegativeButton(R.string.ok, null).show();
                break;
        }
    }
}

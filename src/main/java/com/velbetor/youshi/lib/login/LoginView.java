package com.velbetor.youshi.lib.login;

/**
 * Driven by LoginPresenter and, from onPostExecute, by LoginTask.
 */
public interface LoginView {
    public void showProgress(boolean show);

    public void showUsernameError(LOGIN_ERROR loginError);

    public void showPasswordError(LOGIN_ERROR loginError);

    public void onLoginSuccess();

    public void onLoginError(LoginError error);

    /** Why a form field was refused before any request. */
    enum LOGIN_ERROR {
        EMPTY
    }
}

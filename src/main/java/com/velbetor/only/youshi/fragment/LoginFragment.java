/*
 * Hosts the login form: an account field with a dropdown of stored account names, a password
 * field, a submit card and a forgot-password link. Its package-visible views and AccountManager
 * are shared with AccountTextWatcher, AccountItemClickListener and LoginViewCallback. Those
 * classes fill in the password and avatar and report presenter results back. submitLogin passes
 * the two texts to LoginPresenter, and the launching intent can prefill both and submit at once.
 */
package com.velbetor.only.youshi.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.velbetor.only.youshi.R;
import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.login.LoginAction;
import com.velbetor.youshi.lib.login.LoginPresenter;
import com.velbetor.youshi.lib.login.LoginView;

import de.hdodenhof.circleimageview.CircleImageView;

public class LoginFragment extends BaseLoadFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Created along with the fragment, added to the account field in onViewCreated and removed in
     * onStop.
     */
    private TextWatcher accountWatcher = new AccountTextWatcher(this);

    AccountManager accountManager;
    AutoCompleteTextView accountInput;
    EditText passwordInput;
    CardView submitButton;
    CircleImageView avatarView;
    private TextView forgotPasswordView;

    private LoginAction loginPresenter;

    /**
     * Nothing is loaded by this screen, so there is nothing to redo.
     */
    @Override
    public void reload() {
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_login;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submitLogin();
                break;
            case R.id.forgotPassWord:
                // The forgot-password link only opens a cancelable dialog with fixed strings.
                new AlertDialog.Builder(getContext()).setTitle(R.string.pingTaiJun).setMessage(R.string.forgot_pass_word_hint).setCancelable(true).show();
                break;
        }
    }


    private LoginView loginCallback = new LoginViewCallback(this);

    /**
     * Hides the keyboard and clears errors left by an earlier attempt before the presenter runs.
     * That way only the errors reported through LoginViewCallback for this attempt are shown.
     */
    private void submitLogin() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
        accountInput.setError(null);
        passwordInput.setError(null);
        String email = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        loginPresenter.login(email, password);
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        // Only the password field's Done action submits, and only while the submit card is
        // enabled. LoginViewCallback disables the card during progress, so the keyboard cannot
        // start a second login. Returning false passes other actions on to default handling.
        if (textView == passwordInput && submitButton.isEnabled()) {
            switch (id) {
                case EditorInfo.IME_ACTION_DONE:
                    submitLogin();
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        accountInput.removeTextChangedListener(accountWatcher);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showContent(ContentType.Normal);
        accountManager = AccountManager.get(getContext());
        avatarView = (CircleImageView) view.findViewById(R.id.userAvatarView);
        accountInput = (AutoCompleteTextView) view.findViewById(R.id.edit_login);
        passwordInput = (EditText) view.findViewById(R.id.edit_password);
        forgotPasswordView = (TextView) view.findViewById(R.id.forgotPassWord);
        forgotPasswordView.setOnClickListener(this);

        // Suggestions appear after one typed character. The names come from the stored accounts in
        // the order AccountStore returns them.
        accountInput.setThreshold(1);
        Account[] accounts = AccountStore.create(getActivity()).getAccounts();
        String[] names = new String[accounts.length];
        for (int i = 0; i < accounts.length; i++) {
            names[i] = accounts[i].name;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item,
                names);
        accountInput.setAdapter(adapter);
        AccountManager accountManager = AccountManager.get(getContext());
        accountInput.addTextChangedListener(accountWatcher);
        accountInput.setOnItemClickListener(new AccountItemClickListener(this, accountManager));

        passwordInput.setOnEditorActionListener(this);
        submitButton = (CardView) view.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        // The presenter must exist before the intent check below, since submitLogin calls it.
        loginPresenter = new LoginPresenter(getActivity(), loginCallback);
        // log in right away when the launching intent carries credentials
        Intent intent = getActivity().getIntent();
        // Both extras must be present; with only one of them, nothing is prefilled.
        if (intent != null && intent.hasExtra("account") && intent.hasExtra("password")) {
            accountInput.setText(intent.getStringExtra("account"));
            passwordInput.setText(intent.getStringExtra("password"));
            submitLogin();
        }
    }

}

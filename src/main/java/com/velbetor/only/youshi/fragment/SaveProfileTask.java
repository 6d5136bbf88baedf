/*
 * Saves the edited name, personal message and gender to the server and then into the locally
 * stored account. onPreExecute shows a modal progress dialog and reads the field texts on the main
 * thread. doInBackground sends one blocking request per field in a fixed order. onPostExecute
 * merges the accepted values into the stored account, reloads the fragment's copy, shows a result
 * toast and leaves edit mode.
 */
package com.velbetor.only.youshi.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.velbetor.only.youshi.R;
import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.request.common.CommonWebClient.UserFiled;
import com.velbetor.youshi.lib.util.RequestQueueManager;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.velbetor.youshi.lib.util.ZenoAccountKey;
import com.google.common.base.Objects;

import java.util.concurrent.ExecutionException;

class SaveProfileTask extends AsyncTask<Void, Void, Boolean> {

    final UserInfoFragment fragment;

    final FloatingActionButton fab;

    /**
     * Collects only the fields the server has accepted; onSaveFinished writes exactly these into
     * the stored account.
     */
    private Bundle updates = new Bundle();

    private ProgressDialog progressDialog;

    /**
     * fullName, personMessage and gender are copied from the views in onPreExecute, because
     * doInBackground runs off the main thread and must not read views.
     */
    private String fullName;

    private String personMessage;

    private String gender;

    SaveProfileTask(UserInfoFragment fragment, FloatingActionButton fab) {
        this.fragment = fragment;
        this.fab = fab;
    }

    /**
     * Queues a setUserInfo request and blocks the calling thread on the RequestFuture until Volley
     * delivers the reply string or an error. An error surfaces as an ExecutionException.
     */
    private String requestFieldUpdate(UserFiled filed, String value)
            throws InterruptedException, ExecutionException {
        RequestFuture<String> listener = RequestFuture.newFuture();
        Response.ErrorListener errorListener = listener;
        Request request = CommonWebClient.setUserInfo(fragment.account.getUserId(),
                filed, value, listener, errorListener);
        RequestQueueManager.getInstance(fragment.getContext()).addToRequestQueue(request);
        return listener.get();
    }

    /**
     * Sends the nickname, then the message, then the gender. The first reply other than "1",
     * including null, throws and skips the rest. For example, if the nickname is accepted and the
     * message refused, updates holds only FULL_NAME and the result is false.
     */
    protected Boolean saveProfile(Void... params)   {
        Boolean succeed;
        try {
            if (!Objects.equal(requestFieldUpdate(UserFiled.NICKNAME, fullName), "1")) {
                throw new Exception("edit failed");
            }
            updates.putString(ZenoAccountKey.FULL_NAME.name(), fullName);

            if (!Objects.equal(requestFieldUpdate(UserFiled.PERSONMSG, personMessage), "1")) {
                throw new Exception("edit failed");
            }
            updates.putString(ZenoAccountKey.PERSON_MESSAGE.name(), personMessage);

            if (!Objects.equal(requestFieldUpdate(UserFiled.GENDER, gender), "1")) {
                throw new Exception("edit failed");
            }
            updates.putString(ZenoAccountKey.GENDER.name(), gender);
            succeed = true;
        } catch (Exception e) {
            e.printStackTrace();
            succeed = false;
        }

        return succeed;
    }

    /**
     * Runs on the main thread. The merge of updates happens even on failure, so fields accepted
     * before the failure are still stored locally.
     */
    protected void onSaveFinished(Boolean succeed) {
        super.onPostExecute(succeed);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Skips all view and account work once the fragment is no longer attached, since
        // getActivity would then return null.
        if (fragment.isAdded()) {
            ZenoAccount account = AccountStore.create(fragment.getActivity()).getLoginInfo();
            account.setData(updates);
            AccountStore.create(fragment.getActivity()).storeAccount(account);
            if (succeed) {
                Toast.makeText(fragment.getActivity(), R.string.edit_succeed, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(fragment.getActivity(), R.string.edit_failed, Toast.LENGTH_SHORT).show();
            }
            // Reloads the account so setFieldsEditable below shows the stored values, which
            // reverts any field the server refused.
            fragment.account = AccountStore.create(fragment.getActivity()).getLoginInfo();
            fab.setImageResource(R.drawable.ic_action_image_edit);
            fragment.editing = false;
            // Leaves edit mode whether or not the save succeeded.
            fragment.setFieldsEditable(fragment.editing);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return saveProfile(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onSaveFinished(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();


        progressDialog = new ProgressDialog(fragment.getActivity());
        progressDialog.setMessage(fragment.getString(R.string.action_uploading));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        fullName = fragment.nameItem.getEditText().getText().toString();
        if (!TextUtils.isEmpty(fullName)) {
            // Strips runs of Unicode other-symbol characters, so "Ann★★" is sent as "Ann". The
            // emptiness check in UserInfoFragment.onClick runs on the text before this step.
            fullName = fullName.replaceAll("\\p{So}+", "");
        }

        personMessage = fragment.messageItem.getEditText().getText().toString();
        // Sent to the server as the string form of whatever getGender returns.
        gender = String.valueOf(fragment.genderItem.getGender());
    }
}

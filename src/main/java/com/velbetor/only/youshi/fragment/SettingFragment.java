/*
 * Builds the settings screen and reacts to it: the sound switch writes its state straight into the
 * default shared preferences, the QR-code and about rows open their activities, and the feedback
 * row asks for text in a dialog and posts it through the shared request queue. The fragment itself
 * only listens for clicks and check changes. Sending and the toast reporting its outcome use the
 * application context, so they don't need the fragment to stay attached.
 */
package com.velbetor.only.youshi.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.only.youshi.AboutActivity;
import com.velbetor.only.youshi.MineQrCodeActivity;
import com.velbetor.only.youshi.R;
import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.util.RequestQueueManager;

/**
 * The settings list: the new-message sound switch (stored under preference_newmsg_notify, which
 * NewMessageReceiver reads), my QR code, about and feedback.
 */
public class SettingFragment extends Fragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        SwitchCompat soundSwitch = (SwitchCompat) view.findViewById(R.id.newMessageSoundSwitch);
        // A preference that was never stored reads as false, so the switch starts off on a fresh
        // install.
        soundSwitch.setChecked(PreferenceManager.getDefaultSharedPreferences(getContext())
                .getBoolean(getString(R.string.preference_newmsg_notify), false));
        // The listener is attached after setChecked, so restoring the saved state is not written
        // back as a change.
        soundSwitch.setOnCheckedChangeListener(this);
        view.findViewById(R.id.myQrCodeItem).setOnClickListener(this);
        view.findViewById(R.id.aboutItem).setOnClickListener(this);
        view.findViewById(R.id.feedbackItem).setOnClickListener(this);
        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // apply updates the in-memory preferences at once and writes to disk in the background;
        // the key is the same string resource that onCreateView reads.
        prefs.edit().putBoolean(getString(R.string.preference_newmsg_notify), isChecked).apply();
    }

    @Override
    public void onClick(View v) {
        // Only the three rows registered in onCreateView reach here; any other id matches no case
        // and does nothing.
        switch (v.getId()) {
            case R.id.myQrCodeItem:
                startActivity(new Intent(getContext(), MineQrCodeActivity.class));
                break;
            case R.id.aboutItem:
                startActivity(new Intent(getContext(), AboutActivity.class));
                break;
            case R.id.feedbackItem:
                // A fresh EditText for each dialog; it is final so the positive-button listener
                // can read its text when tapped.
                final EditText input = new EditText(getContext());
                new AlertDialog.Builder(getContext()).setTitle(R.string.setting_feedback).setView(input)
                        .setPositiveButton(R.string.action_send, new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(android.content.DialogInterface dialog, int which) {
                                // The text is sent as typed, an empty string included.
                                sendFeedback(input.getText().toString());
                            }
                        })
                        .setNegativeButton(R.string.cancel, null).show();
                break;
        }
    }

    private void sendFeedback(String text) {
        // The application context outlives the fragment, so the toasts in the callbacks still work
        // after the user leaves this screen.
        final android.content.Context context = getContext().getApplicationContext();
        String userId = AccountStore.create(context).getLoginInfo().getUserId();
        // Any error response, whatever its cause, shows the same network error toast.
        RequestQueueManager.getInstance(context).addToRequestQueue(CommonWebClient.sendFeedback(userId, text,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        Toast.makeText(context, R.string.feedback_sent, Toast.LENGTH_SHORT).show();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, R.string.error_network, Toast.LENGTH_SHORT).show();
                    }
                }));
    }
}

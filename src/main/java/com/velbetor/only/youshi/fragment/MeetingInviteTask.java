/*
 * Creates a private meeting on a background thread and then sends a whiteboard invite for it as a
 * peer-to-peer chat message from the chat fragment's account. onPreExecute shows a cancelable
 * progress dialog whose cancel stops the task through TaskCancelListener. doInBackground calls
 * createMeeting, and onPostExecute calls sendInvite, which dismisses the dialog, inserts the
 * invite message and broadcasts its guid. A failed creation shows a toast instead.
 */
package com.velbetor.only.youshi.fragment;

import com.velbetor.only.youshi.fragment.MessageListFragment.ChatHelperListener;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.velbetor.only.youshi.R;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageInvite;
import com.velbetor.youshi.lib.message.struct_v3.InviteMessage;
import com.velbetor.youshi.lib.root.RootApi;
import com.velbetor.youshi.lib.root.struct_v3.NewMeeting;
import com.velbetor.youshi.lib.service.message.MessageSender;

import java.io.IOException;

class MeetingInviteTask extends AsyncTask<Void, Void, NewMeeting> {

    /**
     * The MessageListFragment is reached through owner.fragment for the account, the self and
     * destination ids, and the context.
     */
    final ChatHelperListener owner;
    ProgressDialog progressDialog;

    MeetingInviteTask(ChatHelperListener owner) {
        this.owner = owner;
    }

    protected NewMeeting createMeeting(Void... params) {
        NewMeeting meeting = null;
        // An IOException is only logged and leaves meeting null, which sendInvite reports with a
        // failure toast.
        try {
            meeting =
                    RootApi
                            .createMeeting("", "", NewMeeting.MeetType.PRIVATE,
                                    owner.fragment.account.getEmail(),
                                    "", "", 2, 2);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return meeting;
    }

    protected void sendInvite(NewMeeting meeting) {
        super.onPostExecute(meeting);
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Once the fragment is detached its activity and context can be null, so nothing is
        // inserted or shown.
        if (owner.fragment.isAdded()) {
            if (meeting != null) {
                InviteMessage inviteMessage = new InviteMessage();
                inviteMessage.type = FormatMessageInvite.InviteMessageEntryType.request;
                inviteMessage.from = owner.fragment.account.getFullName();
                inviteMessage.email = owner.fragment.account.getEmail();
                inviteMessage.serverId = 0;
                inviteMessage.inviteType = FormatMessageInvite.InviteType.whiteBoard;
                inviteMessage.inviteId = meeting.meetingId;
                // The insert returns the new message's guid; a null or empty result skips the
                // broadcast.
                String guid =
                        MessageSender.insertP2pInviteMessage(owner.fragment.getActivity(),
                                owner.fragment.selfId,
                                owner.fragment.dstId,
                                inviteMessage);

                if (!TextUtils.isEmpty(guid)) {
                    // The ordered broadcast carries the guid together with EXTRA_NEED_SEND set to
                    // true for its receivers.
                    owner.fragment.getActivity().sendOrderedBroadcast(
                            new Intent("com.only.youshi.InviteRequestAction")
                                    .putExtra("guid", guid)
                                    .putExtra("EXTRA_NEED_SEND", true),
                            null);
                }

            } else {
                Toast.makeText(owner.fragment.getContext(),
                        R.string.create_conversation_failed,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected NewMeeting doInBackground(Void... params) {
        return createMeeting(params);
    }

    @Override
    protected void onPostExecute(NewMeeting newMeeting) {
        sendInvite(newMeeting);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(owner.fragment.getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        // Back can cancel the dialog, which cancels the task, but a touch outside the dialog does
        // not.
        progressDialog.setCancelable(true);
        progressDialog.setMessage(owner.fragment.getString(R.string.create_interactive_class));
        progressDialog.setOnCancelListener(new TaskCancelListener(this));
        progressDialog.show();
    }
}

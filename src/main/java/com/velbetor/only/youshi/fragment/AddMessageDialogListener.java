/*
 * Dialog click handler that sends a contact-add request. On click it builds an AddMessage of type
 * request from the logged-in user's full name and email and the typed text, then hands it to
 * MessageSender with the user's id and the host fragment's contactId.
 */
package com.velbetor.only.youshi.fragment;

import android.content.DialogInterface;
import android.widget.EditText;

import com.velbetor.youshi.lib.message.struct_v3.AddMessage;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageAdd;
import com.velbetor.youshi.lib.service.message.MessageSender;
import com.velbetor.youshi.lib.util.ZenoAccount;

class AddMessageDialogListener implements DialogInterface.OnClickListener {
    final ContactDetailsFragment dialogHost;
    final ZenoAccount userInfo;
    final EditText messageInput;

    AddMessageDialogListener(ContactDetailsFragment dialogHost, ZenoAccount userInfo,
                                    EditText input) {
        this.dialogHost = dialogHost;
        this.userInfo = userInfo;
        this.messageInput = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AddMessage addMessage = new AddMessage(FormatMessageAdd.AddMessageEntryType.request,
                userInfo.getFullName(), userInfo.getEmail(), messageInput.getText().toString(),
                true);
        // Both ids are held as strings and parsed here, so a user id or contactId that is not
        // numeric makes Integer.parseInt throw NumberFormatException.
        MessageSender.insertAddMessage(dialogHost.getContext(),
                Integer.parseInt(userInfo.getUserId()),
                Integer.parseInt(dialogHost.contactId), addMessage);
    }
}

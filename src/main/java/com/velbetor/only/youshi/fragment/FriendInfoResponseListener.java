/*
 * Applies the server's user details for a contact that already has a local row. It marks the
 * contact as a friend and rebinds the page with the fetched name, message, avatar and type, but
 * keeps the locally stored nickname. It then writes the same data back into the contact table. The
 * nickname arrives through the constructor and is kept in the field named contactId.
 */
package com.velbetor.only.youshi.fragment;

import android.content.ContentValues;
import android.text.TextUtils;

import com.android.volley.Response;
import com.velbetor.youshi.lib.account.AccountSyncAdapter;
import com.velbetor.youshi.lib.provider.table.ContactTable;
import com.velbetor.youshi.lib.request.common.UserType;
import com.velbetor.youshi.lib.request.common.WebFriendInfo;

import java.util.ArrayList;

class FriendInfoResponseListener implements Response.Listener<ArrayList> {

    final ContactDetailsFragment fragment;
    final String contactId;

    FriendInfoResponseListener(ContactDetailsFragment fragment, String nickName) {
        this.fragment = fragment;
        this.contactId = nickName;
    }

    @Override
    public void onResponse(ArrayList response) {
        applyFriendInfo(response);
    }

    public void applyFriendInfo(ArrayList response) {
        // An empty list leaves needsWebLoad set, so the next bindCursor requests the details
        // again; only the first element of a longer list is used.
        if (response.size() > 0) {
            fragment.needsWebLoad = false;
            WebFriendInfo webFriendInfo = (WebFriendInfo) response.get(0);
            // contactType arrives as a string; a value that is not a number makes parseInt throw
            // NumberFormatException.
            UserType userType = UserType.fromValue(Integer.parseInt(webFriendInfo.contactType));
            boolean isMale = TextUtils.equals(webFriendInfo.gender, "1");
            fragment.originAvatarPath = webFriendInfo.originAvatarPath;
            fragment.isFriend = true;
            fragment.avatarView.setUserTypeVisible(false);
            fragment.bindContact(webFriendInfo.fullName, contactId, webFriendInfo.personMessage,
                    webFriendInfo.smallAvatarPath, userType, isMale);
            // The nickname is copied onto the web object before conversion, so the row update
            // stores the local nickname rather than the server's value.
            webFriendInfo.nickName = contactId;
            ContentValues contentValues =
                    AccountSyncAdapter.friendToValues(webFriendInfo);
            fragment.getContext()
                    .getContentResolver()
                    .update(ContactTable.CONTENT_URI, contentValues,
                            "_id=" + fragment.contactId
                                    + " and belong=" + fragment.account.getUserId(),
                            null);
        }
    }
}

/*
 * Volley response listener that takes a list of WebFriendInfo results and copies the first entry
 * into a ContactDetailsFragment. The contact is shown as a non-friend with a read-only avatar.
 */
package com.velbetor.only.youshi.fragment;

import android.text.TextUtils;

import com.velbetor.youshi.lib.request.common.UserType;
import com.velbetor.youshi.lib.request.common.WebFriendInfo;

import java.util.ArrayList;

class FriendInfoListener implements com.android.volley.Response.Listener {

    final ContactDetailsFragment fragment;

    FriendInfoListener(ContactDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object o) {
        // The raw Object is cast without a check, so a payload that is not an ArrayList fails here
        // with ClassCastException.
        this.applyFriendInfo((ArrayList<WebFriendInfo>) o);

    }

    public void applyFriendInfo(ArrayList<WebFriendInfo> friendInfoList) {
        // An empty list leaves the fragment untouched, and only index 0 is ever read. contactType
        // must be a numeric string, or Integer.parseInt throws.
        if (friendInfoList.size() > 0) {
            WebFriendInfo friend = friendInfoList.get(0);
            UserType type = UserType.fromValue(Integer.parseInt(friend.contactType));
            boolean isOnLine = TextUtils.equals(friend.onlineStatus, "1");

            fragment.originAvatarPath = friend.originAvatarPath;
            fragment.isFriend = false;
            fragment.avatarView.setEditable(false);
            fragment.avatarView.setOnLine(isOnLine);
            fragment.bindContact(friend.fullName, "", friend.personMessage, friend.smallAvatarPath, type, TextUtils.equals(friend.gender, "1"));
        }
    }

}

package com.velbetor.only.youshi.fragment;

import android.text.TextUtils;

import com.velbetor.youshi.lib.request.common.UserType;
import com.velbetor.youshi.lib.request.common.WebFriendInfo;

import java.util.ArrayList;

class FriendInfoListener implements com.android.volley.s {

    final FriendDetailFragment fragment;

    FriendInfoListener(FriendDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(Object o) {
        this.applyFriendInfo((ArrayList<WebFriendInfo>) o);

    }

    public void applyFriendInfo(ArrayList<WebFriendInfo> friendInfoList) {
        if (friendInfoList.size() > 0) {
            WebFriendInfo friend = friendInfoList.get(0);
            UserType type = UserType.fromValue(Integer.parseInt(friend.userType));
            boolean isOnLine = TextUtils.equals(friend.onlineStatus, "1");

            fragment.originAvatarPath = friend.originAvatar;
            fragment.isFriend = false;
            fragment.avatarView.setEditable(false);
            fragment.bindContact(friend.name, "", friend.phone, friend.avatar, type, isOnLine);
        }
    }

}

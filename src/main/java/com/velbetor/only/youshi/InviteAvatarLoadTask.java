/*
 * Background task that looks up the invite partner's user record and then shows that user's name
 * and avatar on the invite screen. onPreExecute first passes an empty address so the default
 * portrait appears at once. doInBackground queries the root API by the activity's goal id.
 * onPostExecute then updates the screen, but only while the activity is not finishing.
 */
package com.velbetor.only.youshi;

import android.os.AsyncTask;

import com.velbetor.youshi.lib.message.struct_v3.InviteMessage;
import com.velbetor.youshi.lib.root.RootApi;
import com.velbetor.youshi.lib.root.struct_v3.UserInfo;

import java.io.IOException;

class InviteAvatarLoadTask extends AsyncTask<Void, Void, UserInfo> {
    final InviteActivity activity;
    final InviteMessage info;


    InviteAvatarLoadTask(InviteActivity inviteActivity, InviteMessage data) {
        activity = inviteActivity;
        info = data;
    }

    protected UserInfo doInBackground(Void... params) {
        UserInfo user = null;
        try {
            user = RootApi.getUser(activity.goalId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return user;
    }

    protected void onPostExecute(UserInfo result) {
        super.onPostExecute(result);
        if (!activity.isFinishing() && result != null) {
            // A record whose id is not positive is ignored, so the default portrait stays.
            if (result.userId > 0) {
                activity.displayName = result.fullName;
                activity.loadAvatar(String.format("http://ws.teacher.example/pages/userhead.aspx?email=%s&quality=1", result.email), R.drawable
                        .portrait, info);
            }
        }
    }

    protected void onPreExecute() {
        super.onPreExecute();
        activity.loadAvatar("", R.drawable.portrait, info);
    }
}

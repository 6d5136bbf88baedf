/*
 * Runs the group connections as a started service with no binding. onCreate loads the saved login
 * and stops the service if there is none. Otherwise it listens for the network-changed broadcast
 * and starts a dedicated handler thread, whose first task connects the groups. onStartCommand
 * turns each recognised action into a task posted to that same thread, so group work runs one task
 * at a time in post order. The static helpers build intents with the action names and extras that
 * onStartCommand reads back.
 */
package com.velbetor.youshi.lib.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.group.GroupConnection;
import com.velbetor.youshi.lib.root.struct_v3.GroupInfo;
import com.velbetor.youshi.lib.util.ZenoAccount;

import java.util.ArrayList;

public class GroupService extends Service {
    int state;
    public Handler handler;
    ZenoAccount loginInfo;
    /**
     * Open connections; onDestroy walks every value to quit its looper and reset it.
     */
    SparseArray<GroupConnection> groups = new SparseArray<>();
    SparseArray<GroupInfo> members = new SparseArray<>();
    /**
     * Only read here, where it gates newGroupAction so that new groups are queued only once it is
     * true.
     */
    boolean started = false;

    /**
     * Registered in onCreate only when a login exists.
     */
    private BroadcastReceiver networkChangeReceiver = new GroupNetworkReceiver(this);

    /**
     * Builds an intent for updateGroupUserAction using the same extra keys onStartCommand reads; a
     * missing groupId defaults to 0 there and is skipped.
     */
    public static Intent updateGroupUserIntent(Context context, int groupId, int userId, String showName, int role, int setting) {
        Intent intent = new Intent(context, GroupService.class);
        intent.setAction("updateGroupUserAction");
        intent.putExtra("groupId", groupId);
        intent.putExtra("userId", userId);
        intent.putExtra("showName", showName);
        intent.putExtra("role", role);
        intent.putExtra("setting", setting);
        return intent;
    }

    /**
     * Builds an intent for updateGroupFlagAction; onStartCommand acts on it only for a positive
     * groupId.
     */
    public static Intent updateGroupFlagIntent(Context context, int groupId, int flag) {
        Intent intent = new Intent(context, GroupService.class);
        intent.setAction("updateGroupFlagAction");
        intent.putExtra("groupId", groupId);
        intent.putExtra("flag", flag);
        return intent;
    }

    public GroupService() {
    }

    /**
     * Returning null means the service cannot be bound, so it is driven only by the intents it is
     * started with.
     */
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AccountStore accountStore = AccountStore.create(this);
        loginInfo = accountStore.getLoginInfo();
        // Without a saved login the service stops itself and handler stays null, so onStartCommand
        // ignores every intent.
        if (loginInfo == null) {
            this.stopSelf();
        } else {
            IntentFilter localIntentFilter = new IntentFilter();
            localIntentFilter.addAction("com.velbetor.youshi.lib.service.NetworkChanged");
            this.registerReceiver(this.networkChangeReceiver, localIntentFilter);
            // This looper thread keeps the posted tasks off the main thread and runs them one
            // after another in the order they were posted.
            HandlerThread thread = new HandlerThread("GroupService");
            thread.start();
            handler = new Handler(thread.getLooper());
            // Queued first, so it runs before any task that onStartCommand posts later.
            handler.post(new GroupConnectTask(this));
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws IllegalArgumentException if the receiver was never registered,
        // and handler is null, as on the no-login path in onCreate. The catch absorbs that.
        try {
            for (int i = 0; i < this.groups.size(); ++i) {
                GroupConnection connection = this.groups.valueAt(i);
                // Ends the connection's handler thread, so that no reconnect attempt runs again.
                connection.handler.getLooper().quit();
                connection.resetConnection();
            }

            this.unregisterReceiver(this.networkChangeReceiver);
            // Ends the service's handler thread, where the group lookup retries every 9 seconds.
            handler.getLooper().quit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null handler means onCreate took the no-login path, so the intent is dropped.
        if (intent != null && handler != null) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "sendMessageAction")) {
                // The intent's data URI, as a string, is the only input passed to MessageSendTask.
                String uri = intent.getData().toString();
                handler.post(new MessageSendTask(this, uri));
            } else if (TextUtils.equals(action, "newGroupAction")) {
                int groupId = intent.getIntExtra("groupId", -1);
                // -1 is the default for a missing groupId, so only positive ids are acted on. New
                // groups are also ignored until started is set.
                if (groupId > 0 && this.started) {
                    handler.post(new GroupMemberAddTask(this, groupId));
                }
            } else if (TextUtils.equals(action, "updateGroupUserAction")) {
                // Missing extras default to 0, and only a positive groupId leads to a task being
                // posted.
                int groupId = intent.getIntExtra("groupId", 0);
                int userId = intent.getIntExtra("userId", 0);
                String showName = intent.getStringExtra("showName");
                int role = intent.getIntExtra("role", 0);
                int setting = intent.getIntExtra("setting", 0);
                if (groupId > 0) {
                    handler.post(new GroupEventTask(this, groupId, userId, showName, role, setting));
                }
            } else if (TextUtils.equals(action, "updateGroupFlagAction")) {
                int groupId = intent.getIntExtra("groupId", 0);
                int flag = intent.getIntExtra("flag", 0);
                if (groupId > 0) {
                    handler.post(new GroupUpdateTask(this, groupId, flag));
                }
            } else if (TextUtils.equals(action, "removeGroupAction")) {
                // With the default of -1, an intent that lacks groupId is ignored.
                int groupId = intent.getIntExtra("groupId", -1);
                if (groupId > 0) {
                    handler.post(new GroupMemberRemoveTask(this, groupId));
                }
            } else if (TextUtils.equals(action, "addMembersAction")) {
                int groupId = intent.getIntExtra("groupId", -1);
                // Only groupId is checked for this action; the id list goes to the task exactly as
                // it was read.
                ArrayList list = intent.getIntegerArrayListExtra("userIds");
                if (groupId > 0) {
                    handler.post(new GroupMembersLoadTask(this, list, groupId));
                }
            } else if (TextUtils.equals(action, "removeMembersAction")) {
                int groupId = intent.getIntExtra("groupId", -1);
                ArrayList list = intent.getIntegerArrayListExtra("userIds");
                // Removal also needs a non-null, non-empty list of user ids.
                if (groupId > 0 && list != null && !list.isEmpty()) {
                    handler.post(new GroupMembersRemoveTask(this, list, groupId));
                }
            }
        }

        // 0 is Service.START_STICKY_COMPATIBILITY, under which the system may restart the service
        // after killing it but does not promise to call onStartCommand again.
        return 0;
    }
}

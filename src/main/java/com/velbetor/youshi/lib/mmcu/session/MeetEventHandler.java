/*
 * Receives MMCU session callbacks and turns them into changes of the shared state in
 * connection.pageSync, such as memberMap, meeting, meetChanged and timestamp, then posts small
 * Runnable tasks to pageSync.mainHandler that tell the listener. In each callback that both
 * changes state and posts a task, the change comes first, so the task reads the updated state.
 * Teardown callbacks call reset or close on pageSync first; join handling sends chairman, mode or
 * mic requests through mmcuService and binds the audio service.
 */
package com.velbetor.youshi.lib.mmcu.session;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velbetor.youshi.lib.base.BaseTcpService;
import com.velbetor.youshi.lib.base.TcpConnection;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData.BinaryType;
import com.velbetor.youshi.lib.mmcu.struct.MeetChanged;
import com.velbetor.youshi.lib.mmcu.struct.MeetChanged.MeetMode;
import com.velbetor.youshi.lib.mmcu.struct.MeetContent;
import com.velbetor.youshi.lib.mmcu.struct.MeetMemberJoinAck;
import com.velbetor.youshi.lib.mmcu.struct.MeetMessage;
import com.velbetor.youshi.lib.mmcu.struct.MeetMember;
import com.velbetor.youshi.lib.mmcu.struct.MeetMember.UserType;
import com.velbetor.youshi.lib.root.struct_v3.MeetingDetail;
import com.velbetor.youshi.lib.root.struct_v3.NewMeeting.MeetType;
import com.velbetor.youshi.lib.service.AudioService;
import com.velbetor.youshi.lib.service.MmcuCallback;

import java.util.ArrayList;

class MeetEventHandler implements MmcuCallback {

    final MmcuConnection connection;

    MeetEventHandler(MmcuConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onConnectFailed() {
        // State is cleared before ResetMeetTask is posted; that task unbinds services and reports
        // the failed join.
        connection.pageSync.reset();
        connection.pageSync.mainHandler.post(new ResetMeetTask(this));
    }

    @Override
    public void onMemberLeave(int memberId) {
        // The member is looked up before it is removed so the leave task still gets its record;
        // this is null if the id is not in memberMap.
        MeetMember member = connection.pageSync.memberMap.get(memberId);
        // In a private meeting any member leaving ends it; setting meetMode to CLOSE first means a
        // second leave, or a later onMeetChanged carrying CLOSE, does not call endMeeting again.
        if (connection.pageSync.meeting.meetType == MeetType.PRIVATE
                && connection.pageSync.meetChanged.meetMode != MeetMode.CLOSE) {
            connection.pageSync.meetChanged.meetMode = MeetMode.CLOSE;
            endMeeting();
        }
        connection.pageSync.memberMap.remove(memberId);
        connection.pageSync.mainHandler.post(new MemberLeaveTask(this, member));
    }

    /**
     * Example: a server timestamp of 1,000,500 while weekTimeMillis(0) returns 1,000,000 stores
     * 500.
     */
    @Override
    public void onTimestamp(long timestamp) {
        // Stores the server clock's lead over weekTimeMillis(0), which weekTimeMillis adds back.
        connection.pageSync.timestamp = timestamp - connection.pageSync.weekTimeMillis(0);
    }

    @Override
    public void onBinaryData(BinaryData data) {
        connection.pageSync.handleBinaryData(data.type, data.data);
    }

    @Override
    public void onMeetChanged(MeetChanged meetChanged) {
        // The meeting counts as started if this user's id is in the new member list or the account
        // is the meeting's master; a bound audio service runs only while started.
        connection.pageSync.meetStarted = meetChanged.memberIds.contains(connection.pageSync.userId)
                || TextUtils.equals(connection.pageSync.meeting.masters, connection.pageSync.config.getAccount());
        if (connection.pageSync.audioService != null) {
            connection.pageSync.audioService.setRunning(connection.pageSync.meetStarted);
        }
        // Compared against the previous meetChanged, replaced just below, so endMeeting runs only
        // on a change into CLOSE, not on a repeated CLOSE.
        if (connection.pageSync.meetChanged.meetMode != meetChanged.meetMode) {
            if (meetChanged.meetMode == MeetMode.CLOSE) {
                endMeeting();
            }
        }
        connection.pageSync.meetChanged = meetChanged;
        // The listener is not told of changes in private meetings.
        if (connection.pageSync.meeting.meetType != MeetType.PRIVATE) {
            connection.pageSync.mainHandler.post(new MeetChangedTask(this, meetChanged));
        }
    }

    @Override
    public void onMeetMember(MeetMember member) {
        // A member whose extracted id matches this user's id on a channel other than 2 ends this
        // session locally instead of being added.
        short channel = BaseTcpService.getChannel(member.id);
        // Another login of this account joined the meeting
        if (BaseTcpService.getUserId(connection.pageSync.userId) ==
                TcpConnection.extractId(member.id) && channel != 2) {
            connection.pageSync.close();
            connection.pageSync.mainHandler.post(new HostNotifyTask(this));
        } else {
            // put replaces any record already stored under the same id.
            connection.pageSync.memberMap.put(member.id, member);
            if (connection.pageSync.meeting.meetType == MeetType.PRIVATE) {
                connection.pageSync.workHandler.post(new ShareDocumentTask(this));
            }
            connection.pageSync.mainHandler.post(new MemberUpdateTask(this, member));
        }
    }

    @Override
    public void onMeetContent(MeetContent meetContent) {
        connection.pageSync.handleBinaryData(BinaryType.WHITE_BOARD, meetContent.whiteBoard);
        connection.pageSync.handleBinaryData(BinaryType.DOC_SHARE, meetContent.doc);
    }

    @Override
    public void onJoinAck(MeetMemberJoinAck joinAck) {
        // Every member in the ack is stored, replacing records with the same id; only this user's
        // own entry triggers requests.
        for (int i = 0; i < joinAck.meetMemberSparseArray.size(); i++) {
            MeetMember member = (MeetMember) joinAck.meetMemberSparseArray.valueAt(i);
            connection.pageSync.memberMap.put(member.id, member);
            if (member.id == connection.pageSync.userId) {
                if (member.userType == UserType.MASTER) {
                    // A master in a private meeting claims the chairman and switches the mode to
                    // DRAW unless the ack already reports DRAW.
                    if (connection.pageSync.meeting != null && connection.pageSync.meeting.meetType == MeetType.PRIVATE) {
                        try {
                            connection.pageSync.mmcuService.sendSetChairman();
                            if (joinAck.meetMode != MeetMode.DRAW) {
                                connection.pageSync.mmcuService.sendMeetMode(MeetMode.DRAW);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Here meeting is read without the null check of the master branch, so it must
                    // be set before a non-master ack arrives.
                    if (connection.pageSync.meeting.meetType == MeetType.PRIVATE) {
                        try {
                            connection.pageSync.mmcuService.sendTryForMic();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        connection.pageSync.mainHandler.post(new JoinedMeetTask(this, joinAck));
        // BIND_AUTO_CREATE creates AudioService if it is not running; binding happens only after
        // the join ack.
        connection.pageSync.context.bindService(new Intent(connection.pageSync.context, AudioService.class),
                connection.pageSync.audioConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onMeetMessage(MeetMessage message) {
        // Messages from senders not in memberMap are dropped.
        if (connection.pageSync.memberMap.get(message.fromId) != null) {
            connection.pageSync.mainHandler.post(new MemberStateTask(this, message));
        }
    }

    @Override
    public void onMeetingDetail(MeetingDetail meetingDetail) {
        connection.pageSync.meeting = meetingDetail;
        // Only ever sets meetStarted to true; a meeting this account does not master leaves the
        // earlier value.
        if (TextUtils.equals(connection.pageSync.meeting.masters, connection.pageSync.config.getAccount())) {
            connection.pageSync.meetStarted = true;
        }
    }

    @Override
    public void onServerList(ArrayList items) {
        connection.pageSync.mediaList = items;
    }

    @Override
    public void onChatEnabled(boolean enabled) {
        connection.pageSync.mainHandler.post(new StateChangeTask(this, enabled));
    }

    @Override
    public void onConnectionBroken() {
        // State is cleared now; ResetAndNotifyTask unbinds the services and reports the broken
        // connection on the main handler.
        connection.pageSync.reset();
        connection.pageSync.mainHandler.post(new ResetAndNotifyTask(this));
    }

    @Override
    public void onForceLeave() {
        connection.pageSync.close();
        connection.pageSync.mainHandler.post(new CloseNotifyTask(this));
    }

    /**
     * Called from onMemberLeave and onMeetChanged; closes the session, then tells the listener the
     * meeting ended.
     */
    public void endMeeting() {
        connection.pageSync.close();
        connection.pageSync.mainHandler.post(new EndMeetTask(this));
    }
}

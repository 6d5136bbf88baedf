/*
 * Listener through which the conference connection reports to its owner. MeetConnectTask calls
 * onMeetingDetail once the meeting lookup succeeds and onConnectFailed when connecting fails; the
 * other methods carry member, message, content, binary data, timestamp, chat-state and
 * meeting-change events, plus connection loss and forced leave.
 */
package com.velbetor.youshi.lib.service;

import com.velbetor.youshi.lib.mmcu.struct.BinaryData;
import com.velbetor.youshi.lib.mmcu.struct.MeetChanged;
import com.velbetor.youshi.lib.mmcu.struct.MeetContent;
import com.velbetor.youshi.lib.mmcu.struct.MeetMember;
import com.velbetor.youshi.lib.mmcu.struct.MeetMemberJoinAck;
import com.velbetor.youshi.lib.mmcu.struct.MeetMessage;
import com.velbetor.youshi.lib.root.struct_v3.MeetingDetail;

import java.util.ArrayList;

public interface MmcuCallback {

	/**
	 * MeetConnectTask calls this only after it has already disconnected the service.
	 */
	public void onConnectFailed();

	public void onMeetingDetail(MeetingDetail detail);

	public void onConnectionBroken();

	public void onForceLeave();

	public void onServerList(ArrayList serverList);

	public void onMemberLeave(int memberId);

	public void onMeetContent(MeetContent content);

	public void onJoinAck(MeetMemberJoinAck joinAck);

	public void onMeetMessage(MeetMessage content);

	public void onBinaryData(BinaryData binaryData);

	public void onTimestamp(long time);

	public void onChatEnabled(boolean enabled);

	public void onMeetChanged(MeetChanged changed);
	
	public void onMeetMember(MeetMember meetMember);

}

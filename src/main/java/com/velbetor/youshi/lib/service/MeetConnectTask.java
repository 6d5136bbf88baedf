/*
 * Fetches the meeting detail for the service's session, picks a conference server, connects the
 * service to it and announces the current user as a member. The server comes from the id parsed
 * out of the meeting settings, or otherwise from the first CMCU-type server listed by RootApi. Any
 * step that fails or throws ends with a disconnect followed by onConnectFailed.
 */
package com.velbetor.youshi.lib.service;

import android.text.TextUtils;

import com.velbetor.youshi.lib.base.BaseTcpService;
import com.velbetor.youshi.lib.mmcu.MeetIdReader;
import com.velbetor.youshi.lib.mmcu.struct.MeetMember;
import com.velbetor.youshi.lib.root.RootApi;
import com.velbetor.youshi.lib.root.struct_v3.MeetingDetail;
import com.velbetor.youshi.lib.root.struct_v3.ServerEntry;
import com.velbetor.youshi.lib.root.struct_v3.UserInfo;

import java.util.ArrayList;

class MeetConnectTask implements Runnable {

	final MmcuService service;

	final MmcuCallback callback;

	final int userId;

	MeetConnectTask(MmcuService service, MmcuCallback callback,
			final int userId) {
		this.service = service;
		this.callback = callback;
		this.userId = userId;
	}

	@Override
	public void run() {
		try {
			service.banned = false;
			MeetingDetail meetingv3 = RootApi
					.getMeeting(service.sessionId);
			// Only a positive result goes on; zero or a negative result falls through to the
			// failure handling at the end.
			if (meetingv3.result > 0) {
				callback.onMeetingDetail(meetingv3);
				UserInfo user = RootApi.getUser(BaseTcpService.formatUserId((long) userId));
				MeetIdReader reader = new MeetIdReader();
				reader.parse(meetingv3.settings);
				int meetId = reader.getServerId();
				ServerEntry serv = null;
				// A server id above zero from the settings wins; otherwise the first CMCU server
				// is used, and an empty list leaves serv null, which fails.
				if (meetId > 0) {

					serv = RootApi.getServerById(meetId).server;
				} else {
					ArrayList res = RootApi.getServersByType(ServerEntry.ServerType.CMCU
							.value);
					if (res.size() > 0) {
						serv = (ServerEntry) res.get(0);
					}
				}

				if (serv != null && !TextUtils.isEmpty(serv.address)) {
					String ipports[] = serv.address.split(":");
					if (ipports.length == 2) {
						String ip = ipports[0];
						int port = Integer.valueOf(ipports[1]);
						if (service.connect(ip, port)) {
							MeetMember.UserType type = MeetMember.UserType.MEMBER;
							// The user joins as master only when their email equals the meeting's
							// masters string exactly.
							if (TextUtils.equals(user.email, meetingv3.masters)) {
								type = MeetMember.UserType.MASTER;
							}
							service.sendMemberJoin(type, 1,
									user.fullName, user.role, user.email, "",
									serv.address);
							// Returning here is the only success path and skips the disconnect
							// below.
							return;
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		service.disconnect();
		callback.onConnectFailed();
	}
}

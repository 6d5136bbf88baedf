/*
 * Ends a meeting on the work thread. For a private meeting it sends the CLOSE mode unless that
 * mode is already set, then posts UnbindTask to the main thread; any exception from the send is
 * swallowed, so unbinding still happens.
 */
package com.velbetor.youshi.lib.mmcu.session;

import com.velbetor.youshi.lib.mmcu.struct.MeetChanged.MeetMode;
import com.velbetor.youshi.lib.root.struct_v3.NewMeeting.MeetType;

class MeetCloseTask implements Runnable {
    final PageSyncManager owner;

    MeetCloseTask(PageSyncManager owner) {
        this.owner = owner;
    }

    public void run() {
        try {
            if (owner.meeting != null) {
                if (owner.meeting.meetType == MeetType.PRIVATE) {
                    if (owner.meetChanged.meetMode != MeetMode.CLOSE) owner.mmcuService.sendMeetMode(MeetMode.CLOSE);
                }
            }
        } catch (Exception e) {

        }

        owner.mainHandler.post(new UnbindTask(this));
    }
}

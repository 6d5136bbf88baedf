/*
 * Callbacks for meeting lifecycle, member, content type and page events. The tasks in this package
 * call them through the page sync manager's listener field, and each checks that field for null
 * first.
 */
package com.velbetor.youshi.lib.mmcu.session;

import android.util.SparseArray;

import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.shape.Shape;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData;
import com.velbetor.youshi.lib.mmcu.struct.MeetChanged;
import com.velbetor.youshi.lib.mmcu.struct.MeetMember;
import com.velbetor.youshi.lib.mmcu.struct.MeetMessage;
import com.velbetor.youshi.lib.root.struct_v3.MeetingDetail;

public interface MeetListener {
    void onJoinFailed();
    void onJoinedFromOtherDevice();
    void onForceLeave();
    void onMeetClosed();
    void onMeetJoined(MeetingDetail msg);
    void onConnectionBroken(MeetingDetail msg);
    void onAudioStatus(String status);
    void onTypeChanged(BinaryData.BinaryType type);
    void onMeetChanged(MeetChanged value);
    void onMemberJoined(MeetMember from);
    void onMemberLeft(MeetMember from);
    void onMemberStatusChanged(MeetMember from, MeetMessage msg);
    void onEnabledChanged(boolean enabled);

    /**
     * The member map, after a join, a departure, a reset or a broken connection.
     */
    void onMembersChanged(SparseArray members);
    void onPageAdded(Page page);
    void onShapeAdded(Page page, Shape shape);
    void onPageSelected(Page page);
    void onShapesChanged(Page page);
    void onPageUpdated(Page page);
    /**
     * PageRemoveTask passes only the id, after the page has already left its group.
     */
    void onPageRemoved(long pageId);
    /**
     * PageCreateTask reports the new page's id here just before passing the page itself to
     * onPageAdded.
     */
    void onPageCreated(long pageId);
}

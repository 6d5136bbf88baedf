package com.velbetor.youshi.lib.mmcu.session;

import com.velbetor.youshi.lib.message.struct_v3.TextMessage;

class SendMessageTask implements Runnable {
    final String txt;
    final String subCmd;
    final long targetId;
    final PageSyncManager owner;

    SendMessageTask(PageSyncManager pthis, String txt, String subCmd, long targetId) {
        owner = pthis;
        this.txt = txt;
        this.subCmd = subCmd;
        this.targetId = targetId;
    }

    @Override
    public void run() {
        // Wraps the text with the configured user id and name as XML and sends it under subCmd to
        // targetId. Failures are only printed.
        try {
            TextMessage msg = new TextMessage(owner.config.getEmail(), owner.config.getUserName(), this.txt);
            owner.mmcuService.sendMeetMessage(subCmd, msg.toXml(), targetId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

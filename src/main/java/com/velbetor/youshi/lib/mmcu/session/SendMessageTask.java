package com.velbetor.youshi.lib.mmcu.session;

import com.velbetor.youshi.lib.message.struct_v3.TextMessage;

class SendMessageTask implements Runnable {
    final String text;
    final String guid;
    final long time;
    final PageSyncManager owner;

    SendMessageTask(PageSyncManager pthis, String text, String guid, long time) {
        owner = pthis;
        this.text = text;
        this.guid = guid;
        this.time = time;
    }

    @Override
    public void run() {
        // Wraps the text with the configured user's email and name as XML and sends it with its
        // guid and time. Failures are only printed.
        try {
            TextMessage msg = new TextMessage(owner.config.getEmail(), owner.config.getUserName(), this.text);
            owner.mmcuService.sendMeetMessage(guid, msg.toXml(), time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

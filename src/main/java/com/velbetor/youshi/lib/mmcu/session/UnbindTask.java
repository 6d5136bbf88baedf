/*
 * Unbinds the audio and meeting services on the main thread after a meeting closes, touching only
 * the services whose bound flag is set.
 */
package com.velbetor.youshi.lib.mmcu.session;

class UnbindTask implements Runnable {
    final MeetCloseTask closeTask;

    UnbindTask(MeetCloseTask closeTask) {
        this.closeTask = closeTask;
    }

    public void run() {

        try {
            // The flag is cleared before unbinding so a repeated close skips it. Each unbind has
            // its own try, so a failure on audio still lets the meeting service unbind.
            if (closeTask.owner.audioBound) {
                closeTask.owner.audioBound = false;
                closeTask.owner.context.unbindService(closeTask.owner.audioConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (closeTask.owner.mmcuBound) {
                closeTask.owner.mmcuBound = false;
                closeTask.owner.context.unbindService(closeTask.owner.mmcuConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

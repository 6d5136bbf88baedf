/*
 * Reports on a voice message download. Progress is only logged. On completion it clears
 * MessageListFragment's static httpRequest and, if the file exists, passes it and the view to
 * togglePlayback.
 */
package com.velbetor.only.youshi.fragment;

import android.util.Log;

import com.velbetor.only.youshi.view.ChatVoiceImageView;
import com.quanelia.zenolib.util.DownloadListener;

import java.io.File;

final class VoiceDownloadCallback implements DownloadListener {
    final ChatVoiceImageView voiceView;

    VoiceDownloadCallback(ChatVoiceImageView view) {
        this.voiceView = view;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int percent) {
        Log.v("ChatMsgTools", String.format("下载声音%d", percent));
    }

    @Override
    public void onComplete(File file) {
        MessageListFragment.httpRequest = null;
        if (file != null && file.exists()) {
            // 播放声音
            MessageListFragment.togglePlayback(file, voiceView);
        }
    }
}

/*
 * Runnable posted to the main looper that picks a voice from the owner's language and gender flags
 * and starts speaking the current sentence. A non-zero start code is only logged.
 */
package com.velbetor.only.youshi.util;

import android.util.Log;

class SpeakStartTask implements Runnable {

    final SpeechReader owner;

    SpeakStartTask(SpeechReader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String role = owner.isEnglish ? (owner.maleVoice ? "henry" : "vimary")
                : (owner.maleVoice ? "vixf" : "vixq");
        owner.setVoice(role);
        int n = owner.synthesizer.startSpeaking(owner.sentences.get(owner.sentenceIndex),
                owner.listener);
        if (n != 0) {
            Log.v("MessageCursorAdapter", "语音合成失败,错误码: " + n);
        }
    }

}

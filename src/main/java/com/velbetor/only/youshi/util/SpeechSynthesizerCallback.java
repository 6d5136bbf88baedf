/*
 * Synthesizer listener that chains playback: each successful completion speaks the owner's next
 * sentence. Begin, pause and resume are only logged.
 */
package com.velbetor.only.youshi.util;

import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

class SpeechSynthesizerCallback implements SynthesizerListener {

    final SpeechReader owner;

    SpeechSynthesizerCallback(SpeechReader owner) {
        this.owner = owner;
    }

    @Override
    public void onSpeakBegin() {
        Log.v(owner.logTag, "开始播放");
    }

    @Override
    public void onSpeakPaused() {
        Log.v(owner.logTag, "暂停播放");
    }

    @Override
    public void onSpeakResumed() {
        Log.v(owner.logTag, "继续播放");
    }

    @Override
    public void onSpeakProgress(int i, int i2, int i3) {

    }

    @Override
    public void onCompleted(SpeechError speechError) {
        // An error stops the chain. With three sentences the index goes 0, 1, 2, and then 2 + 1 <
        // 3 fails, so speech ends.
        if (speechError == null) {
            if (owner.sentenceIndex + 1 < owner.sentences.size()) {
                // Speak next sentence
                owner.sentenceIndex += 1;
                // The same listener is passed again, so the next completion continues the chain.
                int n = owner.synthesizer.startSpeaking(owner.sentences
                                .get(owner.sentenceIndex),
                        owner.listener);
                if (n != 0) {
                    Log.v(owner.logTag, "语音合成失败,错误码: " + n);
                }
            }
        }
    }

    @Override
    public void onEvent(int i, int i2, int i3, Bundle bundle) {

    }

    @Override
    public void onBufferProgress(int i, int i2, int i3, String s) {

    }

}

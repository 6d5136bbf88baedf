package com.velbetor.only.youshi.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class SpeechReader implements Runnable {

    boolean isEnglish = false;
    ArrayList<String> sentences = new ArrayList<>();
    String logTag = "MessageCursorAdapter";
    int sentenceIndex = 0;
    SynthesizerListener listener = new SpeechSynthesizerCallback(this);
    SpeechSynthesizer synthesizer;
    private String text;
    boolean maleVoice;

    public SpeechReader(Context context, String text, boolean maleVoice) {
        this.text = text;
        this.maleVoice = maleVoice;
        synthesizer = SpeechSynthesizer
                .createSynthesizer(context, new SpeechInitListener(this));
    }

    final void setVoice(String role) {
        synthesizer.setParameter("engine_type", "cloud");
        synthesizer.setParameter("voice_name", role);
        synthesizer.setParameter("speed", String.valueOf(40)); // 语速
        synthesizer.setParameter("pitch", String.valueOf(50)); // 音调
        synthesizer.setParameter("volume", String.valueOf(85)); // 音量
        synthesizer.setParameter("stream_type", String.valueOf(3));

    }

    public void release() {
        if (this.synthesizer != null) {
            this.synthesizer.stopSpeaking();
            this.synthesizer.destroy();
        }
    }

    @Override
    public void run() {
        try {
            BufferedReader reader = new BufferedReader(new StringReader(this.text));
            String line;
            // Resetting the index and the list lets run be called again on the same reader. For
            // example, "Hi\n\nThere" gives [Hi, There].
            sentenceIndex = 0;
            sentences.clear();
            while ((line = reader.readLine()) != null) {
                if (!TextUtils.isEmpty(line)) {
                    sentences.add(line);
                }
            }
            // The voice language is decided from the first line only. Any character in the Unicode
            // range 4E00–9FA5 (CJK ideographs) marks the text as not English, and that choice
            // holds for all lines.
            if (sentences.size() > 0) {
                // Speak first sentence now
                isEnglish = !Pattern.compile("[\\u4e00-\\u9fa5]+")
                        .matcher(this.sentences.get(0)).find();
                new Handler(Looper.getMainLooper()).post(new SpeakStartTask(this));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}

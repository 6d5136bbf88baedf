/* Stand-in for the closed iFlytek speech SDK: see SpeechUtility. */
package com.iflytek.cloud;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Speaks text with the device's TextToSpeech. The voice_name parameter picks the language
 * (henry and vimary English, others Chinese) and the pitch (henry and vixf lower, as male voices);
 * speed and pitch are 0..100 with 50 as normal.
 */
public class SpeechSynthesizer {
    private final Map<String, String> parameters = new HashMap<>();
    private final TextToSpeech tts;
    private SynthesizerListener listener;

    private SpeechSynthesizer(Context context, final InitListener initListener) {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (initListener != null) {
                    // On failure this passes TextToSpeech's own status code on, not one of the
                    // SDK's error codes.
                    initListener.onInit(status == TextToSpeech.SUCCESS ? 0 : status);
                }
            }
        });
        // Only the start and the end of speaking reach the listener here. Progress, buffering,
        // pause, resume and events are never reported, whereas the SDK calls onSpeakProgress and
        // onBufferProgress while it synthesizes and speaks.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                if (listener != null) {
                    listener.onSpeakBegin();
                }
            }

            @Override
            public void onDone(String utteranceId) {
                if (listener != null) {
                    listener.onCompleted(null);
                }
            }

            @Override
            public void onError(String utteranceId) {
                if (listener != null) {
                    listener.onCompleted(new SpeechError(TextToSpeech.ERROR));
                }
            }
        });
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer(context, listener);
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    private float scale(String key) {
        String value = parameters.get(key);
        return value == null ? 1f : Integer.parseInt(value) / 50f;
    }

    /** 0 when speaking started, else TextToSpeech's error code. */
    public int startSpeaking(String text, SynthesizerListener listener) {
        this.listener = listener;
        String voice = parameters.get("voice_name");
        boolean english = "henry".equals(voice) || "vimary".equals(voice);
        boolean male = "henry".equals(voice) || "vixf".equals(voice);
        tts.setLanguage(english ? Locale.ENGLISH : Locale.CHINESE);
        tts.setPitch(scale("pitch") * (male ? 0.8f : 1.2f));
        tts.setSpeechRate(scale("speed"));
        int result = tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "speech");
        return result == TextToSpeech.SUCCESS ? 0 : result;
    }

    public void stopSpeaking() {
        tts.stop();
    }

    public boolean destroy() {
        tts.shutdown();
        return true;
    }
}

/* Stand-in for the closed iFlytek speech SDK: see SpeechUtility. */
package com.iflytek.cloud;

import android.os.Bundle;

public interface SynthesizerListener {
    void onSpeakBegin();

    void onSpeakPaused();

    void onSpeakResumed();

    void onSpeakProgress(int percent, int begin, int end);

    /** Null error when the text was spoken to its end. */
    void onCompleted(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);

    void onBufferProgress(int percent, int begin, int end, String info);
}

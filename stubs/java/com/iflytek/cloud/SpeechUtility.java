/*
 * Stand-in for the closed iFlytek speech SDK (com.iflytek.cloud), which no registry serves.
 * It keeps the members the app calls and speaks through Android's own TextToSpeech.
 */
package com.iflytek.cloud;

import android.content.Context;

/** Registers the app with the speech service; the stand-in has nothing to register. */
public class SpeechUtility {
    private static SpeechUtility utility;

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}

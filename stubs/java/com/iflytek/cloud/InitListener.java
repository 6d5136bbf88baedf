/* Stand-in for the closed iFlytek speech SDK: see SpeechUtility. */
package com.iflytek.cloud;

public interface InitListener {
    /** 0 when the engine is ready. */
    void onInit(int code);
}

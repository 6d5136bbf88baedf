/*
 * Init callback for the SpeechReader's synthesizer. It logs the result code and logs again when it
 * is non-zero, and nothing retries or stops reading.
 */
package com.velbetor.only.youshi.util;

import android.util.Log;

import com.iflytek.cloud.InitListener;

class SpeechInitListener implements InitListener {

    final SpeechReader owner;

    SpeechInitListener(SpeechReader owner) {
        this.owner = owner;
    }

    @Override
    public void onInit(int code) {
        Log.d(owner.logTag, "InitListener init() code = " + code);
        if (code != 0) {
            Log.d(owner.logTag, "初始化失败,错误码：" + code);
        }
    }

}

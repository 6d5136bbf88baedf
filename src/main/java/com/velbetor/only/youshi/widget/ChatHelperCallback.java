/*
 * The chat helper calls back through this interface; onItemSelected takes the usual AdapterView
 * click arguments, and the other two carry finished input to send.
 */
package com.velbetor.only.youshi.widget;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * Callbacks of the chat helper: an item of its add grid, a recorded voice message with its length
 * in seconds, or typed text to send.
 */
public interface ChatHelperCallback {
    public abstract void onItemSelected(AdapterView parent, View view, int position, long id);
    public abstract void onVoiceRecorded(File file, int seconds);
    public abstract void onTextSent(String text);
}

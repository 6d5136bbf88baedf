/*
 * A single-method callback, so a caller can pass it as one listener.
 */
package com.velbetor.only.youshi.widget;

/**
 * Sends a discussion message: its id, its text and its time in seconds.
 */
public interface SendMessageCallback {
    public abstract void onSendMessage(String guid, String text, long time);
}

/*
 * Receives the new pen size as a float whenever it changes.
 */
package com.velbetor.only.youshi.fragment;

public interface PenSizeListener {
    void onSizeChanged(float size);
}

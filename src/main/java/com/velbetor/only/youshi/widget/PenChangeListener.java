/*
 * Callbacks for pen size and colour picks; the colour arrives as a parsed ARGB int.
 */
package com.velbetor.only.youshi.widget;

public interface PenChangeListener {
    public abstract void onPenSizeChanged(float size);
    public abstract void onPenColorChanged(int color);
}

/*
 * Erasing stroke: a hand-drawn path whose paint uses PorterDuff CLEAR in both constructors, so the
 * pixels it covers are cleared to transparent instead of painted.
 */
package com.velbetor.youshi.lib.microclass.shape;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.velbetor.youshi.lib.microclass.DrawingType;

import org.xml.sax.Attributes;

/**
 * 橡皮
 */
public class RubberShape extends HandDrawShape {
    public RubberShape(Context context) {
        super(context, DrawingType.Rubber);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public RubberShape(Context context, Attributes attributes) {
        super(context, attributes);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

    }
}

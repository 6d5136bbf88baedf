/*
 * Makes a Curve shape that is drawn and stored like a hand-drawn stroke: the first constructor
 * starts a new stroke typed Curve, the second builds one from the attributes of a parsed stroke
 * element.
 */
package com.velbetor.youshi.lib.microclass.shape;

import android.content.Context;

import com.velbetor.youshi.lib.microclass.DrawingType;

import org.xml.sax.Attributes;

/** A free curve: drawn and stored like a hand-drawn stroke, typed Curve. */
public class Curve extends HandDrawShape {
    public Curve(Context context) {
        super(context, DrawingType.Curve);
    }

    public Curve(Context context, Attributes attributes) {
        super(context, attributes);
    }
}

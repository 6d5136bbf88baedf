/*
 * Makes a Math shape that is drawn and stored like a rectangle: a new one is typed Math, and one
 * read back takes its values from the parsed element's attributes.
 */
package com.velbetor.youshi.lib.microclass.shape;

import android.content.Context;

import com.velbetor.youshi.lib.microclass.DrawingType;

import org.xml.sax.Attributes;

/** A formula's frame on the board: drawn and stored like a rectangle, typed Math. */
public class MathShape extends RectShape {
    public MathShape(Context context) {
        super(context, DrawingType.Math);
    }

    public MathShape(Context context, Attributes attributes) {
        super(context, attributes);
    }
}

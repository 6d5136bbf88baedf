/*
 * A straight line drawn with a dash of 6 units on and 6 off; both constructors set this on the
 * shape's paint, and only the Context one fixes the type to LineDash, while the XML one takes the
 * type attribute.
 */
package com.velbetor.youshi.lib.microclass.shape;

import android.content.Context;
import android.graphics.DashPathEffect;

import com.velbetor.youshi.lib.microclass.DrawingType;

import org.xml.sax.Attributes;

/**
 *
 * 虚线
 */
public class LineDashShape extends LineShape {

    public LineDashShape(Context context) {
        super(context, DrawingType.LineDash);
        DashPathEffect dpe = new DashPathEffect(new float[]{6, 6}, 1);
        paint.setPathEffect(dpe);
    }

    public LineDashShape(Context context, Attributes att) {
        super(context, att);
        DashPathEffect dpe = new DashPathEffect(new float[]{6, 6}, 1);
        paint.setPathEffect(dpe);
    }

}

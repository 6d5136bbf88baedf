/*
 * Draws an axis-aligned rectangle spanning the first recorded point and the latest one. addPoint
 * and the point hooks each reset path and add one rectangle, normalised with min/max so the drag
 * direction does not matter. When the shape is loaded from XML, its two corners come from x1, y1,
 * x2 and y2, and serializeAttributes writes the first and last stored points back under the same
 * names.
 */
package com.velbetor.youshi.lib.microclass.shape;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

import com.velbetor.youshi.lib.microclass.DrawingType;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class RectShape extends Shape {
    public RectShape(Context context) {
        super(context, DrawingType.Rect);
    }

    /**
     * Lets a subclass reuse this rectangle logic under its own drawing type, as TextShape does.
     */
    public RectShape(Context context, DrawingType type) {
        super(context, type);
    }

    public RectShape(Context context, Attributes attributes) {
        super(context, attributes);

        String[] xs = new String[]{attributes.getValue("x1"), attributes.getValue("x2")};
        String[] ys = new String[]{attributes.getValue("y1"), attributes.getValue("y2")};

        // Both corners are appended with time 0; Float.valueOf throws if an attribute is missing
        // or not numeric.
        for (int i = 0; i < xs.length; i++) {
            pointXs.add(Float.valueOf(xs[i]));
            pointYs.add(Float.valueOf(ys[i]));
            pointTimes.add(Long.valueOf(0));
        }
    }

    @Override
    public void addPoint(float x, float y) {
        super.addPoint(x, y);

        // The rectangle spans the first point and the point just added. For example, a first point
        // of (0.5, 0.5) and a new point of (0.2, 0.9) give left 0.2, top 0.5, right 0.5 and bottom
        // 0.9.
        path.reset();

        // 按照矩形来绘制
        // 取第一个点和最后一个点的矩形
        float x0 = pointXs.get(0);
        float y0 = pointYs.get(0);

        RectF rectF = new RectF();
        rectF.left = Math.min(x0, x);
        rectF.right = Math.max(x0, x);
        rectF.top = Math.min(y0, y);
        rectF.bottom = Math.max(y0, y);

        path.addRect(rectF, Path.Direction.CW);
    }

    @Override
    protected void serializeAttributes(XmlSerializer serializer) throws IOException {
        int size = pointXs.size();
        // Only the first and last points are written, and no coordinates at all while fewer than
        // two are stored.
        if (size >= 2 && pointYs.size() >= 2) {
            serializer.attribute("", "x1", String.valueOf(pointXs.get(0)));
            serializer.attribute("", "x2", String.valueOf(pointXs.get(pointXs.size() - 1)));
            serializer.attribute("", "y1", String.valueOf(pointYs.get(0)));
            serializer.attribute("", "y2", String.valueOf(pointYs.get(pointYs.size() - 1)));
        }
    }

    @Override
    protected void onFirstPoint(float x, float y) {
        // The start hook and the end hook forward here, so every stage rebuilds the same
        // rectangle.
        onMiddlePoint(x, y);
    }

    @Override
    protected void onMiddlePoint(float x, float y) {
        // get(0) below requires at least one stored point.
        path.reset();

        // 按照矩形来绘制
        // 取第一个点和最后一个点的矩形
        float x0 = pointXs.get(0);
        float y0 = pointYs.get(0);

        RectF rectF = new RectF();
        rectF.left = Math.min(x0, x);
        rectF.right = Math.max(x0, x);
        rectF.top = Math.min(y0, y);
        rectF.bottom = Math.max(y0, y);

        path.addRect(rectF, Path.Direction.CW);
    }

    @Override
    protected void onLastPoint(float x, float y) {
        onMiddlePoint(x, y);
    }

}

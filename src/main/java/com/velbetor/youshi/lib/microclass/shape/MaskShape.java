/*
 * Builds a rectangular mask path from the first recorded point and the newest one. The masked flag
 * decides whether anything goes into path: when it is false, every rebuild just clears the path. A
 * shape loaded from XML takes its two corners from x1, y1, x2 and y2, and a show flag, and
 * serializeAttributes writes those attributes back from the first and last stored points.
 */
package com.velbetor.youshi.lib.microclass.shape;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.velbetor.youshi.lib.microclass.DrawingType;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * 遮罩
 */
public class MaskShape extends Shape {
    /**
     * 显示还是遮罩
     */
    public boolean masked = false;

    public MaskShape(Context context) {
        super(context, DrawingType.Mask);
    }

    /**
     * Also sets an opaque white fill paint.
     */
    public MaskShape(Context context, Attributes attributes) {
        super(context, attributes);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        // 显示还是遮罩
        String show = attributes.getValue("show");
        // show is the inverse of masked; serializeAttributes writes 0 for a masked shape and 1
        // otherwise.
        masked = !parseBoolean(show);

        String[] xs = new String[]{attributes.getValue("x1"), attributes.getValue("x2")};
        String[] ys = new String[]{attributes.getValue("y1"), attributes.getValue("y2")};

        // Each corner is appended with time 0; a missing or non-numeric coordinate makes
        // Float.valueOf throw, so the constructor fails.
        for (int i = 0; i < xs.length; i++) {
            pointXs.add(Float.valueOf(xs[i]));
            pointYs.add(Float.valueOf(ys[i]));
            pointTimes.add(Long.valueOf(0));
        }
    }

    @Override
    public void addPoint(float x, float y) {
        super.addPoint(x, y);

        // The path is rebuilt from scratch on every point, so only the first point and the newest
        // one shape it; when masked is false it stays empty.
        path.reset();
        if (masked) {
            // 如果是遮罩
            // 就按照矩形来绘制
            // 取第一个点和最后一个点的矩形
            float x0 = pointXs.get(0);
            float y0 = pointYs.get(0);
            RectF rectF = new RectF();
            // min/max normalise the corners so any drag direction works: first point (0.6, 0.2)
            // and newest (0.1, 0.5) give left 0.1, right 0.6, top 0.2, bottom 0.5.
            rectF.left = Math.min(x0, x);
            rectF.right = Math.max(x0, x);
            rectF.top = Math.min(y0, y);
            rectF.bottom = Math.max(y0, y);

            path.addRect(rectF, Path.Direction.CW);
        }
    }

    @Override
    protected void serializeAttributes(XmlSerializer serializer) throws IOException {
        serializer.attribute("", "show", masked ? "0" : "1");
        int size = pointXs.size();
        // Coordinates are written only once both lists hold two or more points; any intermediate
        // points are dropped and only the first and last are kept.
        if (size >= 2 && pointYs.size() >= 2) {
            serializer.attribute("", "x1", String.valueOf(pointXs.get(0)));
            serializer.attribute("", "x2", String.valueOf(pointXs.get(pointXs.size() - 1)));
            serializer.attribute("", "y1", String.valueOf(pointYs.get(0)));
            serializer.attribute("", "y2", String.valueOf(pointYs.get(pointYs.size() - 1)));
        }
    }

    @Override
    protected void onFirstPoint(float x, float y) {
        // The start hook and the end hook both forward to onMiddlePoint, so every stage yields the
        // same rectangle.
        onMiddlePoint(x, y);
    }

    @Override
    protected void onMiddlePoint(float x, float y) {
        // This is the same rebuild as addPoint, but it uses the point passed in; get(0) needs at
        // least one stored point.
        path.reset();
        if (masked) {
            // 如果是遮罩
            // 就按照矩形来绘制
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
    }

    @Override
    protected void onLastPoint(float x, float y) {
        onMiddlePoint(x, y);
    }
}
